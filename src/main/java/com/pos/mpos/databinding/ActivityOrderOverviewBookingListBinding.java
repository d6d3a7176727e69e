/*
 * Gives the activity_order_overview_booking_list layout a typed handle: four view references fixed
 * at construction and a colors value, obtained through static factories that either inflate the
 * layout or wrap a tree already inflated. Each factory without a component argument passes
 * DataBindingUtil's default component to its deprecated overload, and only those overloads call
 * into ViewDataBinding. The concrete subclass supplies the views and decides what setColors does
 * with the value.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Holds every view with an id from activity_order_overview_booking_list (the bookings of one order, or of a search), plus the bindable theme colours.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityOrderOverviewBookingListBinding extends ViewDataBinding {

  /**
   * The subclass passes the tree's root view, slot 0, here; like every view field it is final, so
   * it points at the same view for the binding's whole life.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RecyclerView rvOrderList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoBookingFound;

  /**
   * Stays null until setColors runs, because only the subclass writes it.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  protected ActivityOrderOverviewBookingListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout rlRoot, RecyclerView rvOrderList, Toolbar toolbar, TextView tvNoBookingFound) {
    // The local field count sizes ViewDataBinding's table of observed fields; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.rlRoot = rlRoot;
    this.rvOrderList = rvOrderList;
    this.toolbar = toolbar;
    this.tvNoBookingFound = tvNoBookingFound;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ActivityOrderOverviewBookingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderOverviewBookingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with no attaching means the root's XML layout params are dropped, and the
    // caller must add getRoot() to a view tree itself.
    return ViewDataBinding.<ActivityOrderOverviewBookingListBinding>inflateInternal(inflater, R.layout.activity_order_overview_booking_list, null, false, component);
  }

  @NonNull
  public static ActivityOrderOverviewBookingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderOverviewBookingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent false the parent only lends layout params; with true the root is also
    // added to it.
    return ViewDataBinding.<ActivityOrderOverviewBookingListBinding>inflateInternal(inflater, R.layout.activity_order_overview_booking_list, parent, attachToParent, component);
  }

  public static ActivityOrderOverviewBookingListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOrderOverviewBookingListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a tree already inflated from this layout; ViewDataBinding.bind picks the binding class
    // from the layout id.
    return (ActivityOrderOverviewBookingListBinding)bind(component, view, R.layout.activity_order_overview_booking_list);
  }
}
