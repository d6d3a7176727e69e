/*
 * Declares the typed view handle for the activity_prio_scanner_group_check layout: 37 public final
 * view references, among them two buttons, a RecyclerView and a NestedScrollView, plus a bindable
 * Colors value. Callers get it from inflate, which builds the layout, or from bind, which wraps an
 * existing tree. The overloads without a component forward DataBindingUtil's default one. A
 * subclass implements setColors and passes every view to the protected constructor.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

/**
 * Only storage and factory methods live at this level; the dirty tracking and binding pass that
 * ViewDataBinding requires come from a subclass.
 */
public abstract class ActivityPrioScannerGroupCheckBinding extends ViewDataBinding {
  /**
   * Every view field is non-null and final, fixed for the binding's lifetime, so code holding the
   * binding can read them without null checks.
   */
  @NonNull
  public final LinearLayout LLFromLayoutParent;

  @NonNull
  public final TextView TvTotalLabel;

  /**
   * Neither button gets a listener anywhere in this class; any click behaviour must be attached by
   * the code that inflates the layout.
   */
  @NonNull
  public final Button btnAllowGroupToEnter;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final ImageView ivAlertTimer;

  @NonNull
  public final ImageView ivCheckIn;

  @NonNull
  public final ImageView ivReservationTimer;

  @NonNull
  public final LinearLayout llAlert;

  @NonNull
  public final LinearLayout llArrow;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llConfirm;

  @NonNull
  public final LinearLayout llConfirmOrCancelParent;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llDay;

  @NonNull
  public final LinearLayout llFromLayout;

  @NonNull
  public final LinearLayout llNonSpecifiTill;

  @NonNull
  public final LinearLayout llNonSpecificFrom;

  @NonNull
  public final LinearLayout llPrepaidParent;

  @NonNull
  public final LinearLayout llShowUnusedPasses;

  @NonNull
  public final LinearLayout llSpecific;

  @NonNull
  public final LinearLayout llTimerParent;

  /**
   * A NestedScrollView can cooperate with nested-scrolling children such as RecyclerView; this
   * class sets no scroll behaviour of its own.
   */
  @NonNull
  public final NestedScrollView nsScrollView;

  /**
   * A RecyclerView shows no items until it has a layout manager and an adapter, and this binding
   * supplies neither.
   */
  @NonNull
  public final RecyclerView rvUnusedTickets;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvFromTime;

  @NonNull
  public final TextView tvReservationTimeLabelText;

  @NonNull
  public final TextView tvReservationTimeValue;

  @NonNull
  public final TextView tvReservedCount;

  @NonNull
  public final TextView tvShortDesc;

  @NonNull
  public final TextView tvTicketTitle;

  @NonNull
  public final TextView tvTill;

  @NonNull
  public final TextView tvTimeLabelText;

  @NonNull
  public final TextView tvTimeValue;

  @NonNull
  public final TextView tvTotalValue;

  /**
   * Last value passed to setColors, null until the first call; the Bindable mark makes colors a
   * property that can take part in change notification.
   */
  @Bindable
  protected Colors mColors;

  /**
   * Arguments must come in exactly this order because the subclass passes views positionally;
   * swapping two of the same type, such as tvFrom and tvTill, would still compile but leave each
   * field pointing at the other view.
   */
  protected ActivityPrioScannerGroupCheckBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout LLFromLayoutParent, TextView TvTotalLabel,
      Button btnAllowGroupToEnter, Button btnReject, ImageView ivAlertTimer, ImageView ivCheckIn,
      ImageView ivReservationTimer, LinearLayout llAlert, LinearLayout llArrow, LinearLayout llCancel,
      LinearLayout llConfirm, LinearLayout llConfirmOrCancelParent, LinearLayout llContainer,
      LinearLayout llDay, LinearLayout llFromLayout, LinearLayout llNonSpecifiTill,
      LinearLayout llNonSpecificFrom, LinearLayout llPrepaidParent, LinearLayout llShowUnusedPasses,
      LinearLayout llSpecific, LinearLayout llTimerParent, NestedScrollView nsScrollView,
      RecyclerView rvUnusedTickets, TextView tvCancel, TextView tvConfirm, TextView tvDay,
      TextView tvFrom, TextView tvFromTime, TextView tvReservationTimeLabelText,
      TextView tvReservationTimeValue, TextView tvReservedCount, TextView tvShortDesc,
      TextView tvTicketTitle, TextView tvTill, TextView tvTimeLabelText, TextView tvTimeValue,
      TextView tvTotalValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.LLFromLayoutParent = LLFromLayoutParent;
    this.TvTotalLabel = TvTotalLabel;
    this.btnAllowGroupToEnter = btnAllowGroupToEnter;
    this.btnReject = btnReject;
    this.ivAlertTimer = ivAlertTimer;
    this.ivCheckIn = ivCheckIn;
    this.ivReservationTimer = ivReservationTimer;
    this.llAlert = llAlert;
    this.llArrow = llArrow;
    this.llCancel = llCancel;
    this.llConfirm = llConfirm;
    this.llConfirmOrCancelParent = llConfirmOrCancelParent;
    this.llContainer = llContainer;
    this.llDay = llDay;
    this.llFromLayout = llFromLayout;
    this.llNonSpecifiTill = llNonSpecifiTill;
    this.llNonSpecificFrom = llNonSpecificFrom;
    this.llPrepaidParent = llPrepaidParent;
    this.llShowUnusedPasses = llShowUnusedPasses;
    this.llSpecific = llSpecific;
    this.llTimerParent = llTimerParent;
    this.nsScrollView = nsScrollView;
    this.rvUnusedTickets = rvUnusedTickets;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvDay = tvDay;
    this.tvFrom = tvFrom;
    this.tvFromTime = tvFromTime;
    this.tvReservationTimeLabelText = tvReservationTimeLabelText;
    this.tvReservationTimeValue = tvReservationTimeValue;
    this.tvReservedCount = tvReservedCount;
    this.tvShortDesc = tvShortDesc;
    this.tvTicketTitle = tvTicketTitle;
    this.tvTill = tvTill;
    this.tvTimeLabelText = tvTimeLabelText;
    this.tvTimeValue = tvTimeValue;
    this.tvTotalValue = tvTotalValue;
  }

  /**
   * The subclass decides whether storing a new value also marks it dirty and schedules a rebind.
   */
  public abstract void setColors(@Nullable Colors colors);

  @Nullable
  public Colors getColors() {
    return mColors;
  }

  /**
   * root provides layout parameters for the new tree; attachToRoot decides whether the tree is
   * also added to root as a child.
   */
  @NonNull
  public static ActivityPrioScannerGroupCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerGroupCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_prio_scanner_group_check and returns the binding
    // attached to the new tree.
    return ViewDataBinding.<ActivityPrioScannerGroupCheckBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_group_check, root, attachToRoot, component);
  }

  /**
   * With no parent, the returned root is detached and must be added to a hierarchy by the caller,
   * for example through setContentView.
   */
  @NonNull
  public static ActivityPrioScannerGroupCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerGroupCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrioScannerGroupCheckBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_group_check, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating it again.
   */
  @NonNull
  public static ActivityPrioScannerGroupCheckBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerGroupCheckBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns ViewDataBinding; this cast holds only when the layout id resolves to
    // this binding type.
    return (ActivityPrioScannerGroupCheckBinding)bind(component, view, R.layout.activity_prio_scanner_group_check);
  }
}
