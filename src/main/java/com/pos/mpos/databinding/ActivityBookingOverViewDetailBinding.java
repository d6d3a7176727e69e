/*
 * Holds a typed reference to each identified view of the booking overview detail layout and one
 * bindable theme-colour variable, and offers static factories that inflate that layout or attach
 * to an already inflated one. The overloads without a component fetch DataBindingUtil's default
 * component and delegate to the component-taking overloads, which hand
 * R.layout.activity_booking_over_view_detail to ViewDataBinding. The abstract setColors is
 * supplied by ActivityBookingOverViewDetailBindingImpl, which stores the value in mColors for
 * getColors and its binding pass to read. All view fields are final and set once in the
 * constructor, so every view must already be resolved before an instance exists.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Abstract because the concrete subclass supplies setColors and the rebinding logic; callers get
 * an instance through inflate or bind rather than by calling the protected constructor.
 */
public abstract class ActivityBookingOverViewDetailBinding extends ViewDataBinding {
  /**
   * Each view field below is final and marked NonNull, but the constructor stores what it is given
   * without checking, so the caller must pass views that were actually found in the layout.
   */
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout llActivatedPrioTickets;

  @NonNull
  public final LinearLayout llBleepPasses;

  @NonNull
  public final LinearLayout llBookingEmail;

  @NonNull
  public final LinearLayout llBookingName;

  @NonNull
  public final LinearLayout llCashierName;

  @NonNull
  public final LinearLayout llClient;

  @NonNull
  public final LinearLayout llCombiDiscount;

  @NonNull
  public final LinearLayout llEdit;

  @NonNull
  public final LinearLayout llEditOrderDetails;

  @NonNull
  public final LinearLayout llFooter;

  @NonNull
  public final LinearLayout llGroupName;

  @NonNull
  public final LinearLayout llHotelName;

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
  public final LinearLayout llMerChantReference;

  @NonNull
  public final LinearLayout llNote;

  @NonNull
  public final LinearLayout llOptionDiscount;

  @NonNull
  public final LinearLayout llPartnerName;

  @NonNull
  public final LinearLayout llRefundedPasses;

  @NonNull
  public final LinearLayout llReserved;

  @NonNull
  public final LinearLayout llReservedChild;

  @NonNull
  public final LinearLayout llUnusedPasses;

  @NonNull
  public final LinearLayout llUsedPasses;

  /**
   * Root of the layout; the concrete binding fills it from slot 0 of its mapped views and clears
   * its tag after construction.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RecyclerView rvExtraOptions;

  @NonNull
  public final RecyclerView rvSubTicketList;

  @NonNull
  public final RecyclerView rvTicketTable;

  /**
   * Its background follows colorPrimaryDark of the colors variable whenever the concrete binding
   * runs a binding pass.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvActivatedCodes;

  @NonNull
  public final TextView tvBleepPassesCodes;

  @NonNull
  public final TextView tvBookedCodes;

  @NonNull
  public final TextView tvBookingEmail;

  @NonNull
  public final TextView tvBookingName;

  @NonNull
  public final TextView tvCancelOrder;

  @NonNull
  public final TextView tvCashierName;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvClientReference;

  @NonNull
  public final TextView tvCombi;

  @NonNull
  public final TextView tvCombiDiscount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFromTime;

  @NonNull
  public final TextView tvFromTimeLabel;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvHotelName;

  @NonNull
  public final TextView tvMerChantReference;

  @NonNull
  public final TextView tvMuseum;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvOptionDiscount;

  @NonNull
  public final TextView tvPartnerName;

  @NonNull
  public final TextView tvPaymentMethod;

  @NonNull
  public final TextView tvReference;

  @NonNull
  public final TextView tvRefundedCodes;

  /**
   * Its background follows colorPrimary of the colors variable; together with toolbar it is one of
   * only two views the binding pass writes to.
   */
  @NonNull
  public final TextView tvSingle;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTicketTitle;

  @NonNull
  public final TextView tvTillLabel;

  @NonNull
  public final TextView tvTillTime;

  @NonNull
  public final TextView tvUsedCodes;

  /**
   * Plain View rather than a widget subtype; the concrete binding fills it from slot 61.
   */
  @NonNull
  public final View view;

  /**
   * Backing store for the bindable colors variable, written only by the concrete setColors. It is
   * null until set, and the binding pass then falls back to colour value 0 for both backgrounds.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the concrete binding
   * passes 0. Many parameters share a type, so a caller that swaps two arguments still compiles
   * but wires the wrong view to a field; argument order must match this list exactly.
   */
  protected ActivityBookingOverViewDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, LinearLayout llActivatedPrioTickets,
      LinearLayout llBleepPasses, LinearLayout llBookingEmail, LinearLayout llBookingName,
      LinearLayout llCashierName, LinearLayout llClient, LinearLayout llCombiDiscount,
      LinearLayout llEdit, LinearLayout llEditOrderDetails, LinearLayout llFooter,
      LinearLayout llGroupName, LinearLayout llHotelName, LinearLayout llInfoActivatedTickets,
      LinearLayout llInfoBleepPasses, LinearLayout llInfoBookedTickets,
      LinearLayout llInfoRefundedTickets, LinearLayout llInfoUsedTickets,
      LinearLayout llMerChantReference, LinearLayout llNote, LinearLayout llOptionDiscount,
      LinearLayout llPartnerName, LinearLayout llRefundedPasses, LinearLayout llReserved,
      LinearLayout llReservedChild, LinearLayout llUnusedPasses, LinearLayout llUsedPasses,
      RelativeLayout rlRoot, RecyclerView rvExtraOptions, RecyclerView rvSubTicketList,
      RecyclerView rvTicketTable, Toolbar toolbar, TextView tvActivatedCodes,
      TextView tvBleepPassesCodes, TextView tvBookedCodes, TextView tvBookingEmail,
      TextView tvBookingName, TextView tvCancelOrder, TextView tvCashierName, TextView tvChannel,
      TextView tvClientReference, TextView tvCombi, TextView tvCombiDiscount, TextView tvDate,
      TextView tvFromTime, TextView tvFromTimeLabel, TextView tvGroupName, TextView tvHotelName,
      TextView tvMerChantReference, TextView tvMuseum, TextView tvNote, TextView tvOptionDiscount,
      TextView tvPartnerName, TextView tvPaymentMethod, TextView tvReference,
      TextView tvRefundedCodes, TextView tvSingle, TextView tvStatus, TextView tvTicketTitle,
      TextView tvTillLabel, TextView tvTillTime, TextView tvUsedCodes, View view) {
    // Must run first so the root view and the component are registered with ViewDataBinding before
    // any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.llActivatedPrioTickets = llActivatedPrioTickets;
    this.llBleepPasses = llBleepPasses;
    this.llBookingEmail = llBookingEmail;
    this.llBookingName = llBookingName;
    this.llCashierName = llCashierName;
    this.llClient = llClient;
    this.llCombiDiscount = llCombiDiscount;
    this.llEdit = llEdit;
    this.llEditOrderDetails = llEditOrderDetails;
    this.llFooter = llFooter;
    this.llGroupName = llGroupName;
    this.llHotelName = llHotelName;
    this.llInfoActivatedTickets = llInfoActivatedTickets;
    this.llInfoBleepPasses = llInfoBleepPasses;
    this.llInfoBookedTickets = llInfoBookedTickets;
    this.llInfoRefundedTickets = llInfoRefundedTickets;
    this.llInfoUsedTickets = llInfoUsedTickets;
    this.llMerChantReference = llMerChantReference;
    this.llNote = llNote;
    this.llOptionDiscount = llOptionDiscount;
    this.llPartnerName = llPartnerName;
    this.llRefundedPasses = llRefundedPasses;
    this.llReserved = llReserved;
    this.llReservedChild = llReservedChild;
    this.llUnusedPasses = llUnusedPasses;
    this.llUsedPasses = llUsedPasses;
    this.rlRoot = rlRoot;
    this.rvExtraOptions = rvExtraOptions;
    this.rvSubTicketList = rvSubTicketList;
    this.rvTicketTable = rvTicketTable;
    this.toolbar = toolbar;
    this.tvActivatedCodes = tvActivatedCodes;
    this.tvBleepPassesCodes = tvBleepPassesCodes;
    this.tvBookedCodes = tvBookedCodes;
    this.tvBookingEmail = tvBookingEmail;
    this.tvBookingName = tvBookingName;
    this.tvCancelOrder = tvCancelOrder;
    this.tvCashierName = tvCashierName;
    this.tvChannel = tvChannel;
    this.tvClientReference = tvClientReference;
    this.tvCombi = tvCombi;
    this.tvCombiDiscount = tvCombiDiscount;
    this.tvDate = tvDate;
    this.tvFromTime = tvFromTime;
    this.tvFromTimeLabel = tvFromTimeLabel;
    this.tvGroupName = tvGroupName;
    this.tvHotelName = tvHotelName;
    this.tvMerChantReference = tvMerChantReference;
    this.tvMuseum = tvMuseum;
    this.tvNote = tvNote;
    this.tvOptionDiscount = tvOptionDiscount;
    this.tvPartnerName = tvPartnerName;
    this.tvPaymentMethod = tvPaymentMethod;
    this.tvReference = tvReference;
    this.tvRefundedCodes = tvRefundedCodes;
    this.tvSingle = tvSingle;
    this.tvStatus = tvStatus;
    this.tvTicketTitle = tvTicketTitle;
    this.tvTillLabel = tvTillLabel;
    this.tvTillTime = tvTillTime;
    this.tvUsedCodes = tvUsedCodes;
    this.view = view;
  }

  /**
   * Implementations must store the value in mColors and schedule a rebind, otherwise getColors and
   * the displayed backgrounds disagree.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    // Returns the last value passed to setColors, or null if none has been set.
    return mColors;
  }

  @NonNull
  public static ActivityBookingOverViewDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters for the inflated view, and attachToRoot decides whether the
    // view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBookingOverViewDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated because it takes an explicit component; inflateInternal inflates the layout id
    // and returns the binding created for it.
    return ViewDataBinding.<ActivityBookingOverViewDetailBinding>inflateInternal(inflater, R.layout.activity_booking_over_view_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBookingOverViewDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters from a parent are not applied and the view is
    // not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBookingOverViewDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attach, which is what the parent-less inflate relies on.
    return ViewDataBinding.<ActivityBookingOverViewDetailBinding>inflateInternal(inflater, R.layout.activity_booking_over_view_detail, null, false, component);
  }

  @NonNull
  public static ActivityBookingOverViewDetailBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, for example by setContentView; uses the
    // default component like the other short overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBookingOverViewDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind looks the binding up by layout id; the cast assumes the view was
    // inflated from activity_booking_over_view_detail and fails with ClassCastException otherwise.
    return (ActivityBookingOverViewDetailBinding)bind(component, view, R.layout.activity_booking_over_view_detail);
  }
}
