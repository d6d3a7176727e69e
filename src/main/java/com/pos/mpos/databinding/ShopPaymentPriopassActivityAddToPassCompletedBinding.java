/*
 * Gives typed access to the views of the add-to-pass-completed activity layout (drawer, navigation
 * view and toolbar) together with a bindable colour theme. An instance comes either from inflating
 * the layout with one of the static inflate methods or from wrapping an existing view with bind.
 * Every path ends in ViewDataBinding with this layout's id, and the overloads without a component
 * fill in the default one. The subclass implements setColors, which writes the shared mColors
 * field that getColors returns.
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
public abstract class ShopPaymentPriopassActivityAddToPassCompletedBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView leftDrawerNavView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written by the subclass's setColors and read back by getColors; it is null until a theme is
   * set.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Assigns the three views once from the array the subclass builds; the local field count is
   * forwarded to ViewDataBinding untouched.
   */
  protected ShopPaymentPriopassActivityAddToPassCompletedBinding(Object _bindingComponent,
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
   * root may be null; attachToRoot decides whether the new tree is added to it.
   */
  @NonNull
  public static ShopPaymentPriopassActivityAddToPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentPriopassActivityAddToPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ShopPaymentPriopassActivityAddToPassCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_priopass_activity_add_to_pass_completed, root, attachToRoot, component);
  }

  /**
   * Equivalent to the four-argument overload with a null parent and attachToRoot false, so the
   * caller must add the returned root view itself.
   */
  @NonNull
  public static ShopPaymentPriopassActivityAddToPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentPriopassActivityAddToPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ShopPaymentPriopassActivityAddToPassCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_priopass_activity_add_to_pass_completed, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout; the cast in the two-argument overload
   * expects that layout's binding.
   */
  public static ShopPaymentPriopassActivityAddToPassCompletedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopPaymentPriopassActivityAddToPassCompletedBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ShopPaymentPriopassActivityAddToPassCompletedBinding)bind(component, view, R.layout.shop_payment_priopass_activity_add_to_pass_completed);
  }
}
