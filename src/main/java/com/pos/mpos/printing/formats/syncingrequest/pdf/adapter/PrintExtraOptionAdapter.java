/*
 * RecyclerView adapter that lists a ticket's extra options on a print layout. Each row shows the
 * option's description, its count on the quantity button, and count times unit price formatted for
 * the locale. The ticket type and age range appear, wrapped in parentheses across two views, only
 * when the ticket type is non-empty.
 */
package com.pos.mpos.printing.formats.syncingrequest.pdf.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.printing.formats.syncingrequest.pdf.modal.ExtraOptionFormat;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class PrintExtraOptionAdapter extends RecyclerView.Adapter<PrintExtraOptionAdapter.MyViewHolder> {
    /**
     * The constructor replaces this initial list with the caller's list object, so later changes
     * to that list show here after a notify call.
     */
    private ArrayList<ExtraOptionFormat> extraOptionFormats=new ArrayList<>();


    public PrintExtraOptionAdapter(ArrayList<ExtraOptionFormat> extraOptionFormats) {
        this.extraOptionFormats=extraOptionFormats;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.print_single__item_extraoptions, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // Both views are set to VISIBLE in the other branch because a recycled holder may still
        // have them hidden from a previous row.
        if(extraOptionFormats.get(position).getTicketType().isEmpty()){
            holder.ticketAge.setVisibility(View.GONE);
            holder.ticketType.setVisibility(View.GONE);
        }else{
            holder.ticketAge.setVisibility(View.VISIBLE);
            holder.ticketType.setVisibility(View.VISIBLE);
            // The closing bracket goes on the age view and the opening one on the type view, so
            // together they read "( type age )".
            holder.ticketAge.setText(extraOptionFormats.get(position).getAgeRange()+" )");
            holder.ticketType.setText("( "+extraOptionFormats.get(position).getTicketType());
        }
        holder.extraOptionDescription.setText(extraOptionFormats.get(position).getExtraOptions().getDescription());

        holder.btnQuantity.setText(String.valueOf(extraOptionFormats.get(position).getExtraOptions().getCount()));
        // Line total, e.g. count 3 at price 2.5 gives 7.5 before locale formatting.
        holder.ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(extraOptionFormats.get(position).getExtraOptions().getCount()*extraOptionFormats.get(position).getExtraOptions().getPrice())));
    }

    @Override
    public int getItemCount() {
        return extraOptionFormats.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView extraOptionDescription,ticketType,ticketAge,ticketPrice;
        Button btnQuantity;
// init the item view's
        public MyViewHolder(View itemView) {
            super(itemView);

            // get the reference of item view's
            extraOptionDescription = (TextView) itemView.findViewById(R.id.extraOptionDescription);
            ticketType = (TextView) itemView.findViewById(R.id.ticketType);
            ticketAge = (TextView) itemView.findViewById(R.id.ticketAge);
            btnQuantity = itemView.findViewById(R.id.btnQuantity);
            ticketPrice = (TextView) itemView.findViewById(R.id.ticketPrice);
        }
    }
}
