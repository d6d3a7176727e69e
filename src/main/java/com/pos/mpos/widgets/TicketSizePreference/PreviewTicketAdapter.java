/*
 * Fills a grid of sample ticket cells that previews how shop tickets look at a chosen size. The
 * number of cells comes from an integer resource rather than from data, and every cell gets the
 * same placeholder logo, title, subtitle and price. On each bind, a holder reads the stored ticket
 * size from the user's local preferences and shows or hides the new price and the sold-count row
 * to match. TicketSizePreference calls notifyTicketSizeChanged after it stores a size, which
 * refreshes the whole adapter so the cells are bound again.
 */
package com.pos.mpos.widgets.TicketSizePreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.utils.FontManager;
import com.pos.mpos.utils.LocaleUtil;

import static com.pos.mpos.widgets.TicketSizePreference.TicketSizePreference.TICKET_SIZE_DEFAULT;
import static com.pos.mpos.widgets.TicketSizePreference.TicketSizePreference.TICKET_SIZE_LARGE;
import static com.pos.mpos.widgets.TicketSizePreference.TicketSizePreference.TICKET_SIZE_MEDIUM;
import static com.pos.mpos.widgets.TicketSizePreference.TicketSizePreference.TICKET_SIZE_SMALL;

public class PreviewTicketAdapter extends
        RecyclerView.Adapter<PreviewTicketAdapter.ViewHolder> {

    /**
     * Used by every holder for strings, resources, the font lookup and Glide loading.
     */
    Context context;
    /**
     * Most recently bound holder. It is used only as a route to notifyDataSetChanged and is null
     * until the first bind.
     */
    ViewHolder holder;

    public PreviewTicketAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.shop_single_ticket_style_matrix_preview,
                parent,
                false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,
                                 int position) {
        // With recycling this is simply whichever row was bound last; any bound row will do, since
        // resizeTickets refreshes the whole adapter.
        this.holder = holder;
        holder.populateRow();
    }

    @Override
    public int getItemCount() {
        // There is no backing list, so the preview shows the same number of cells at every ticket
        // size.
        return context.getResources().getInteger(R.integer.max_preview_tickets);
    }

    /**
     * Does nothing until a row has been bound, because holder is still null.
     */
    void notifyTicketSizeChanged() {
        if (holder != null)
            holder.resizeTickets();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvVenueName, ticketTitle, price, ticketNewPrice, ticketCount, ticketIcon;
        private ImageView imageView;
        private LinearLayout llTicketSoldCount;

        public ViewHolder(View view) {
            super(view);
            llTicketSoldCount = view.findViewById(R.id.llTicketSoldCount);
            ticketTitle = view.findViewById(R.id.ticketTitle);
            tvVenueName = view.findViewById(R.id.tvVenueName);
            price = view.findViewById(R.id.ticketPrice);
            ticketNewPrice = view.findViewById(R.id.ticketNewPrice);
            imageView = view.findViewById(R.id.ticketImage);
            this.ticketCount = view.findViewById(R.id.ticketCount);
            this.ticketIcon = view.findViewById(R.id.ticketIcon);
            // The icon text view uses the Font Awesome typeface, so its text renders as a glyph.
            Typeface typeface = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");
            ticketIcon.setTypeface(typeface);

        }

        void populateRow() {

            // The LOCAL entry of the user's preferences is cast to SharedPreferences. The size is
            // read again on every bind, so a rebind picks up a newly stored value.
            SharedPreferences sharedPreferences = ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL));
            int ticketSize = sharedPreferences.getInt(context.getString(R.string.pref_key_ui_concat_tickets), context.getResources().getInteger(R.integer.pref_ticket_size_default));

            Glide.with(context).load(R.drawable.logo_default).into(imageView);
            ticketTitle.setText(context.getString(R.string.ticket_title));
            tvVenueName.setText(context.getString(R.string.subtitle_placeholder));
            setPrice();

            // Default and large show a sample sold count. Small hides the new price even when
            // setPrice showed it. Medium keeps whatever setPrice chose.
            if (ticketSize == TICKET_SIZE_DEFAULT || ticketSize == TICKET_SIZE_LARGE) {
                ticketCount.setText(context.getResources().getString(R.string.ticket_preview_sample_count));
            } else {
                if (ticketSize == TICKET_SIZE_SMALL && ticketNewPrice.getVisibility() == View.VISIBLE) {
                    ticketNewPrice.setVisibility(View.GONE);
                }
            }

            if (ticketNewPrice.getVisibility() == View.GONE) {
                price.setPaintFlags(0);
            }
            // The sold-count row is visible only for default and large. A size outside 0 to 3
            // leaves the row's visibility as it was.
            if (ticketSize == TICKET_SIZE_SMALL || ticketSize == TICKET_SIZE_MEDIUM) {
                llTicketSoldCount.setVisibility(View.GONE);
            } else if (ticketSize == TICKET_SIZE_DEFAULT || ticketSize == TICKET_SIZE_LARGE) {
                llTicketSoldCount.setVisibility(View.VISIBLE);
            }
        }

        void setPrice() {
            // The old and new prices format the same amount of 8.0 through LocaleUtil.
            price.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(8.0)));

            // The draw is made on every bind, so about half the cells show the discounted look,
            // and a cell can change on each rebind.
            if (Math.random() > 0.5) {
                // OR keeps any flags already set and adds the strike-through.
                price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ticketNewPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(8.0)));
                ticketNewPrice.setVisibility(View.VISIBLE);
            } else {
                ticketNewPrice.setVisibility(View.GONE);
            }

        }

        void resizeTickets() {
            // A full refresh calls populateRow again on the bound rows, which then read the newly
            // stored size.
            PreviewTicketAdapter.this.notifyDataSetChanged();
        }
    }
}
