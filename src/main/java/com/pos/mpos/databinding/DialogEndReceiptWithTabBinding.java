/*
 * Declares the view references, the bindable Colors value and the static entry points for the
 * dialog built from R.layout.dialog_end_receipt_with_tab. inflate creates the hierarchy and bind
 * wraps one already inflated. Either way, the library builds a concrete subclass whose constructor
 * fills the public final fields once through the protected constructor here. Compared with
 * DialogEndReceiptBinding, it adds a TabLayout, an email button, four ImageViews and several more
 * LinearLayout rows and TextViews. Its two RecyclerViews are rvPricingDetails and rvTicketList
 * rather than the payment lists. setColors is abstract, and getColors returns the last stored
 * value.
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
import com.pos.mpos.utils.CustomTheme.Colors;

public abstract class DialogEndReceiptWithTabBinding extends ViewDataBinding {
  /**
   * Each view field is final, assigned exactly once in the constructor, and annotated NonNull, so
   * callers skip null checks.
   */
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

  /**
   * The four ImageViews are exposed only as references; no image or state is set here.
   */
  @NonNull
  public final ImageView ivCashierPanel;

  @NonNull
  public final ImageView ivRefundedAdminPanel;

  @NonNull
  public final ImageView ivRefundedPanel;

  @NonNull
  public final ImageView ivTotalPanel;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llCashierDetails;

  @NonNull
  public final LinearLayout llCashierDiscount;

  @NonNull
  public final LinearLayout llCashierToggle;

  @NonNull
  public final LinearLayout llCombiDiscount;

  /**
   * No click handling is attached to this or any other row here; listeners come from whoever holds
   * the binding.
   */
  @NonNull
  public final LinearLayout llLoadMore;

  @NonNull
  public final LinearLayout llRefundedAdminToggle;

  @NonNull
  public final LinearLayout llRefundedToggle;

  @NonNull
  public final LinearLayout llTabLayout;

  @NonNull
  public final LinearLayout llTotalToggle;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final CardView openCardView;

  @NonNull
  public final CardView refCardView;

  /**
   * Typed LinearLayout here, while the field of the same name in DialogEndReceiptBinding is a
   * RelativeLayout. Code shared by both dialogs therefore cannot treat rlContainer as one type.
   */
  @NonNull
  public final LinearLayout rlContainer;

  /**
   * Neither RecyclerView gets an adapter or layout manager here.
   */
  @NonNull
  public final RecyclerView rvPricingDetails;

  @NonNull
  public final RecyclerView rvTicketList;

  /**
   * No tabs are added or selected here; the TabLayout is passed through as-is.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvCashier;

  @NonNull
  public final TextView tvCashierAmount;

  @NonNull
  public final TextView tvCashierName;

  @NonNull
  public final TextView tvCombiAmount;

  /**
   * Nothing in this class changes this label's visibility or text.
   */
  @NonNull
  public final TextView tvNoDataFound;

  @NonNull
  public final TextView tvOpenTime;

  @NonNull
  public final TextView tvRef;

  @NonNull
  public final TextView tvRefTitle;

  @NonNull
  public final TextView tvRefundedAdminAmount;

  @NonNull
  public final TextView tvRefundedAmount;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvadminTime;

  @NonNull
  public final TextView tvcloseTime;

  @Bindable
  protected Colors mColors;

  protected DialogEndReceiptWithTabBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView adminCardView, Button btnEmail, Button btnPrint,
      Button btnlogout, CardView cashierCardView, ImageButton closeBtn, CardView closeCardView,
      LinearLayout dialogFragmentHeader, TextView dialogFragmentHeaderTitle, ImageView ivCashierPanel,
      ImageView ivRefundedAdminPanel, ImageView ivRefundedPanel, ImageView ivTotalPanel,
      LinearLayout llBottom, LinearLayout llCashierDetails, LinearLayout llCashierDiscount,
      LinearLayout llCashierToggle, LinearLayout llCombiDiscount, LinearLayout llLoadMore,
      LinearLayout llRefundedAdminToggle, LinearLayout llRefundedToggle, LinearLayout llTabLayout,
      LinearLayout llTotalToggle, NestedScrollView nestedScrollView, CardView openCardView,
      CardView refCardView, LinearLayout rlContainer, RecyclerView rvPricingDetails,
      RecyclerView rvTicketList, TabLayout tabLayout, TextView tvCashier, TextView tvCashierAmount,
      TextView tvCashierName, TextView tvCombiAmount, TextView tvNoDataFound, TextView tvOpenTime,
      TextView tvRef, TextView tvRefTitle, TextView tvRefundedAdminAmount,
      TextView tvRefundedAmount, TextView tvTotalAmount, TextView tvadminTime,
      TextView tvcloseTime) {
    // _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks.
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
    this.ivRefundedAdminPanel = ivRefundedAdminPanel;
    this.ivRefundedPanel = ivRefundedPanel;
    this.ivTotalPanel = ivTotalPanel;
    this.llBottom = llBottom;
    this.llCashierDetails = llCashierDetails;
    this.llCashierDiscount = llCashierDiscount;
    this.llCashierToggle = llCashierToggle;
    this.llCombiDiscount = llCombiDiscount;
    this.llLoadMore = llLoadMore;
    this.llRefundedAdminToggle = llRefundedAdminToggle;
    this.llRefundedToggle = llRefundedToggle;
    this.llTabLayout = llTabLayout;
    this.llTotalToggle = llTotalToggle;
    this.nestedScrollView = nestedScrollView;
    this.openCardView = openCardView;
    this.refCardView = refCardView;
    this.rlContainer = rlContainer;
    this.rvPricingDetails = rvPricingDetails;
    this.rvTicketList = rvTicketList;
    this.tabLayout = tabLayout;
    this.tvCashier = tvCashier;
    this.tvCashierAmount = tvCashierAmount;
    this.tvCashierName = tvCashierName;
    this.tvCombiAmount = tvCombiAmount;
    this.tvNoDataFound = tvNoDataFound;
    this.tvOpenTime = tvOpenTime;
    this.tvRef = tvRef;
    this.tvRefTitle = tvRefTitle;
    this.tvRefundedAdminAmount = tvRefundedAdminAmount;
    this.tvRefundedAmount = tvRefundedAmount;
    this.tvTotalAmount = tvTotalAmount;
    this.tvadminTime = tvadminTime;
    this.tvcloseTime = tvcloseTime;
  }

  /**
   * Left abstract so the concrete binding decides which views react to the colours. In
   * DialogEndReceiptBindingImpl, the matching method stores the value, sets a dirty bit and
   * requests a rebind.
   */
  public abstract void setColors(@Nullable Colors Colors);

  @Nullable
  public Colors getColors() {
    // Returns null until setColors is first called.
    return mColors;
  }

  @NonNull
  public static DialogEndReceiptWithTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEndReceiptWithTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is added under root when attachToRoot is true; otherwise root only supplies layout
    // params.
    return ViewDataBinding.<DialogEndReceiptWithTabBinding>inflateInternal(inflater, R.layout.dialog_end_receipt_with_tab, root, attachToRoot, component);
  }

  @NonNull
  public static DialogEndReceiptWithTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEndReceiptWithTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned view is unattached and its root layout_
    // attributes are dropped.
    return ViewDataBinding.<DialogEndReceiptWithTabBinding>inflateInternal(inflater, R.layout.dialog_end_receipt_with_tab, null, false, component);
  }

  @NonNull
  public static DialogEndReceiptWithTabBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEndReceiptWithTabBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks this layout's binding class, and the cast assumes the view came from
    // dialog_end_receipt_with_tab.
    return (DialogEndReceiptWithTabBinding)bind(component, view, R.layout.dialog_end_receipt_with_tab);
  }
}
