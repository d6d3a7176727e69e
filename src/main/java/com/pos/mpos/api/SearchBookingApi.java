/*
 * Sends booking search parameters to the booking overview listing endpoint and hands the parsed
 * bookings to a SearchBookingOnline callback. The instance is its own success and error listener,
 * so requestSearch stores the view, progress dialog and callback in fields that the handlers read
 * later. A second requestSearch before the first answer arrives replaces those fields for both
 * replies.
 */
package com.pos.mpos.api;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.bookingoverview.SearchBookingOnline;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both Volley listeners, so callAPI gets this object twice.
 */
public class SearchBookingApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {

  private Context context;
  private View view;
  private SearchBookingOnline searchBookingOnline;
  private ProgressBarDialog progressBarDialog;

  public SearchBookingApi(Context context) {
    this.context = context;
  }

  public void requestSearch(View view, ProgressBarDialog progressBarDialog, JSONObject params,
                            SearchBookingOnline searchBookingOnline) {
    this.view = view;
    this.progressBarDialog = progressBarDialog;
    this.searchBookingOnline = searchBookingOnline;
    // The params object is sent as given; this method adds nothing to it.
    callAPI(this.context, Endpoints.getBookingOverviewFetchListing(), params, this, this,
        prepareHeaders());
  }

  /**
   * Returns a new empty map on every call; no headers are set.
   */
  private HashMap<String, String> prepareHeaders() {
    HashMap<String, String> headers = new HashMap<>();
    return headers;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // The view must be non-null, since the Snackbar is anchored to it.
    Snackbar.make(view, VenueApp.getAppContext().getString(R.string.server_error),
        Snackbar.LENGTH_SHORT).show();
    searchBookingOnline.onError();
    if (progressBarDialog != null) {
      if (progressBarDialog.isProgressDialogShowing()) {
        progressBarDialog.dismissDialog();
      }
    }
  }

  @Override
  public void onResponse(JSONObject response) {

    try {

      // A status of 1 without "bookings_list" calls neither onSuccessSearch nor onError; only the
      // progress dialog is closed.
      if (response.has("status") && response.getInt("status") == 1) {
        ArrayList<BookingOverviewListDataModel> bookingOverviewData;

        if (response.has("bookings_list")) {
          // The anonymous TypeToken subclass keeps the generic element type so Gson builds
          // BookingOverviewListDataModel items.
          Type listType = new TypeToken<ArrayList<BookingOverviewListDataModel>>() {
          }.getType();
          bookingOverviewData = new Gson().fromJson(
              response.getJSONArray("bookings_list").toString(), listType);
          searchBookingOnline.onSuccessSearch(bookingOverviewData);
        }
      } else {

        // Error text order: "errorMessage", then "message", then the generic server_error string.
        if (response.has("errorMessage")) {
          Snackbar.make(view, response.getString("errorMessage"),
              Snackbar.LENGTH_SHORT).show();
        } else if (response.has("message")) {
          Snackbar.make(view, response.getString("message"),
              Snackbar.LENGTH_SHORT).show();
        } else {
          Snackbar.make(view, VenueApp.getAppContext().getString(R.string.server_error),
              Snackbar.LENGTH_SHORT).show();
        }
        searchBookingOnline.onError();
      }

    } catch (JSONException e) {
      e.printStackTrace();
      searchBookingOnline.onError();
    }
    // After the try block so the dialog closes on success, server error and parse failure alike.
    if (progressBarDialog != null) {
      if (progressBarDialog.isProgressDialogShowing()) {
        progressBarDialog.dismissDialog();
      }
    }
  }
}
