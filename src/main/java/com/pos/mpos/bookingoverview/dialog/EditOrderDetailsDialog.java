/*
 * Shows a dimmed, full-screen dialog that lets the user edit an order's booking name, client
 * reference, note and booking email, then sends the edits to the booking details API. A caller
 * builds the dialog with a Context and then calls ViewOrderDetailsDialog, which stores the model,
 * root view and UpdateNotes callback on the instance, inflates the layout, binds the views, wires
 * the listeners, fills the fields from the model and shows it. Pressing the update button
 * validates the email, checks connectivity and hands a JSON payload plus the edited strings to the
 * API handler.
 */
package com.pos.mpos.bookingoverview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.UpdateNotes;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.NetworkUtil;

import org.json.JSONObject;

public class EditOrderDetailsDialog implements View.OnClickListener{
    private Context context;
    private Dialog dialog;
    private EditText edBookingName, edClientReference, edBookingEmail, edNote;
    private ImageView ivClose;
    BookingOverviewDetailModel bookingOverviewDetailModel;
    private Button updateButton;
    private View rootView;
    private UpdateNotes updateNotes;

    public EditOrderDetailsDialog(Context context){
        this.context = context;
    }

    /**
     * Each call builds a new Dialog and replaces the stored model, root view and callback, so the
     * update handler always works with the values from the latest call.
     */
    public void ViewOrderDetailsDialog(BookingOverviewDetailModel bookingOverviewDetailModel, UpdateNotes updateNotes, View rootView) {
        this.bookingOverviewDetailModel = bookingOverviewDetailModel;
        this.rootView = rootView;
        this.updateNotes = updateNotes;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().getAttributes().windowAnimations = R.style.fadeDialogAnimation;
        dialog.setContentView(R.layout.dialog_booking_overview_edit_order_details);

        dialog.getWindow().getAttributes().dimAmount = 0.6f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With cancelling turned off, back no longer dismisses the dialog by default, so the key
        // listener below handles back itself.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // initView must run after setContentView, because findViewById only searches the inflated
        // content, and before setClickListeners and setData, which use the views it binds.
        initView();
        setClickListeners();
        setData(bookingOverviewDetailModel);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning true consumes the key so it does not reach the dialog's views; back
                // also dismisses the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    EditOrderDetailsDialog.this.dialog.dismiss();
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Let the focused field handle the delete key itself
                    return false;
                }

                return true;
            }
        });
        dialog.show();
    }

    private void initView() {
        updateButton = dialog.findViewById(R.id.updateButton);
        ivClose = dialog.findViewById(com.citysightseeing.mpos.R.id.ivClose);
        edBookingEmail = dialog.findViewById(R.id.edBookingEmail);
        edBookingName = dialog.findViewById(R.id.edBookingName);
        edClientReference = dialog.findViewById(R.id.edClientReference);
        edNote = dialog.findViewById(com.citysightseeing.mpos.R.id.edNote);
    }

    /**
     * Copies the order details into the four fields, calling getOrder_details once per field, so
     * it must return a non-null object.
     */
    private void setData(BookingOverviewDetailModel bookingOverviewDetailModel) {
        edBookingName.setText(bookingOverviewDetailModel.getOrder_details().getBooking_name());
        edClientReference.setText(bookingOverviewDetailModel.getOrder_details().getClient_reference());
        edNote.setText(bookingOverviewDetailModel.getOrder_details().getNote());
        edBookingEmail.setText(bookingOverviewDetailModel.getOrder_details().getBooking_email());
    }

    private void setClickListeners() {
        ivClose.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    private void updateOrderDetails() {
        // Clears any earlier error first, so a corrected email does not keep showing the old
        // message.
        edBookingEmail.setError(null);
        // An empty email skips validation and is sent as an empty string. Whitespace-only text is
        // not empty to TextUtils, so it is checked against Patterns.EMAIL_ADDRESS, fails, and the
        // method returns before any network call.
        if (!TextUtils.isEmpty(edBookingEmail.getText().toString())) {
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(edBookingEmail.getText().toString()).matches()) {
                edBookingEmail.setError(context.getString(R.string.email_error_msg));
                return;
            }
        }
        // When offline, no request is built and the dialog stays open behind the Snackbar shown
        // below.
        if (NetworkUtil.getConnectivityStatusString(context)) {
            try {
                ApiHandler apiHandler = new ApiHandler(context);
                JSONObject updateData = new JSONObject();
                // Order id, ticket id, date, times, timeslot type and booking date-time come
                // unchanged from the model. Only the four edited fields below are read from the
                // inputs.
                updateData.put("order_id", bookingOverviewDetailModel.getOrder_details().getOrder_id());
                updateData.put("ticket_id", bookingOverviewDetailModel.getOrder_details().getTicket_id());
                updateData.put("selected_date", bookingOverviewDetailModel.getOrder_details().getSelected_date());
                updateData.put("from_time", bookingOverviewDetailModel.getOrder_details().getFrom_time());
                updateData.put("to_time", bookingOverviewDetailModel.getOrder_details().getTo_time());
                updateData.put("timeslot", bookingOverviewDetailModel.getOrder_details().getTimeslot_type());
                updateData.put("user_note", edNote.getText().toString());
                updateData.put("booking_name", edBookingName.getText().toString());
                updateData.put("booking_email", edBookingEmail.getText().toString());
                updateData.put("client_reference", edClientReference.getText().toString());
                updateData.put("booking_date_time", bookingOverviewDetailModel.getOrder_details().getBooking_date_time());

                // Besides the JSON, the edited strings, the dialog, the model, the root view and
                // the callback go to updateNotes as separate arguments.
                apiHandler.provideBookingDetailsApi().updateNotes(dialog, bookingOverviewDetailModel, updateData, rootView, updateNotes, edNote.getText().toString(), edClientReference.getText().toString(), edBookingName.getText().toString(), edBookingEmail.getText().toString());
            } catch (Exception e) {
                // A failure while building or sending the request, such as a JSONException from
                // put, is only printed. The user gets no message and the dialog stays open.
                e.printStackTrace();
            }
        } else {
            Snackbar.make(rootView, context.getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: the close icon dismisses without saving, and the update
        // button runs validation and the request.
        switch (v.getId()) {

            case com.citysightseeing.mpos.R.id.ivClose:
                dialog.dismiss();
                break;
            case R.id.updateButton:
                updateOrderDetails();
                break;
        }

    }
}
