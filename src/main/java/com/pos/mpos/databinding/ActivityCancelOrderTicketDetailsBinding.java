/*
 * Holds typed references to the views with ids in the cancel-order ticket details layout, plus one
 * bindable theme-colors value, and offers static factories that either inflate that layout or wrap
 * an already inflated view tree. The inflate and bind overloads without a component argument pass
 * DataBindingUtil's default component to their deprecated counterparts. Those counterparts hand
 * the layout resource to the ViewDataBinding helpers, which build the concrete subclass. That
 * subclass fills the final view fields through the protected constructor, in the exact order the
 * constructor lists them. Colors are written only through the abstract setColors and read back
 * through getColors.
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

@SuppressWarnings("unchecked")
public abstract class ActivityCancelOrderTicketDetailsBinding extends ViewDataBinding {

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout llActivatedPrioTickets;

  @NonNull
  public final LinearLayout llBookingEmail;

  @NonNull
  public final LinearLayout llBookingName;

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
  public final LinearLayout llInfoActivatedTickets;

  @NonNull
  public final LinearLayout llInfoBookedTickets;

  @NonNull
  public final LinearLayout llInfoUsedTickets;

  @NonNull
  public final LinearLayout llMerChantReference;

  @NonNull
  public final LinearLayout llNote;

  @NonNull
  public final LinearLayout llReserved;

  @NonNull
  public final LinearLayout llTicket;

  @NonNull
  public final LinearLayout llUnusedPasses;

  @NonNull
  public final LinearLayout llUsedPasses;

  /**
   * Root of the layout. The concrete subclass takes it from slot 0 of its mapped bindings, so it
   * is the view that getRoot returns after inflate.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  /**
   * The binding never sets adapters or layout managers on either list; callers must attach them
   * before anything is shown.
   */
  @NonNull
  public final RecyclerView rvExtraOptions;

  @NonNull
  public final RecyclerView rvTicketTable;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvActivatedCodes;

  @NonNull
  public final TextView tvBookedCodes;

  @NonNull
  public final TextView tvBookingEmail;

  @NonNull
  public final TextView tvBookingName;

  @NonNull
  public final TextView tvCancelOrder;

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
  public final TextView tvMerChantReference;

  @NonNull
  public final TextView tvMuseum;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvPaymentMethod;

  @NonNull
  public final TextView tvReference;

  /**
   * The only view whose appearance the concrete binding changes: its background follows the
   * primary color of mColors.
   */
  @NonNull
  public final TextView tvSingle;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTicketTitle;

  @NonNull
  public final TextView tvTillTime;

  @NonNull
  public final TextView tvUsedCodes;

  @NonNull
  public final View view;

  /**
   * Bindable theme-colors variable. It stays null until setColors assigns it, and getColors
   * returns it as it is.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Each view argument is stored in the same-named final field. Callers must pass them in exactly
   * this parameter order, because the subclass supplies them positionally from its mapped array;
   * swapping two views of the same type would still compile but wire the wrong view.
   * _localFieldCount is the number of observable fields the binding watches and goes straight to
   * ViewDataBinding.
   */
  protected ActivityCancelOrderTicketDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, LinearLayout llActivatedPrioTickets,
      LinearLayout llBookingEmail, LinearLayout llBookingName, LinearLayout llClient,
      LinearLayout llCombiDiscount, LinearLayout llEdit, LinearLayout llEditOrderDetails,
      LinearLayout llFooter, LinearLayout llInfoActivatedTickets,
      LinearLayout llInfoBookedTickets, LinearLayout llInfoUsedTickets,
      LinearLayout llMerChantReference, LinearLayout llNote, LinearLayout llReserved,
      LinearLayout llTicket, LinearLayout llUnusedPasses, LinearLayout llUsedPasses,
      RelativeLayout rlRoot, RecyclerView rvExtraOptions, RecyclerView rvTicketTable,
      Toolbar toolbar, TextView tvActivatedCodes, TextView tvBookedCodes, TextView tvBookingEmail,
      TextView tvBookingName, TextView tvCancelOrder, TextView tvChannel,
      TextView tvClientReference, TextView tvCombi, TextView tvCombiDiscount, TextView tvDate,
      TextView tvFromTime, TextView tvFromTimeLabel, TextView tvMerChantReference,
      TextView tvMuseum, TextView tvNote, TextView tvPaymentMethod, TextView tvReference,
      TextView tvSingle, TextView tvStatus, TextView tvTicketTitle, TextView tvTillTime,
      TextView tvUsedCodes, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.llActivatedPrioTickets = llActivatedPrioTickets;
    this.llBookingEmail = llBookingEmail;
    this.llBookingName = llBookingName;
    this.llClient = llClient;
    this.llCombiDiscount = llCombiDiscount;
    this.llEdit = llEdit;
    this.llEditOrderDetails = llEditOrderDetails;
    this.llFooter = llFooter;
    this.llInfoActivatedTickets = llInfoActivatedTickets;
    this.llInfoBookedTickets = llInfoBookedTickets;
    this.llInfoUsedTickets = llInfoUsedTickets;
    this.llMerChantReference = llMerChantReference;
    this.llNote = llNote;
    this.llReserved = llReserved;
    this.llTicket = llTicket;
    this.llUnusedPasses = llUnusedPasses;
    this.llUsedPasses = llUsedPasses;
    this.rlRoot = rlRoot;
    this.rvExtraOptions = rvExtraOptions;
    this.rvTicketTable = rvTicketTable;
    this.toolbar = toolbar;
    this.tvActivatedCodes = tvActivatedCodes;
    this.tvBookedCodes = tvBookedCodes;
    this.tvBookingEmail = tvBookingEmail;
    this.tvBookingName = tvBookingName;
    this.tvCancelOrder = tvCancelOrder;
    this.tvChannel = tvChannel;
    this.tvClientReference = tvClientReference;
    this.tvCombi = tvCombi;
    this.tvCombiDiscount = tvCombiDiscount;
    this.tvDate = tvDate;
    this.tvFromTime = tvFromTime;
    this.tvFromTimeLabel = tvFromTimeLabel;
    this.tvMerChantReference = tvMerChantReference;
    this.tvMuseum = tvMuseum;
    this.tvNote = tvNote;
    this.tvPaymentMethod = tvPaymentMethod;
    this.tvReference = tvReference;
    this.tvSingle = tvSingle;
    this.tvStatus = tvStatus;
    this.tvTicketTitle = tvTicketTitle;
    this.tvTillTime = tvTillTime;
    this.tvUsedCodes = tvUsedCodes;
    this.view = view;
  }

  /**
   * Abstract so that the concrete binding decides what a colors change triggers. Implementations
   * assign mColors, which getColors then exposes.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ActivityCancelOrderTicketDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses whatever default component DataBindingUtil currently holds. That value is null unless
    // one was set, which the two-argument overload accepts.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid compile time dependency on Data Binding Library on
   * Base Adapters. Project that uses Base Adapters should provide DataBindingComponent
   * through Gradle file:
   * <pre>
   *   <code>
   *   android {
   *      dataBinding {
   *          addDefaultAdapter false
   *      }
   *   }
   *   dependencies {
   *     implementation project(':library-base-adapters')
   *   }
   *   </code>
   * </pre>
   */
  @NonNull
  @Deprecated
  public static ActivityCancelOrderTicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToParent false. The root is therefore added to no view
    // group, and no parent supplies layout params for it.
    return ViewDataBinding.<ActivityCancelOrderTicketDetailsBinding>inflateInternal(
        inflater, R.layout.activity_cancel_order_ticket_details, null, false, component);
  }

  @NonNull
  public static ActivityCancelOrderTicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same default-component delegation as the single-argument inflate, but it keeps the caller's
    // parent and attach choice.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid compile time dependency on Data Binding Library on
   * Base Adapters. Project that uses Base Adapters should provide DataBindingComponent
   * through Gradle file:
   * <pre>
   *   <code>
   *   android {
   *      dataBinding {
   *          addDefaultAdapter false
   *      }
   *   }
   *   dependencies {
   *     implementation project(':library-base-adapters')
   *   }
   *   </code>
   * </pre>
   */
  @NonNull
  @Deprecated
  public static ActivityCancelOrderTicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true, the inflated root is added to parent. With false, parent only
    // supplies layout params for the root.
    return ViewDataBinding.<ActivityCancelOrderTicketDetailsBinding>inflateInternal(
        inflater, R.layout.activity_cancel_order_ticket_details, parent, attachToParent, component);
  }

  /**
   * Wraps a view tree already inflated from this layout instead of inflating a new one.
   */
  public static ActivityCancelOrderTicketDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid compile time dependency on Data Binding Library on
   * Base Adapters. Project that uses Base Adapters should provide DataBindingComponent
   * through Gradle file:
   * <pre>
   *   <code>
   *   android {
   *      dataBinding {
   *          addDefaultAdapter false
   *      }
   *   }
   *   dependencies {
   *     implementation project(':library-base-adapters')
   *   }
   *   </code>
   * </pre>
   */
  @Deprecated
  public static ActivityCancelOrderTicketDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only if the binding produced for this view and layout id is of this type.
    return (ActivityCancelOrderTicketDetailsBinding)bind(component, view, R.layout.activity_cancel_order_ticket_details);
  }
}
