/*
 * Gives typed access to the seven views of the partially-cancel result layout and keeps a Colors
 * value that the subclass stores. The static inflate overloads build a new view tree from
 * R.layout.activity_prio_scanner_partially_cancel_tickets. The bind overloads attach to a tree
 * that already exists. Either way, the instance returned has every final view field filled by its
 * constructor. Callers then read views such as tvMessage, ivStatus or llbtnNext directly and never
 * look them up again.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

/**
 * Binding for activity_prio_scanner_partially_cancel_tickets; the result of a pass scanned to cancel a booking.
 */
public abstract class ActivityPrioScannerPartiallyCancelTicketsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout llbtnNext;

  @NonNull
  public final LinearLayout llcontainer;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvTime;

  /**
   * Null until setColors runs. getColors hands back whatever was last stored here, including null.
   */
  @Bindable
  protected Colors mColors;

  /**
   * Receives views the subclass has already located. The parameters follow the field names in
   * alphabetical order, not their place in the layout, so each view must be passed in its matching
   * position.
   */
  protected ActivityPrioScannerPartiallyCancelTicketsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivNext, ImageView ivStatus, LinearLayout llbtnNext, LinearLayout llcontainer, TextView tvMessage, TextView tvNext, TextView tvTime) {
    // _localFieldCount is how many observable fields the subclass tracks. The shown subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivNext = ivNext;
    this.ivStatus = ivStatus;
    this.llbtnNext = llbtnNext;
    this.llcontainer = llcontainer;
    this.tvMessage = tvMessage;
    this.tvNext = tvNext;
    this.tvTime = tvTime;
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
  public static ActivityPrioScannerPartiallyCancelTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the app-wide default component so callers need not pass one. With a non-null root
    // and attachToRoot false, root only provides layout params for the new tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerPartiallyCancelTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id and returns the binding typed by the generic argument. Passing null as
    // component has the same effect as passing no component.
    return ViewDataBinding.<ActivityPrioScannerPartiallyCancelTicketsBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_partially_cancel_tickets, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrioScannerPartiallyCancelTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the tree is not attached. The root's layout_ attributes have no
    // container to apply to until the tree is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerPartiallyCancelTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrioScannerPartiallyCancelTicketsBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_partially_cancel_tickets, null, false, component);
  }

  @NonNull
  public static ActivityPrioScannerPartiallyCancelTicketsBinding bind(@NonNull View view) {
    // Meant for a view that was already inflated from this layout. The layout id passed further
    // down lets the library pick this binding type for it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerPartiallyCancelTicketsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base return type. It relies on the view having come from the layout id
    // given here.
    return (ActivityPrioScannerPartiallyCancelTicketsBinding)bind(component, view, R.layout.activity_prio_scanner_partially_cancel_tickets);
  }
}
