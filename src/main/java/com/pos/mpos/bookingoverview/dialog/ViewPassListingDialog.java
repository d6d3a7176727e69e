/*
 * Shows a dimmed, full-screen dialog listing plain pass number strings under a title chosen by a
 * view type code, with a copy-to-clipboard action. A caller builds it with a Context and then
 * calls ViewPassDialog. That method stores the numbers and supplier id, then builds the list
 * adapter. The adapter's boolean flag is true only when the logged-in user's distributor and
 * cashier settings, the POS point saved in Prefs and the supplier id all permit redeeming. The
 * copy handler joins the same stored list.
 */
package com.pos.mpos.bookingoverview.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.adapter.ViewPassListingAdapter;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;

import java.util.ArrayList;

public class ViewPassListingDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private ImageView ivClose, ivCopy;
    private TextView tvTitle;
    private RecyclerView rvPassList;
    private ArrayList<String> passNumbers;
    private long supplierID;

    public ViewPassListingDialog(Context context) {
        this.context = context;
    }

    /**
     * passNumbers and supplierID are stored before initView, because the adapter and the redeem
     * check in initView read them.
     */
    public void ViewPassDialog(ArrayList<String> passNumbers, final int viewType, long supplierID) {
        this.passNumbers = passNumbers;
        this.supplierID = supplierID;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().getAttributes().windowAnimations = R.style.fadeDialogAnimation;
        dialog.setContentView(R.layout.dialog_booking_overview_pass_numbers);
        dialog.getWindow().getAttributes().dimAmount = 0.6f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Cancelling is off, so back dismisses only through the key listener below.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        initView(viewType);
        setClickListeners();
        setTitles(viewType);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Every key is consumed by returning true; back also dismisses the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ViewPassListingDialog.this.dialog.dismiss();

                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Codes 1 to 5 pick a string resource with every colon removed, so a label written as "Used
     * tickets:" shows as "Used tickets". Any other code leaves the title as the layout defines it.
     */
    private void setTitles(int viewType) {
        switch (viewType) {
            case 1:
                tvTitle.setText(context.getString(R.string.booked_ticket).replace(":", ""));
                break;
            case 2:
                tvTitle.setText(context.getString(R.string.used_tickets).replace(":", ""));
                break;
            case 3:
                tvTitle.setText(context.getString(R.string.activated_prio_tickets).replace(":", ""));
                break;
            case 4:
                tvTitle.setText(context.getString(R.string.city_card).replace(":", ""));
                break;
            case 5:
                tvTitle.setText(context.getString(R.string.refunded_tickets).replace(":", ""));
                break;
        }
    }

    private void initView(int viewType) {
        ivClose = dialog.findViewById(com.citysightseeing.mpos.R.id.ivClose);
        ivCopy = dialog.findViewById(R.id.ivCopy);
        tvTitle = dialog.findViewById(R.id.tvTitle);
        rvPassList = dialog.findViewById(R.id.rvPassList);
        rvPassList.setLayoutManager(new LinearLayoutManager(context));

        ViewPassListingAdapter viewPassListingAdapter;
        /*
         * Enables the adapter's redeem option only when the cashier settings, the selected location and the supplier allow it.
         * */
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOwn_supplier_id() != 0 && viewType == 1 && checkAllowRedemOptionAsPerLocation() && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_orders() == 1
                && supplierID == UserManager.getUser().getDistributorSettings().getOwn_supplier_id()) {
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOrder_overview_type() == Distributor.DistributorSettings.ORDER_OVERVIEW)
                viewPassListingAdapter = new ViewPassListingAdapter(context, passNumbers, true);
            else
                viewPassListingAdapter = new ViewPassListingAdapter(context, passNumbers, false);
        } else {
            viewPassListingAdapter = new ViewPassListingAdapter(context, passNumbers, false);
        }

        rvPassList.setAdapter(viewPassListingAdapter);
    }


    /**
     * Reads the selected POS point saved in Prefs under the settings key, defaulting to null.
     * Returns true only if the cashier's allowed-location list contains that point's id. A missing
     * point, user, distributor data, cashier setting or list gives false.
     */
    private boolean checkAllowRedemOptionAsPerLocation() {

        SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

        return selectedPosPoint != null && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_on_location() != null && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_on_location().size() > 0 && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_redeem_on_location().contains(selectedPosPoint.getPosPointSettings().getPos_point_id());

    }

    private void setClickListeners() {
        ivClose.setOnClickListener(this);
        ivCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case com.citysightseeing.mpos.R.id.ivClose:
                dialog.dismiss();
                break;
            case R.id.ivCopy:
                // Each pass number is trimmed and followed by a tab, so passes X and Y copy as
                // "X\tY\t", ending in a tab.
                StringBuilder copyText = new StringBuilder();
                for (int i = 0; i < passNumbers.size(); i++) {
                    copyText.append(passNumbers.get(i).trim() + "\t");
                }

                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text",copyText.toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, context.getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                break;
        }

    }
}
