/*
 * Shows the finished add-to-pass order: the pass code from the intent in the title, the order
 * total, and the cart's bookings in a list. All of these are read from OrderHandler's current
 * order. Closing the activity triggers booking processing, and back returns to SellTicketActivity.
 */
package com.pos.mpos.shop.ordercompleted.addtopriopass;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.ordercompleted.OrderItemAdapter;
import com.pos.mpos.shop.payment.HandleBooking;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.LinkedHashMap;

public class AddToPassCompletedActivity extends SuperActivity {

    private TextView title;
    private TextView tvOrderTotalPrice;
    private RecyclerView orderSummaryList;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.setContentView(R.layout.shop_payment_priopass_activity_add_to_pass_completed, this);
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getDrawer().initNavDrawer(toolbar, true);
        bundle = getIntent().getExtras();
        initView();
        setOrderItems();

    }


    private void initView(){

        title = findViewById(R.id.tvTitle);
        tvOrderTotalPrice = findViewById(R.id.tvOrderTotalPrice);
        // The intent extras must be present; the prioticketCode string is appended after the title
        // already in the layout.
        title.append(" " + bundle.getString("prioticketCode"));
        // Service cost is added only when it is above zero. Example: cart 20, service 2, combi
        // discount 5 gives 17; with no service cost it gives 15.
        if (OrderHandler.getCurrentOrder().getItems().getServiceCost() > 0) {
            tvOrderTotalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats((OrderHandler.getCurrentOrder().getItems().getCartPrice() + OrderHandler.getCurrentOrder().getItems().getServiceCost()) - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice())));
        } else {
            tvOrderTotalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(OrderHandler.getCurrentOrder().getItems().getCartPrice() - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice())));
        }
    }

    private void setOrderItems() {
        LinkedHashMap<String,Booking> shoppingCartList= OrderHandler.getCurrentOrder().getItems().getShoppingCartList();
        OrderItemAdapter adapter =
                new OrderItemAdapter(this, shoppingCartList);
        orderSummaryList = findViewById(R.id.rvOrderSummaryList);
        orderSummaryList.setLayoutManager(new LinearLayoutManager(this));
        orderSummaryList.setHasFixedSize(true);
        orderSummaryList.setAdapter(adapter);
    }

    /**
     * Nothing is done on this screen when the app goes offline.
     */
    @Override
    public void onAppOffline(View rootView) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including the finish() after back.
        HandleBooking.processBooking();
    }

    @Override
    public void onBackPressed(){
        FragmentManager fm = getFragmentManager();
        // popBackStack is asynchronous, so the count does not drop during the loop and one pop is
        // queued for each entry.
        for (int i=0; i< fm.getBackStackEntryCount();i++){
            fm.popBackStack();
        }

        Intent  i = new Intent(this, com.pos.mpos.shop.SellTicketActivity.class);
        // Brings an existing SellTicketActivity to the front instead of stacking a new one, then
        // this activity finishes.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        finish();
    }

}
