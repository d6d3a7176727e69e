/*
 * Declares the typed handle for the activity_prio_scanner_expired_tickets layout: a toolbar, a
 * frame container, the linear root and a bindable Colors value. Instances come from the inflate
 * overloads, which build the tree, or from bind, which wraps one that exists. The overloads
 * without a component pass DataBindingUtil's default component to the deprecated overloads.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

public abstract class ActivityPrioScannerExpiredTicketsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llcontainer;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Last Colors value given to setColors, or null before any call.
   */
  @Bindable
  protected Colors mColors;

  /**
   * The subclass passes the root view as llcontainer, so that field and the binding's root are the
   * same view.
   */
  protected ActivityPrioScannerExpiredTicketsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llcontainer, FrameLayout mainContainer, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llcontainer = llcontainer;
    this.mainContainer = mainContainer;
    this.toolbar = toolbar;
  }

  /**
   * The subclass stores the value, sets a dirty bit and requests a rebind, so the change reaches
   * the views on the next pass rather than at once.
   */
  public abstract void setColors(@Nullable Colors colors);

  /**
   * Returns whatever setColors last stored, without reading any view.
   */
  @Nullable
  public Colors getColors() {
    return mColors;
  }

  /**
   * attachToRoot true adds the new tree to root; false uses root only for layout parameters.
   */
  @NonNull
  public static ActivityPrioScannerExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPrioScannerExpiredTicketsBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_expired_tickets, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, leaving the caller to attach the returned root view.
   */
  @NonNull
  public static ActivityPrioScannerExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrioScannerExpiredTicketsBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_expired_tickets, null, false, component);
  }

  /**
   * Wraps an existing view from this layout; the cast in the deprecated overload relies on the
   * layout id resolving to this binding type.
   */
  @NonNull
  public static ActivityPrioScannerExpiredTicketsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerExpiredTicketsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityPrioScannerExpiredTicketsBinding)bind(component, view, R.layout.activity_prio_scanner_expired_tickets);
  }
}
