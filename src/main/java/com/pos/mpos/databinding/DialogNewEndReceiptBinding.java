/*
 * Declares the binding type for the dialog_new_end_receipt layout. It holds one public final
 * reference per view with an id, plus a bindable colors value that subclasses write. The static
 * inflate and bind methods create an instance by inflating that layout or by attaching to an
 * existing view. In both cases the default component comes from DataBindingUtil unless a component
 * is passed in. The constructor only stores the views it is given, so a subclass must pass them in
 * exactly the parameter order shown here.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class DialogNewEndReceiptBinding extends ViewDataBinding {
  @NonNull
  public final CardView adminCardView;

  @NonNull
  public final Button btnEmail;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final Button btnlogout;

  @NonNull
  public final CardView cashierCardView;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final CardView closeCardView;

  @NonNull
  public final LinearLayout dialogFragmentHeader;

  @NonNull
  public final TextView dialogFragmentHeaderTitle;

  @NonNull
  public final ImageView ivCashierPanel;

  @NonNull
  public final ImageView ivTotalPanel;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llCashierDetails;

  @NonNull
  public final LinearLayout llCashierToggle;

  /**
   * llSalesContainer and llScanContainer are the two section containers this layout has beyond the
   * tabbed variant's views.
   */
  @NonNull
  public final LinearLayout llSalesContainer;

  @NonNull
  public final LinearLayout llScanContainer;

  @NonNull
  public final LinearLayout llTabLayout;

  @NonNull
  public final LinearLayout llTotalSoldTitle;

  @NonNull
  public final LinearLayout llTotalToggle;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final CardView openCardView;

  @NonNull
  public final CardView refCardView;

  /**
   * Receives the root view, which the implementation takes from slot 0 of the mapped array.
   */
  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final RecyclerView rvLocationList;

  @NonNull
  public final RecyclerView rvPaymentList;

  @NonNull
  public final RecyclerView rvPricingDetails;

  @NonNull
  public final RecyclerView rvScanDetailList;

  /**
   * The field name is spelled as it stands, and the layout id uses that same spelling.
   */
  @NonNull
  public final RecyclerView rvToatalSoldSiftDetailList;

  @NonNull
  public final RecyclerView rvTotalTicketList;

  @NonNull
  public final RecyclerView rvVoucherScannedList;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvCashier;

  @NonNull
  public final TextView tvCashierName;

  @NonNull
  public final TextView tvLocationTitle;

  @NonNull
  public final TextView tvNoDataFound;

  @NonNull
  public final TextView tvOpenTime;

  @NonNull
  public final TextView tvPaymentAccountTitle;

  @NonNull
  public final TextView tvRef;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvTotalSoldAmount;

  @NonNull
  public final TextView tvTotalSoldType;

  @NonNull
  public final TextView tvVoucherScannedTitle;

  @NonNull
  public final TextView tvadminTime;

  @NonNull
  public final TextView tvcloseTime;

  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * _localFieldCount is passed to ViewDataBinding as the number of observable fields the binding
   * tracks. The implementation passes 0. Each view then arrives as a separate parameter and is
   * copied into the same-named field. Because many parameters share a type, such as 18 TextViews,
   * passing two of them in swapped positions would compile and silently link the wrong views.
   */
  protected DialogNewEndReceiptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView adminCardView, Button btnEmail, Button btnPrint, Button btnlogout,
      CardView cashierCardView, ImageButton closeBtn, CardView closeCardView,
      LinearLayout dialogFragmentHeader, TextView dialogFragmentHeaderTitle,
      ImageView ivCashierPanel, ImageView ivTotalPanel, LinearLayout llBottom,
      LinearLayout llCashierDetails, LinearLayout llCashierToggle, LinearLayout llSalesContainer,
      LinearLayout llScanContainer, LinearLayout llTabLayout, LinearLayout llTotalSoldTitle,
      LinearLayout llTotalToggle, NestedScrollView nestedScrollView, CardView openCardView,
      CardView refCardView, LinearLayout rlContainer, RecyclerView rvLocationList,
      RecyclerView rvPaymentList, RecyclerView rvPricingDetails, RecyclerView rvScanDetailList,
      RecyclerView rvToatalSoldSiftDetailList, RecyclerView rvTotalTicketList,
      RecyclerView rvVoucherScannedList, TabLayout tabLayout, TextView tvCashier,
      TextView tvCashierName, TextView tvLocationTitle, TextView tvNoDataFound, TextView tvOpenTime,
      TextView tvPaymentAccountTitle, TextView tvRef, TextView tvTotalAmount,
      TextView tvTotalSoldAmount, TextView tvTotalSoldType, TextView tvVoucherScannedTitle,
      TextView tvadminTime, TextView tvcloseTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adminCardView = adminCardView;
    this.btnEmail = btnEmail;
    this.btnPrint = btnPrint;
    this.btnlogout = btnlogout;
    this.cashierCardView = cashierCardView;
    this.closeBtn = closeBtn;
    this.closeCardView = closeCardView;
    this.dialogFragmentHeader = dialogFragmentHeader;
    this.dialogFragmentHeaderTitle = dialogFragmentHeaderTitle;
    this.ivCashierPanel = ivCashierPanel;
    this.ivTotalPanel = ivTotalPanel;
    this.llBottom = llBottom;
    this.llCashierDetails = llCashierDetails;
    this.llCashierToggle = llCashierToggle;
    this.llSalesContainer = llSalesContainer;
    this.llScanContainer = llScanContainer;
    this.llTabLayout = llTabLayout;
    this.llTotalSoldTitle = llTotalSoldTitle;
    this.llTotalToggle = llTotalToggle;
    this.nestedScrollView = nestedScrollView;
    this.openCardView = openCardView;
    this.refCardView = refCardView;
    this.rlContainer = rlContainer;
    this.rvLocationList = rvLocationList;
    this.rvPaymentList = rvPaymentList;
    this.rvPricingDetails = rvPricingDetails;
    this.rvScanDetailList = rvScanDetailList;
    this.rvToatalSoldSiftDetailList = rvToatalSoldSiftDetailList;
    this.rvTotalTicketList = rvTotalTicketList;
    this.rvVoucherScannedList = rvVoucherScannedList;
    this.tabLayout = tabLayout;
    this.tvCashier = tvCashier;
    this.tvCashierName = tvCashierName;
    this.tvLocationTitle = tvLocationTitle;
    this.tvNoDataFound = tvNoDataFound;
    this.tvOpenTime = tvOpenTime;
    this.tvPaymentAccountTitle = tvPaymentAccountTitle;
    this.tvRef = tvRef;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTotalSoldAmount = tvTotalSoldAmount;
    this.tvTotalSoldType = tvTotalSoldType;
    this.tvVoucherScannedTitle = tvVoucherScannedTitle;
    this.tvadminTime = tvadminTime;
    this.tvcloseTime = tvcloseTime;
  }

  /**
   * Abstract so that the implementation decides what storing the value does. The implementation
   * shown only assigns mColors.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static DialogNewEndReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNewEndReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogNewEndReceiptBinding>inflateInternal(inflater, R.layout.dialog_new_end_receipt, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNewEndReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNewEndReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogNewEndReceiptBinding>inflateInternal(inflater, R.layout.dialog_new_end_receipt, null, false, component);
  }

  @NonNull
  public static DialogNewEndReceiptBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNewEndReceiptBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogNewEndReceiptBinding)bind(component, view, R.layout.dialog_new_end_receipt);
  }
}
