/*
 * Declares, for the shopping cart fragment layout, a final typed reference to each view the
 * fragment works with, plus the themed colors value. It also offers static factories that inflate
 * that layout or attach to an already inflated view. Every factory ends in the base
 * ViewDataBinding inflate or bind call with the cart layout's resource id, and the overloads
 * without a component pass DataBindingUtil's default component. Subclasses fill the view fields
 * through the protected constructor and decide in setColors how a new colors value reaches the
 * views; the implementation in this document uses it for the background of tvApplyDiscount.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ShopShoppingCartFragmentBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor from the subclass's mapped slots and is
   * never reassigned afterwards.
   */
  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final LinearLayout cartItemContainer;

  @NonNull
  public final NestedScrollView cartItemNSV;

  @NonNull
  public final TextView cartServiceCost;

  @NonNull
  public final TextView cartTotalPrice;

  @NonNull
  public final CoordinatorLayout clayout;

  @NonNull
  public final TextView combiCost;

  @NonNull
  public final LinearLayout discountLabelLayout;

  @NonNull
  public final EditText edDiscountAmount;

  @NonNull
  public final FloatingActionButton fabDiscount;

  @NonNull
  public final CardView fabSheet;

  @NonNull
  public final LinearLayout llCashierDiscount;

  @NonNull
  public final LinearLayout llCashierDiscountlabel;

  @NonNull
  public final LinearLayout llCashierLabel;

  @NonNull
  public final LinearLayout llCashierTicketTypeDiscount;

  @NonNull
  public final LinearLayout llCombiTicket;

  @NonNull
  public final LinearLayout llEmptyCart;

  @NonNull
  public final LinearLayout llServiceCost;

  @NonNull
  public final LinearLayout llShoppingCart;

  @NonNull
  public final LinearLayout llSubTotal;

  @NonNull
  public final LinearLayout llTotal;

  @NonNull
  public final LinearLayout lltotalDiscount;

  @NonNull
  public final Button sheetAddToPass;

  @NonNull
  public final Button sheetDirectPay;

  @NonNull
  public final Button sheetPayCardCredit;

  @NonNull
  public final Button sheetPayCardDebit;

  @NonNull
  public final Button sheetPayHotelBill;

  @NonNull
  public final RecyclerView shoppingCartItems;

  @NonNull
  public final Spinner spinnerDiscountLabelType;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * The only view here whose look depends on colors: the implementation in this document sets its
   * background from the primary color.
   */
  @NonNull
  public final TextView tvApplyDiscount;

  @NonNull
  public final TextView tvCashierDiscount;

  @NonNull
  public final TextView tvCurrencySymbol;

  @NonNull
  public final TextView tvDiscountTitle;

  @NonNull
  public final TextView tvSubTotal;

  @NonNull
  public final TextView tvtotalDiscount;

  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * _localFieldCount is the number of observable fields the binding watches, and the
   * implementation passes 0. The argument order must match the subclass's call, so a new view
   * needs the same position in both places.
   */
  protected ShopShoppingCartFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bottomLayout, LinearLayout cartItemContainer, NestedScrollView cartItemNSV,
      TextView cartServiceCost, TextView cartTotalPrice, CoordinatorLayout clayout,
      TextView combiCost, LinearLayout discountLabelLayout, EditText edDiscountAmount,
      FloatingActionButton fabDiscount, CardView fabSheet, LinearLayout llCashierDiscount,
      LinearLayout llCashierDiscountlabel, LinearLayout llCashierLabel,
      LinearLayout llCashierTicketTypeDiscount, LinearLayout llCombiTicket, LinearLayout llEmptyCart,
      LinearLayout llServiceCost, LinearLayout llShoppingCart, LinearLayout llSubTotal,
      LinearLayout llTotal, LinearLayout lltotalDiscount, Button sheetAddToPass,
      Button sheetDirectPay, Button sheetPayCardCredit, Button sheetPayCardDebit,
      Button sheetPayHotelBill, RecyclerView shoppingCartItems, Spinner spinnerDiscountLabelType,
      TabLayout tabLayout, TextView tvApplyDiscount, TextView tvCashierDiscount,
      TextView tvCurrencySymbol, TextView tvDiscountTitle, TextView tvSubTotal,
      TextView tvtotalDiscount) {
    // The base class is set up first; it keeps the root and the component that later rebinds use.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.cartItemContainer = cartItemContainer;
    this.cartItemNSV = cartItemNSV;
    this.cartServiceCost = cartServiceCost;
    this.cartTotalPrice = cartTotalPrice;
    this.clayout = clayout;
    this.combiCost = combiCost;
    this.discountLabelLayout = discountLabelLayout;
    this.edDiscountAmount = edDiscountAmount;
    this.fabDiscount = fabDiscount;
    this.fabSheet = fabSheet;
    this.llCashierDiscount = llCashierDiscount;
    this.llCashierDiscountlabel = llCashierDiscountlabel;
    this.llCashierLabel = llCashierLabel;
    this.llCashierTicketTypeDiscount = llCashierTicketTypeDiscount;
    this.llCombiTicket = llCombiTicket;
    this.llEmptyCart = llEmptyCart;
    this.llServiceCost = llServiceCost;
    this.llShoppingCart = llShoppingCart;
    this.llSubTotal = llSubTotal;
    this.llTotal = llTotal;
    this.lltotalDiscount = lltotalDiscount;
    this.sheetAddToPass = sheetAddToPass;
    this.sheetDirectPay = sheetDirectPay;
    this.sheetPayCardCredit = sheetPayCardCredit;
    this.sheetPayCardDebit = sheetPayCardDebit;
    this.sheetPayHotelBill = sheetPayHotelBill;
    this.shoppingCartItems = shoppingCartItems;
    this.spinnerDiscountLabelType = spinnerDiscountLabelType;
    this.tabLayout = tabLayout;
    this.tvApplyDiscount = tvApplyDiscount;
    this.tvCashierDiscount = tvCashierDiscount;
    this.tvCurrencySymbol = tvCurrencySymbol;
    this.tvDiscountTitle = tvDiscountTitle;
    this.tvSubTotal = tvSubTotal;
    this.tvtotalDiscount = tvtotalDiscount;
  }

  /**
   * Abstract so that the subclass can mark colors dirty and schedule a rebind when it stores the
   * value.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    // Returns what setColors last stored, or null before any call.
    return mColors;
  }

  @NonNull
  public static ShopShoppingCartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, so binding adapters from a component set with
    // DataBindingUtil.setDefaultComponent apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopShoppingCartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the cart layout under root, attaching it only when attachToRoot is true, and
    // returns the binding typed for that layout.
    return ViewDataBinding.<ShopShoppingCartFragmentBinding>inflateInternal(inflater, R.layout.shop_shopping_cart_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ShopShoppingCartFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopShoppingCartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the root element's layout params are not resolved against
    // any parent.
    return ViewDataBinding.<ShopShoppingCartFragmentBinding>inflateInternal(inflater, R.layout.shop_shopping_cart_fragment, null, false, component);
  }

  @NonNull
  public static ShopShoppingCartFragmentBinding bind(@NonNull View view) {
    // Binds a view that was already inflated from the cart layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopShoppingCartFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the base bind which binding to build for the view; the result is cast to
    // this type.
    return (ShopShoppingCartFragmentBinding)bind(component, view, R.layout.shop_shopping_cart_fragment);
  }
}
