/*
 * Lets callers inflate or bind the shop_activity layout and reach its views as typed fields. The
 * static inflate and bind methods pass the layout id to the data binding library, which creates
 * the implementing subclass. That subclass casts each view out of its bindings array and passes it
 * to the protected constructor, which keeps it in a final field. The colours sit in mColors,
 * written by the subclass's setColors and read back through getColors.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds every view with an id from shop_activity (the sell-tickets hub: drawer, search bar, category tabs, main container), plus the bindable theme colours.
 */
public abstract class ShopActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingSearchView floatingSearchView;

  @NonNull
  public final NavigationView leftDrawerNavView;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final CoordinatorLayout shopClayout;

  @NonNull
  public final TabLayout tabCategories;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Marked bindable so the library treats it as a layout variable; it stays null until setColors
   * stores a value.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * _localFieldCount is how many observable fields the subclass watches; each view argument
   * arrives already cast, and the final fields never change afterwards.
   */
  protected ShopActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, DrawerLayout drawerLayout, FloatingSearchView floatingSearchView, NavigationView leftDrawerNavView, FrameLayout mainContainer, CoordinatorLayout shopClayout, TabLayout tabCategories, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.drawerLayout = drawerLayout;
    this.floatingSearchView = floatingSearchView;
    this.leftDrawerNavView = leftDrawerNavView;
    this.mainContainer = mainContainer;
    this.shopClayout = shopClayout;
    this.tabCategories = tabCategories;
    this.toolbar = toolbar;
  }

  /**
   * Declared here so callers can set colours through the base type; the implementing subclass also
   * reaches it through setVariable.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Uses the default component from DataBindingUtil, which is null unless one was set; root
   * supplies layout parameters, and attachToRoot true also adds the inflated tree to root.
   */
  @NonNull
  public static ShopActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShopActivityBinding>inflateInternal(inflater, R.layout.shop_activity, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root view has no parent layout
   * parameters until a caller adds it somewhere.
   */
  @NonNull
  public static ShopActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShopActivityBinding>inflateInternal(inflater, R.layout.shop_activity, null, false, component);
  }

  /**
   * view should be the root of an already inflated shop_activity layout; its existing views are
   * wrapped, nothing new is inflated.
   */
  @NonNull
  public static ShopActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (ShopActivityBinding)bind(component, view, R.layout.shop_activity);
  }
}
