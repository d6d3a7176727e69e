/*
 * Lists booking summaries and, on tap, requests the full booking details for the tapped row. The
 * adapter holds a list of summary models that setBookingList replaces and addBookingList extends,
 * each followed by a full data-set refresh. Binding turns each model into a museum line, formatted
 * booking date, translated ticket title, a summary line of date, payment, quantity and net amount,
 * the order number, and a status label with icon. The holder's click handler reads the same list
 * by adapter position, builds a JSON request and passes it to the booking details API, using the
 * root view for Snackbar messages.
 */
package com.pos.mpos.bookingoverview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class BookingOverviewListAdapter extends RecyclerView.Adapter<BookingOverviewListAdapter.ViewHolder> {
  /**
   * Shared with the caller by reference; addBookingList appends into whatever list was last passed
   * in, so the caller's list grows too.
   */
  ArrayList<BookingOverviewListDataModel> bookingDataModalList;
  private Context context;
  /**
   * View used as the anchor for every Snackbar and passed along to the booking details request.
   */
  private View rootView;

  public BookingOverviewListAdapter(Context mCtx, ArrayList<BookingOverviewListDataModel> bookingDataModalList, View mView) {
    this.bookingDataModalList = bookingDataModalList;
    context = mCtx;
    rootView = mView;
  }


  /*put data in the bookingDataModalList */
  public void setBookingList(ArrayList<BookingOverviewListDataModel> bookings) {
    // Replaces the reference rather than copying, then redraws all rows since any position may
    // have changed.
    this.bookingDataModalList = bookings;
    notifyDataSetChanged();
  }

  /*add data order to bookingDataModalList */
  public void addBookingList(ArrayList<BookingOverviewListDataModel> bookings) {
    bookingDataModalList.addAll(bookings);
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_overview_list_item, parent, false);
    return new ViewHolder(view);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    BookingOverviewListDataModel data = bookingDataModalList.get(position);
    holder.tvMuseum.setText(data.getMuseum());

    // Booking time arrives in GMT and is shown in the distributor's local date format.
    holder.tvdate.setText(LocaleUtil.convertGMTDateFormatToDistributorLocalFormat(data.getBooking_date_time()));
    holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(data.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, data.getTicket_title()));
    // The reservation date prefix is left out when the date is "0" or empty, for bookings without
    // a reserved date.
    if (!(data.getReservation_date().equalsIgnoreCase("0") || data.getReservation_date().isEmpty())) {
      // Net amount is the gross amount minus both the combi discount and the discount-code amount;
      // e.g. 100 - (10 + 5) gives 85 before formatting.
      holder.tvData.setText(
              LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(data.getReservation_date())
                      + ", " + OrderHandler.getPayMentName(data.getPayment_method())
                      + ", Tickets: " + data.getQuantity()
                      + ", " + LocaleUtil.getFormattedStringForCode(
                      LocaleUtil.convertPriceFormats((data.getAmount()) - (data.getTotal_combi_discount() + data.getDiscount_code_amount()))));
    } else {
      holder.tvData.setText(
              OrderHandler.getPayMentName(data.getPayment_method())
              + ", Tickets: " + data.getQuantity() + ", " + LocaleUtil.getFormattedStringForCode(
              LocaleUtil.convertPriceFormats((data.getAmount()) - (data.getTotal_combi_discount() + data.getDiscount_code_amount()))));
    }

    holder.tvVisitorGroupNumber.setText("#" + data.getOrder_id());

    // Offline bookings get a fixed label in the primary colour and no status icon; online ones
    // show the icon and a label chosen by status.
    if (data.isOffline()) {

      holder.tvOffline.setText(context.getString(R.string.offline_booking));
      holder.tvOffline.setTextColor(context.getResources().getColor(R.color.colorPrimary));
      holder.ivStatus.setVisibility(View.GONE);
    } else {

      holder.ivStatus.setVisibility(View.VISIBLE);
      Drawable drawable;
      // Status 1 is shown as processing and 2 as confirmed, both with primary-tinted icons; 3 and
      // 4 use a warning icon with a separate warning tint, labelled refunded or cancelled.
      switch (data.getStatus()) {
        case 1:
          holder.tvOffline.setText(context.getString(R.string.processing));
          drawable = context.getResources().getDrawable(R.drawable.ic_action_process);
          drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
          holder.ivStatus.setImageDrawable(drawable);
          break;
        case 2:
          holder.tvOffline.setText(context.getString(R.string.confirmed));
          drawable = context.getResources().getDrawable(R.drawable.ic_action_confirmed);
          drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
          holder.ivStatus.setImageDrawable(drawable);
          break;
        case 3:
          drawable = context.getResources().getDrawable(R.drawable.ic_action_warning);
          drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.harley_davidson_orange), PorterDuff.Mode.SRC_IN));
          // When cancelled tickets are counted the label is prefixed by that count, e.g. 2 gives
          // "2 " followed by the refunded text.
          if (data.getCancelled_tickets() > 0) {
            holder.tvOffline.setText(data.getCancelled_tickets() + " " + context.getString(R.string.refunded));
          } else {
            holder.tvOffline.setText(
              context.getString(R.string.refunded));
          }
          holder.ivStatus.setImageDrawable(drawable);
          break;
        case 4:
          drawable = context.getResources().getDrawable(R.drawable.ic_action_warning);
          drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.harley_davidson_orange), PorterDuff.Mode.SRC_IN));
          holder.tvOffline.setText(context.getString(R.string.cancelled));
          holder.ivStatus.setImageDrawable(drawable);
          break;
      }
      // Online labels are all set to grey after the switch, overriding the primary colour an
      // offline binding may have left on a recycled view.
      holder.tvOffline.setTextColor(context.getResources().getColor(R.color.grey_700));

    }
  }

  @Override
  public int getItemCount() {
    return bookingDataModalList.size();
  }

  /**
   * The holder registers itself as the click listener of the row container, so taps on the
   * container are handled by onClick below.
   */
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tvMuseum, tvData, tvdate, tvTicketTitle;
    public TextView tvVisitorGroupNumber;
    public TextView tvOffline;
    LinearLayout llLayout, container;
    ImageView ivStatus;

    public ViewHolder(View view) {
      super(view);
      container = view.findViewById(R.id.container);
      tvMuseum = view.findViewById(R.id.tvMuseum);
      tvdate = view.findViewById(R.id.tvdate);
      tvTicketTitle = view.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
      tvData = view.findViewById(R.id.tvData);
      tvVisitorGroupNumber = view.findViewById(R.id.tvVisitorGroupNumber);
      tvOffline = view.findViewById(R.id.tvOffline);
      llLayout = view.findViewById(R.id.llLayout);
      ivStatus = view.findViewById(R.id.ivStatus);
      container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // A position of -1 (RecyclerView.NO_POSITION) means the holder is no longer bound to an
      // item, so the tap is ignored.
      if (getAdapterPosition() == -1) return;
      ApiHandler apiHandler = new ApiHandler(context);
      // Taps on offline bookings do nothing; online ones need connectivity, otherwise a
      // no-internet Snackbar is shown.
      if (!bookingDataModalList.get(getAdapterPosition()).isOffline()) {
        if (NetworkUtil.getConnectivityStatusString(context)) {
          try {


            // Orders still processing (status 1) are not opened; the user is told to wait for
            // confirmation instead.
            if (bookingDataModalList.get(getAdapterPosition()).getStatus() == 1) {
              Snackbar.make(rootView, context.getString(R.string.please_wait_until_order_get_confirmed), Snackbar.LENGTH_SHORT).show();

            } else {
              // The request body combines the tapped booking's identifiers, reservation date and
              // times with cashier and channel data.
              JSONObject object = new JSONObject();
              object.put("product_type", bookingDataModalList.get(getAdapterPosition()).getProduct_type());
              object.put("order_id", bookingDataModalList.get(getAdapterPosition()).getOrder_id());
              object.put("ticket_id", bookingDataModalList.get(getAdapterPosition()).getTicket_id());
              object.put("selected_date", bookingDataModalList.get(getAdapterPosition()).getReservation_date());
              object.put("from_time", bookingDataModalList.get(getAdapterPosition()).getFrom_time());
              object.put("to_time", bookingDataModalList.get(getAdapterPosition()).getTo_time());
              object.put("booking_date_time", bookingDataModalList.get(getAdapterPosition()).getBooking_date_time());
              // Supplier cashiers send cashier_type 0; others send the distributor cashier role,
              // and the key is left out when there is no distributor data.
              if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                object.put("cashier_type", 0);
              } else {
                if (UserManager.getUser().getDistributorData() != null) {
                  object.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());

                }

              }
              object.put("is_voucher", bookingDataModalList.get(getAdapterPosition()).getIs_voucher());
              object.put("channel_type", bookingDataModalList.get(getAdapterPosition()).getChannel_type());
              // language_code is added only when the ticket map is empty, falling back to the
              // default language key.
              if (TicketManager.getTicketMap().isEmpty())
                object.put("language_code", TranslationManager.getDefaultLanguageKey());
              // pass numbers are only sent for channel type 5
              if (bookingDataModalList.get(getAdapterPosition()).getChannel_type() == 5) {
                object.put("pass_no", bookingDataModalList.get(getAdapterPosition()).getPasses());
              } else {
                object.put("pass_no", "");
              }
              apiHandler.provideBookingDetailsApi().getBookingDetails(object, rootView, true, false);
            }
          } catch (Exception e) {
            // Any exception while building or sending the request is only printed here.
            e.printStackTrace();
          }
        } else {
          Snackbar.make(rootView, context.getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
        }
      }

    }
  }


}
