/*
 * Gives typed access to the views of the booking detail list item layout and to one bindable
 * colors variable. Callers get an instance through the inflate or bind factories, and each factory
 * ends in a ViewDataBinding call keyed on this layout's resource id. A concrete subclass supplies
 * setColors. Every view field is set once in the constructor and is final, so a caller can keep
 * the binding and reach each view without looking it up again.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ActivityBookingOverViewDetailListItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llActivatedPrioTickets;

  @NonNull
  public final LinearLayout llBleepPasses;

  @NonNull
  public final LinearLayout llEdit;

  @NonNull
  public final LinearLayout llInfoActivatedTickets;

  @NonNull
  public final LinearLayout llInfoBleepPasses;

  @NonNull
  public final LinearLayout llInfoBookedTickets;

  @NonNull
  public final LinearLayout llInfoRefundedTickets;

  @NonNull
  public final LinearLayout llInfoUsedTickets;

  @NonNull
  public final LinearLayout llRefundedPasses;

  @NonNull
  public final LinearLayout llReserveDetails;

  @NonNull
  public final LinearLayout llReserved;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llUnusedPasses;

  @NonNull
  public final LinearLayout llUsedPasses;

  @NonNull
  public final TextView tvActivatedCodes;

  @NonNull
  public final TextView tvBleepPassesCodes;

  @NonNull
  public final TextView tvBookedCodes;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFromTime;

  @NonNull
  public final TextView tvFromTimeLabel;

  @NonNull
  public final TextView tvMuseum;

  @NonNull
  public final TextView tvRefundedCodes;

  @NonNull
  public final TextView tvTicketTitle;

  @NonNull
  public final TextView tvTillTime;

  @NonNull
  public final TextView tvUsedCodes;

  /**
   * Holds the colors variable. Subclasses write it in setColors, and getColors returns it. It
   * stays null until a value is set.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Stores views that the subclass has already found in the inflated tree. The subclass passes
   * them by position, so the parameter order here must match its argument list exactly.
   * _localFieldCount tells the base class how many observable fields it has to watch.
   */
  protected ActivityBookingOverViewDetailListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llActivatedPrioTickets, LinearLayout llBleepPasses,
      LinearLayout llEdit, LinearLayout llInfoActivatedTickets,
      LinearLayout llInfoBleepPasses, LinearLayout llInfoBookedTickets,
      LinearLayout llInfoRefundedTickets, LinearLayout llInfoUsedTickets,
      LinearLayout llRefundedPasses, LinearLayout llReserveDetails, LinearLayout llReserved,
      LinearLayout llRoot, LinearLayout llUnusedPasses, LinearLayout llUsedPasses,
      TextView tvActivatedCodes, TextView tvBleepPassesCodes, TextView tvBookedCodes,
      TextView tvDate, TextView tvFromTime, TextView tvFromTimeLabel, TextView tvMuseum,
      TextView tvRefundedCodes, TextView tvTicketTitle, TextView tvTillTime, TextView tvUsedCodes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llActivatedPrioTickets = llActivatedPrioTickets;
    this.llBleepPasses = llBleepPasses;
    this.llEdit = llEdit;
    this.llInfoActivatedTickets = llInfoActivatedTickets;
    this.llInfoBleepPasses = llInfoBleepPasses;
    this.llInfoBookedTickets = llInfoBookedTickets;
    this.llInfoRefundedTickets = llInfoRefundedTickets;
    this.llInfoUsedTickets = llInfoUsedTickets;
    this.llRefundedPasses = llRefundedPasses;
    this.llReserveDetails = llReserveDetails;
    this.llReserved = llReserved;
    this.llRoot = llRoot;
    this.llUnusedPasses = llUnusedPasses;
    this.llUsedPasses = llUsedPasses;
    this.tvActivatedCodes = tvActivatedCodes;
    this.tvBleepPassesCodes = tvBleepPassesCodes;
    this.tvBookedCodes = tvBookedCodes;
    this.tvDate = tvDate;
    this.tvFromTime = tvFromTime;
    this.tvFromTimeLabel = tvFromTimeLabel;
    this.tvMuseum = tvMuseum;
    this.tvRefundedCodes = tvRefundedCodes;
    this.tvTicketTitle = tvTicketTitle;
    this.tvTillTime = tvTillTime;
    this.tvUsedCodes = tvUsedCodes;
  }

  /**
   * Abstract so the concrete binding decides how a new colors value is handled. A setVariable call
   * with the colors id also ends up here.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ActivityBookingOverViewDetailListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component. When attachToRoot is false, root still supplies
    // layout parameters for the inflated view but does not receive it as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityBookingOverViewDetailListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflation, view lookup and creation of the concrete binding all happen inside
    // inflateInternal for this layout id. The type argument only fixes the return type.
    return ViewDataBinding.<ActivityBookingOverViewDetailListItemBinding>inflateInternal(inflater, R.layout.activity_booking_over_view_detail_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBookingOverViewDetailListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent there are no container layout parameters, and the returned root view is not
    // attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityBookingOverViewDetailListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root together with false makes the same detached inflation that the one-argument
    // overload describes.
    return ViewDataBinding.<ActivityBookingOverViewDetailListItemBinding>inflateInternal(inflater, R.layout.activity_booking_over_view_detail_list_item, null, false, component);
  }

  @NonNull
  public static ActivityBookingOverViewDetailListItemBinding bind(@NonNull View view) {
    // The view must be the root of this layout, because the layout id below is what the base bind
    // uses to build the matching binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityBookingOverViewDetailListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding.
    return (ActivityBookingOverViewDetailListItemBinding)bind(component, view, R.layout.activity_booking_over_view_detail_list_item);
  }
}
