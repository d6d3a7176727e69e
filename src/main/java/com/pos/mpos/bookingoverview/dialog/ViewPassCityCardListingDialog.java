/*
 * Shows a titled, dimmed, full-screen dialog that lists an order's city cards and can copy their
 * numbers to the clipboard. A caller builds it with a Context and then calls ViewCityCardDialog.
 * That method stores the list and title on the instance before initView, setClickListeners and
 * setAdapter read them, then shows the dialog. The copy handler reads the same stored list, so the
 * list on screen and the copied text come from one source.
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
import com.pos.mpos.bookingoverview.adapter.ViewPassCityCardDialogListAdapter;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;

import java.util.ArrayList;

public class ViewPassCityCardListingDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private ImageView ivClose, ivCopy;
    private TextView tvTitle;
    private RecyclerView rvCityCardPassListing;
    private LinearLayoutManager linearLayoutManager;
    private ViewPassCityCardDialogListAdapter viewPassCityCardDialogListAdapter;
    private String title;
    private ArrayList<BookingOverviewDetailModel.OrderDetails.CityCards> cityCardsList;

    public ViewPassCityCardListingDialog(Context context){
        this.context = context;
    }

    public void ViewCityCardDialog(ArrayList<BookingOverviewDetailModel.OrderDetails.CityCards> cityCardsList, String title) {
        this.cityCardsList = cityCardsList;
        this.title = title;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().getAttributes().windowAnimations = R.style.fadeDialogAnimation;
        dialog.setContentView(R.layout.dialog_booking_overview_city_card_listing_numbers);
        dialog.getWindow().getAttributes().dimAmount = 0.6f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Cancelling is off, so back dismisses only through the key listener below.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        initView();
        setClickListeners();
        setAdapter();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Every key is consumed by returning true; back also dismisses the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ViewPassCityCardListingDialog.this.dialog.dismiss();

                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * With a null or empty list no adapter is attached, so the RecyclerView stays empty.
     */
    private void setAdapter() {
        if (cityCardsList != null && cityCardsList.size() > 0) {
            viewPassCityCardDialogListAdapter = new ViewPassCityCardDialogListAdapter(context, cityCardsList);
            rvCityCardPassListing.setAdapter(viewPassCityCardDialogListAdapter);
        }
    }

    /**
     * The title is applied here, so the title field must be assigned before this runs, as
     * ViewCityCardDialog does.
     */
    private void initView() {
        ivClose = dialog.findViewById(com.citysightseeing.mpos.R.id.ivClose);
        ivCopy = dialog.findViewById(R.id.ivCopy);
        tvTitle = dialog.findViewById(R.id.tvTitle);
        rvCityCardPassListing = dialog.findViewById(R.id.rvCityCardPassListing);
        tvTitle.setText(title);
        setLayoutManager();
    }

    /**
     * A vertical, non-reversed layout puts the cards in list order from top to bottom.
     */
    private void setLayoutManager() {
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvCityCardPassListing.setLayoutManager(linearLayoutManager);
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
                // Each card number is trimmed and followed by a tab, so cards with numbers A, B
                // and C copy as "A\tB\tC\t", ending in a tab.
                StringBuilder copyText = new StringBuilder();
                for (int i = 0; i < cityCardsList.size(); i++) {
                    copyText.append(cityCardsList.get(i).getCity_card_no().trim() + "\t");
                }

                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                // "Copied Text" is only the clip's label. The clipboard content is the joined card
                // numbers.
                ClipData clip = ClipData.newPlainText("Copied Text",copyText.toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, context.getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                break;
        }

    }
}
