/*
 * Gives typed access to the result layout shown beside the scanner: twenty views in all. Among
 * them are the header and message views, the status icon, a RecyclerView, a yes/no pair inside
 * llAlert, the next control, and reject and accept buttons in voucherL, plus a stored Colors
 * value. The inflate overloads build the tree from
 * R.layout.fragment_prio_scanner_dual_screen_expired_tickets, and bind attaches to an existing
 * one. The constructor fills every final view field, and callers then show, hide or fill these
 * views and attach listeners to the buttons themselves.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

/**
 * Binding for fragment_prio_scanner_dual_screen_expired_tickets; the result shown beside the scanner, with the voucher exception buttons.
 */
public abstract class FragmentPrioScannerDualScreenExpiredTicketsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final Button btnAcceptVoucher;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnRejectVoucher;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout llAlert;

  @NonNull
  public final LinearLayout llTicketHeader;

  @NonNull
  public final LinearLayout llbtnNext;

  @NonNull
  public final LinearLayout llcontainer;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final RecyclerView timeBasedTypes;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvTicketTitle;

  @NonNull
  public final TextView tvTicketType;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout voucherL;

  /**
   * Null until setColors runs. Nothing in this class reads it except getColors.
   */
  @Bindable
  protected Colors mColors;

  /**
   * All twenty views arrive in alphabetical order of the field names, from bottomLayout to
   * voucherL. A subclass must pass them in exactly this order, because neighbouring parameters
   * share types: an error between btnNo and btnYes, for example, would still compile.
   */
  protected FragmentPrioScannerDualScreenExpiredTicketsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomLayout, Button btnAcceptVoucher, Button btnNo, Button btnRejectVoucher, Button btnYes, ImageView ivNext, ImageView ivStatus, LinearLayout llAlert, LinearLayout llTicketHeader, LinearLayout llbtnNext, LinearLayout llcontainer, LinearLayout messageLayout, RecyclerView timeBasedTypes, TextView tvMessage, TextView tvNext, TextView tvTicketTitle, TextView tvTicketType, TextView tvTime, TextView tvTitle, LinearLayout voucherL) {
    // _localFieldCount tells the base how many observable fields to track. The shown subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.btnAcceptVoucher = btnAcceptVoucher;
    this.btnNo = btnNo;
    this.btnRejectVoucher = btnRejectVoucher;
    this.btnYes = btnYes;
    this.ivNext = ivNext;
    this.ivStatus = ivStatus;
    this.llAlert = llAlert;
    this.llTicketHeader = llTicketHeader;
    this.llbtnNext = llbtnNext;
    this.llcontainer = llcontainer;
    this.messageLayout = messageLayout;
    this.timeBasedTypes = timeBasedTypes;
    this.tvMessage = tvMessage;
    this.tvNext = tvNext;
    this.tvTicketTitle = tvTicketTitle;
    this.tvTicketType = tvTicketType;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.voucherL = voucherL;
  }

  /**
   * Colors are stored only; no view of this layout is bound to them.
   */
  public abstract void setColors(@Nullable Colors colors);

  @Nullable
  public Colors getColors() {
    return mColors;
  }

  @NonNull
  public static FragmentPrioScannerDualScreenExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component. A fragment typically passes its container with attachToRoot
    // false, so the container only provides layout params while the fragment manager adds the
    // view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrioScannerDualScreenExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout by id and returns the binding type fixed by the type argument. A null
    // component acts like the default.
    return ViewDataBinding.<FragmentPrioScannerDualScreenExpiredTicketsBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner_dual_screen_expired_tickets, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPrioScannerDualScreenExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not applied and the tree is
    // returned detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrioScannerDualScreenExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPrioScannerDualScreenExpiredTicketsBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner_dual_screen_expired_tickets, null, false, component);
  }

  @NonNull
  public static FragmentPrioScannerDualScreenExpiredTicketsBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrioScannerDualScreenExpiredTicketsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the library match the view to this binding before the cast narrows it.
    return (FragmentPrioScannerDualScreenExpiredTicketsBinding)bind(component, view, R.layout.fragment_prio_scanner_dual_screen_expired_tickets);
  }
}
