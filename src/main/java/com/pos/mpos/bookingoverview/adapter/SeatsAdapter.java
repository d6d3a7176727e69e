/*
 * Lists seat details (section, row and seat number) and lets a seat row open the seat map screen.
 * Each bind shows only the parts that are non-null and non-empty, hides the whole row when none
 * are, and sets a click listener only when the item carries both an event key and a secret key;
 * the listener starts ShowEventManagerActivity with those two keys as extras.
 */
package com.pos.mpos.bookingoverview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.hostapp.model.SeatDetailsModel;
import com.pos.mpos.seatio.ShowEventManagerActivity;

import java.util.ArrayList;

public class SeatsAdapter extends RecyclerView.Adapter<SeatsAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference; entries may be null, which hides their row.
     */
    ArrayList<SeatDetailsModel> spot_details;

    public SeatsAdapter(Context context, ArrayList<SeatDetailsModel> spot_details) {

        this.context = context;
        this.spot_details = spot_details;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_seat_ui, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SeatDetailsModel seatDetailsModel = spot_details.get(position);
        // Null entries take the else branch, hiding the row and clearing its listener.
        if (seatDetailsModel != null) {

            holder.llSeatsParent.setVisibility(View.VISIBLE);
            // Visibility and background are reset on each bind because a recycled row may have
            // been hidden by an earlier item.
            holder.llSeatsParent.setBackgroundColor(context.getResources().getColor(R.color.white));

            // Becomes true when at least one of section, row or number has text; e.g. only a row
            // value "B" shows just the row field and keeps the parent visible.
            boolean visibility = false;
            if (seatDetailsModel.getSection() != null && !seatDetailsModel.getSection().isEmpty()) {
                visibility = true;
                holder.llSection.setVisibility(View.VISIBLE);
                holder.tvSection.setText(seatDetailsModel.getSection());
            } else {

                holder.llSection.setVisibility(View.GONE);
            }

            if (seatDetailsModel.getRow() != null && !seatDetailsModel.getRow().isEmpty()) {

                visibility = true;
                holder.llRow.setVisibility(View.VISIBLE);
                holder.tvRow.setText(seatDetailsModel.getRow());


            } else {

                holder.llRow.setVisibility(View.GONE);
            }


            if (seatDetailsModel.getNumber() != null && !seatDetailsModel.getNumber().isEmpty()) {

                visibility = true;
                holder.llSeats.setVisibility(View.VISIBLE);
                holder.tvSeat.setText(seatDetailsModel.getNumber());
            } else {

                holder.llSeats.setVisibility(View.GONE);
            }

            // With no visible part the parent is hidden and its listener cleared, so the empty row
            // can't be tapped.
            if (!visibility) {

                holder.llSeatsParent.setVisibility(View.GONE);
                holder.llSeatsParent.setOnClickListener(null);
            } else {

                // Both keys must be non-empty to make the row tappable; otherwise any listener
                // left from a recycled binding is removed.
                if (seatDetailsModel.getEvent_key() != null && !seatDetailsModel.getEvent_key().isEmpty() &&
                        seatDetailsModel.getSecret_key() != null && !seatDetailsModel.getSecret_key().isEmpty()) {


                    holder.llSeatsParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The seat map only opens on API level 24 (Android N) or higher; on
                            // older versions a tap does nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


                                // The context is cast to Activity to start the screen, so this
                                // adapter must be created with an Activity context.
                                Intent intent = new Intent(context, ShowEventManagerActivity.class);
                                intent.putExtra(ShowEventManagerActivity.Companion.getSEAT_IO_SECRET_KEY(), seatDetailsModel.getSecret_key());
                                intent.putExtra(ShowEventManagerActivity.Companion.getSEAT_IO_EVENT(), seatDetailsModel.getEvent_key());
                                ((Activity) context).startActivity(intent);


                            }

                        }
                    });

                }else {

                    holder.llSeatsParent.setOnClickListener(null);

                }
            }

        } else {

            holder.llSeatsParent.setVisibility(View.GONE);
            holder.llSeatsParent.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {

        return spot_details.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llSeats, llRow, llSection, llSeatsParent;
        private TextView tvSection, tvRow, tvSeat;


        public ViewHolder(View view) {
            super(view);

            llSeats = view.findViewById(R.id.llSeats);
            llRow = view.findViewById(R.id.llRow);
            llSection = view.findViewById(R.id.llSection);
            llSeatsParent = view.findViewById(R.id.llSeatsParent);
            tvSection = view.findViewById(R.id.tvSection);
            tvRow = view.findViewById(R.id.tvRow);
            tvSeat = view.findViewById(R.id.tvSeat);
        }
    }
}
