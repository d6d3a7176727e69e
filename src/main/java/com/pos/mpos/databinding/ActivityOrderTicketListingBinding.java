/*
 * Gives the activity_order_ticket_listing layout a typed handle: eight view references, among them
 * a footer with a cancel-order text and labels for reference and booking name, plus a colors
 * value. The views are handed in once by the concrete subclass and never change. The static
 * inflate factories build a new tree, and bind wraps one already inflated. Each variant without a
 * component argument passes DataBindingUtil's default component on to a deprecated overload, which
 * does the actual work.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Holds every view with an id from activity_order_ticket_listing (the tickets of an order to cancel), plus the bindable theme colours.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityOrderTicketListingBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout llFooter;

  /**
   * Receives the tree's root view, slot 0 in the subclass.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RecyclerView rvTicketList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvBookingName;

  @NonNull
  public final TextView tvCancelOrder;

  @NonNull
  public final TextView tvNoTicketFound;

  @NonNull
  public final TextView tvReference;

  /**
   * Null until setColors stores a value; nothing in this class writes it.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Parameters come in alphabetical name order, not layout order, so a subclass must match them by
   * position; the four TextViews in a row would compile even if swapped, and would then point at
   * the wrong labels.
   */
  protected ActivityOrderTicketListingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llFooter, RelativeLayout rlRoot, RecyclerView rvTicketList, Toolbar toolbar, TextView tvBookingName, TextView tvCancelOrder, TextView tvNoTicketFound, TextView tvReference) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llFooter = llFooter;
    this.rlRoot = rlRoot;
    this.rvTicketList = rvTicketList;
    this.toolbar = toolbar;
    this.tvBookingName = tvBookingName;
    this.tvCancelOrder = tvCancelOrder;
    this.tvNoTicketFound = tvNoTicketFound;
    this.tvReference = tvReference;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ActivityOrderTicketListingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the two-argument form with the default component, which may be null when
    // none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderTicketListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller adds getRoot() to a window or
    // view tree; the root's XML layout params are not applied.
    return ViewDataBinding.<ActivityOrderTicketListingBinding>inflateInternal(inflater, R.layout.activity_order_ticket_listing, null, false, component);
  }

  @NonNull
  public static ActivityOrderTicketListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Use this form when the root needs a parent's layout params; attachToParent decides whether
    // it is also added.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderTicketListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityOrderTicketListingBinding>inflateInternal(inflater, R.layout.activity_order_ticket_listing, parent, attachToParent, component);
  }

  public static ActivityOrderTicketListingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOrderTicketListingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view tree that is already inflated; ViewDataBinding resolves the binding class from
    // this layout id.
    return (ActivityOrderTicketListingBinding)bind(component, view, R.layout.activity_order_ticket_listing);
  }
}
