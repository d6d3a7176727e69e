/*
 * Gives typed access to the views of the activate-pass-completed activity layout (its drawer,
 * navigation view and toolbar) plus a bindable colour theme. A caller gets an instance by
 * inflating the layout through one of the static inflate methods, or by wrapping an already
 * inflated view with bind. The overloads without a component look up the default binding component
 * and pass it to the overloads that take one, and those hand this layout's id to ViewDataBinding.
 * The subclass supplies setColors and writes the shared mColors field that getColors reads.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

@SuppressWarnings("unchecked")
public abstract class ShopPaymentPriopassActivityActivatePrioPassCompletedBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView leftDrawerNavView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds the theme last given to setColors; it is null until then, and getColors returns it
   * unchanged.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The three view references are fixed here from the view array the subclass maps, so they stay
   * the same for the life of the binding; _localFieldCount goes straight to ViewDataBinding.
   */
  protected ShopPaymentPriopassActivityActivatePrioPassCompletedBinding(Object _bindingComponent,
      View _root, int _localFieldCount, DrawerLayout drawerLayout, NavigationView leftDrawerNavView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.leftDrawerNavView = leftDrawerNavView;
    this.toolbar = toolbar;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * With attachToRoot true, the inflated tree is added to root; root may be null, in which case
   * nothing is attached.
   */
  @NonNull
  public static ShopPaymentPriopassActivityActivatePrioPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentPriopassActivityActivatePrioPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ShopPaymentPriopassActivityActivatePrioPassCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_priopass_activity_activate_prio_pass_completed, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, which is the same as the four-argument overload
   * called with null and false.
   */
  @NonNull
  public static ShopPaymentPriopassActivityActivatePrioPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentPriopassActivityActivatePrioPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ShopPaymentPriopassActivityActivatePrioPassCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_priopass_activity_activate_prio_pass_completed, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout instead of inflating a new one; the
   * cast in the two-argument overload assumes the view came from this layout id.
   */
  public static ShopPaymentPriopassActivityActivatePrioPassCompletedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopPaymentPriopassActivityActivatePrioPassCompletedBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ShopPaymentPriopassActivityActivatePrioPassCompletedBinding)bind(component, view, R.layout.shop_payment_priopass_activity_activate_prio_pass_completed);
  }
}
