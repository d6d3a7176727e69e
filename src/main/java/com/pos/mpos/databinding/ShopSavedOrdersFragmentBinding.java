/*
 * Declares the typed view handles and theme variable for the saved-orders fragment layout, plus
 * static factories that inflate or bind it. The root coordinator layout, a view pager and a
 * toolbar are exposed as public final fields set once by the constructor. The colors palette lives
 * in the bindable mColors field, and subclasses choose how to apply it. Every inflate and bind
 * overload ends in one library call with this layout's resource id.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ShopSavedOrdersFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout clayout;

  @NonNull
  public final ViewPager pagerContent;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Bindable for property-change listeners; stays null until setColors stores a palette.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * View arguments come in field order; the subclass must pass them in this exact sequence.
   */
  protected ShopSavedOrdersFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CoordinatorLayout clayout, ViewPager pagerContent, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clayout = clayout;
    this.pagerContent = pagerContent;
    this.toolbar = toolbar;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ShopSavedOrdersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSavedOrdersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // view itself.
    return ViewDataBinding.<ShopSavedOrdersFragmentBinding>inflateInternal(inflater, R.layout.shop_saved_orders_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ShopSavedOrdersFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSavedOrdersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the root gets no container layout parameters.
    return ViewDataBinding.<ShopSavedOrdersFragmentBinding>inflateInternal(inflater, R.layout.shop_saved_orders_fragment, null, false, component);
  }

  public static ShopSavedOrdersFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopSavedOrdersFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a saved-orders layout for the narrowing cast to succeed.
    return (ShopSavedOrdersFragmentBinding)bind(component, view, R.layout.shop_saved_orders_fragment);
  }
}
