/*
 * Callbacks for time-slot and ticket-reservation requests. Success passes the JSON response, and
 * errors pass a VolleyError or an error code string. The reserve and cancel callbacks also carry a
 * Booking, a RecyclerView.ViewHolder and a View, and their error forms take both a JSONObject and
 * a VolleyError.
 */
package com.pos.mpos.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pos.mpos.shop.model.Booking;

import org.json.JSONObject;

public interface ApiResponseListener {

    void onSuccessTimeSlots(JSONObject response);

    void onErrorTimeSlotsVolley(VolleyError error);

    void onErrorTimeSlots(String errorCode);

    void onReserveTickets(JSONObject response, Booking mBooking, RecyclerView.ViewHolder holder, View view);

    void onReserveError(JSONObject response, VolleyError error, Booking mBooking, RecyclerView.ViewHolder holder, View view);

    void onCancelTicketReservation(JSONObject response, Booking mBooking, RecyclerView.ViewHolder holder, View view);

    void onCancelTicketError(JSONObject response, VolleyError error, Booking mBooking, RecyclerView.ViewHolder holder, View view);

}
