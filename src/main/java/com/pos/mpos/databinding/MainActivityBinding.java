/*
 * Declares the eight views of main_activity that a subclass supplies as final fields, plus the
 * Colors variable. The inflate overloads build a new tree from R.layout.main_activity and the bind
 * overloads wrap one already inflated. The overloads without a component pass DataBindingUtil's
 * default component on to the deprecated overloads.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Holds every view with an id from main_activity (the dashboard with its tiles and the navigation drawer), plus the bindable theme colours.
 */
@SuppressWarnings("unchecked")
public abstract class MainActivityBinding extends ViewDataBinding {

  /**
   * Not the root: the implementation fills it from slot 1.
   */
  @NonNull
  public final CoordinatorLayout clMain;

  /**
   * Root of the layout, filled from slot 0; its tag is cleared when the binding is built.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView leftDrawerNavView;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final RecyclerView rvDashboard;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final TextView tvWelcome;

  /**
   * Written by the subclass's setColors, which requests no rebind.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Views arrive sorted by name, so clMain (slot 1) comes before the root drawerLayout (slot 0).
   */
  protected MainActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CoordinatorLayout clMain, DrawerLayout drawerLayout, NavigationView leftDrawerNavView, FrameLayout mainContainer, RecyclerView rvDashboard, Toolbar toolbar, TextView tvVersionName, TextView tvWelcome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clMain = clMain;
    this.drawerLayout = drawerLayout;
    this.leftDrawerNavView = leftDrawerNavView;
    this.mainContainer = mainContainer;
    this.rvDashboard = rvDashboard;
    this.toolbar = toolbar;
    this.tvVersionName = tvVersionName;
    this.tvWelcome = tvWelcome;
  }

  /**
   * Abstract here; the implementation only stores the value.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  /**
   * Null until setColors is called.
   */
  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Has no parent, so the layout params on the layout's root are not applied.
   */
  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainActivityBinding>inflateInternal(inflater, R.layout.main_activity, null, false, component);
  }

  /**
   * With attachToParent true the tree is added to parent; parent also supplies the layout params.
   */
  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<MainActivityBinding>inflateInternal(inflater, R.layout.main_activity, parent, attachToParent, component);
  }

  /**
   * Wraps a view already inflated from main_activity.
   */
  public static MainActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MainActivityBinding)bind(component, view, R.layout.main_activity);
  }
}
