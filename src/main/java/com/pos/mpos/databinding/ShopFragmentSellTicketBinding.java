/*
 * Lets callers inflate or bind the shop_fragment_sell_ticket layout and reach a LinearLayout root
 * plus a RelativeLayout, a TextView and an AutoFitRecyclerView found by id. The static inflate and
 * bind methods pass the layout id to the data binding library, which creates the implementing
 * subclass. That subclass casts each view from its bindings array into the final fields and keeps
 * the colours in mColors.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.widgets.AutoFitRecyclerView;

/**
 * Holds every view with an id from shop_fragment_sell_ticket (the ticket grid), plus the bindable theme colours.
 */
public abstract class ShopFragmentSellTicketBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final RelativeLayout rlVoucherExceptionTag;

  /**
   * This app's own widget type; the layout must declare exactly this class or the subclass's cast
   * fails when binding.
   */
  @NonNull
  public final AutoFitRecyclerView rvTicketsListing;

  @NonNull
  public final TextView tvNoSearchResults;

  /**
   * Null until setColors stores a value; getColors returns the last one stored.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  protected ShopFragmentSellTicketBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout parentLayout, RelativeLayout rlVoucherExceptionTag, AutoFitRecyclerView rvTicketsListing, TextView tvNoSearchResults) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parentLayout = parentLayout;
    this.rlVoucherExceptionTag = rlVoucherExceptionTag;
    this.rvTicketsListing = rvTicketsListing;
    this.tvNoSearchResults = tvNoSearchResults;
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
  public static ShopFragmentSellTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopFragmentSellTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShopFragmentSellTicketBinding>inflateInternal(inflater, R.layout.shop_fragment_sell_ticket, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root has no parent layout parameters
   * until a caller adds it.
   */
  @NonNull
  public static ShopFragmentSellTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopFragmentSellTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShopFragmentSellTicketBinding>inflateInternal(inflater, R.layout.shop_fragment_sell_ticket, null, false, component);
  }

  /**
   * view should be the root of an inflated shop_fragment_sell_ticket layout; its views are
   * wrapped, nothing is inflated.
   */
  @NonNull
  public static ShopFragmentSellTicketBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopFragmentSellTicketBinding bind(@NonNull View view, @Nullable Object component) {
    return (ShopFragmentSellTicketBinding)bind(component, view, R.layout.shop_fragment_sell_ticket);
  }
}
