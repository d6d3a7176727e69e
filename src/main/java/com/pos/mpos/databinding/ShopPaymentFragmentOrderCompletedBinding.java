/*
 * Lets callers inflate or bind the shop_payment_fragment_order_completed layout and reach its
 * fifteen id-bearing views as typed fields: four cards, six text views, two buttons, a list and
 * two scroll views. The static inflate and bind methods pass the layout id to the data binding
 * library, which creates the implementing subclass. That subclass casts each view from its
 * bindings array into the protected constructor, which stores them in final fields. The root view
 * has no field here.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Holds every view with an id from shop_payment_fragment_order_completed (order summary and receipt), plus the bindable theme colours.
 */
public abstract class ShopPaymentFragmentOrderCompletedBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardViewCashierDiscount;

  @NonNull
  public final TextView cartCreditCost;

  @NonNull
  public final TextView cartServiceCost;

  @NonNull
  public final TextView combiCost;

  @NonNull
  public final CardView combiTicketCardView;

  @NonNull
  public final CardView creditCostCardView;

  @NonNull
  public final TextView orderId;

  @NonNull
  public final Button repeatSale;

  @NonNull
  public final RecyclerView rvOrderSummaryList;

  @NonNull
  public final CardView serviceCostCardView;

  @NonNull
  public final Button startNextSale;

  /**
   * svOrder is a NestedScrollView and svReceipt a plain ScrollView; the layout must declare these
   * exact classes or the subclass's casts fail.
   */
  @NonNull
  public final NestedScrollView svOrder;

  @NonNull
  public final ScrollView svReceipt;

  @NonNull
  public final TextView tvCashierDiscount;

  @NonNull
  public final TextView tvOrderTotalPrice;

  /**
   * Null until setColors stores a value; getColors returns the last one stored.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Parameters come in alphabetical order of the field names, and each view arrives already cast;
   * none of these fields can be reassigned later.
   */
  protected ShopPaymentFragmentOrderCompletedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardViewCashierDiscount, TextView cartCreditCost, TextView cartServiceCost, TextView combiCost, CardView combiTicketCardView, CardView creditCostCardView, TextView orderId, Button repeatSale, RecyclerView rvOrderSummaryList, CardView serviceCostCardView, Button startNextSale, NestedScrollView svOrder, ScrollView svReceipt, TextView tvCashierDiscount, TextView tvOrderTotalPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardViewCashierDiscount = cardViewCashierDiscount;
    this.cartCreditCost = cartCreditCost;
    this.cartServiceCost = cartServiceCost;
    this.combiCost = combiCost;
    this.combiTicketCardView = combiTicketCardView;
    this.creditCostCardView = creditCostCardView;
    this.orderId = orderId;
    this.repeatSale = repeatSale;
    this.rvOrderSummaryList = rvOrderSummaryList;
    this.serviceCostCardView = serviceCostCardView;
    this.startNextSale = startNextSale;
    this.svOrder = svOrder;
    this.svReceipt = svReceipt;
    this.tvCashierDiscount = tvCashierDiscount;
    this.tvOrderTotalPrice = tvOrderTotalPrice;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Uses the default component, null unless one was set; root supplies layout parameters and
   * attachToRoot true also adds the tree to root.
   */
  @NonNull
  public static ShopPaymentFragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentFragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShopPaymentFragmentOrderCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_fragment_order_completed, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root has no parent layout parameters
   * until a caller adds it.
   */
  @NonNull
  public static ShopPaymentFragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentFragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShopPaymentFragmentOrderCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_fragment_order_completed, null, false, component);
  }

  /**
   * view should be the root of an inflated shop_payment_fragment_order_completed layout; its views
   * are wrapped, nothing is inflated.
   */
  @NonNull
  public static ShopPaymentFragmentOrderCompletedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentFragmentOrderCompletedBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the library chooses the implementation by the layout id passed here.
    return (ShopPaymentFragmentOrderCompletedBinding)bind(component, view, R.layout.shop_payment_fragment_order_completed);
  }
}
