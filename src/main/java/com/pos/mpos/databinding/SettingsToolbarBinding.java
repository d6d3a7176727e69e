/*
 * Binding for settings_toolbar that exposes no views, only the Colors variable. The inflate
 * overloads build a new tree from the layout and the bind overloads wrap one already inflated. The
 * overloads without a component pass DataBindingUtil's default component on to the deprecated
 * overloads.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Holds every view with an id from settings_toolbar (the toolbar of the settings screens), plus the bindable theme colours.
 */
@SuppressWarnings("unchecked")
public abstract class SettingsToolbarBinding extends ViewDataBinding {

  /**
   * The only state here; written by the subclass's setColors.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Takes no views, so the layout's views are reached only through getRoot().
   */
  protected SettingsToolbarBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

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
  public static SettingsToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingsToolbarBinding>inflateInternal(inflater, R.layout.settings_toolbar, null, false, component);
  }

  /**
   * With attachToParent true the tree is added to parent; parent also supplies the layout params.
   */
  @NonNull
  public static SettingsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<SettingsToolbarBinding>inflateInternal(inflater, R.layout.settings_toolbar, parent, attachToParent, component);
  }

  /**
   * Wraps a view already inflated from settings_toolbar.
   */
  public static SettingsToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsToolbarBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SettingsToolbarBinding)bind(component, view, R.layout.settings_toolbar);
  }
}
