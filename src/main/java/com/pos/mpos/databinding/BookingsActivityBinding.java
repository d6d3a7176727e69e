/*
 * Gives typed access to the views of the bookings_activity layout and carries one bindable
 * theme-colors value. Every static inflate and bind factory ends in ViewDataBinding, which
 * inflates or wraps the layout and hands back the concrete subclass. That subclass fills the final
 * view fields through the constructor and applies the colors when a binding pass runs. The
 * overloads without a component pass DataBindingUtil's default component.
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

public abstract class BookingsActivityBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView leftDrawerNavView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written by the subclass's setColors and read by getColors and by the binding pass; it stays
   * null until a value is set.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  protected BookingsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, NavigationView leftDrawerNavView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.leftDrawerNavView = leftDrawerNavView;
    this.toolbar = toolbar;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind, so the views change on
   * the next binding pass rather than inside this call.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static BookingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BookingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated hierarchy is added to root; when false, root is only
    // used to size the layout.
    return ViewDataBinding.inflateInternal(inflater, R.layout.bookings_activity, root, attachToRoot, component);
  }

  @NonNull
  public static BookingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BookingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.bookings_activity, null, false, component);
  }

  public static BookingsActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BookingsActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (BookingsActivityBinding)bind(component, view, R.layout.bookings_activity);
  }
}
