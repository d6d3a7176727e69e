/*
 * Exposes the three content views of the drawer_nav_header_main layout (logo image, email text and
 * username text) as non-null fields, plus a bindable theme-colors variable. The static inflate and
 * bind factories go through ViewDataBinding with this layout id, and the library returns the
 * subclass that supplies the views.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

@SuppressWarnings("unused")
public abstract class DrawerNavHeaderMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView distributorLogo;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView username;

  /**
   * Colors variable; null until set. Only the subclass setter writes it.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The views are assigned by position. email and username are both TextViews, so swapping their
   * arguments would compile but cross the fields.
   */
  protected DrawerNavHeaderMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView distributorLogo, TextView email, TextView username) {
    super(_bindingComponent, _root, _localFieldCount);
    this.distributorLogo = distributorLogo;
    this.email = email;
    this.username = username;
  }

  /**
   * The subclass implements this; null is allowed.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static DrawerNavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component. With attachToRoot false, root only provides layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DrawerNavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DrawerNavHeaderMainBinding>inflateInternal(inflater, R.layout.drawer_nav_header_main, root, attachToRoot, component);
  }

  @NonNull
  public static DrawerNavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root view gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DrawerNavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DrawerNavHeaderMainBinding>inflateInternal(inflater, R.layout.drawer_nav_header_main, null, false, component);
  }

  public static DrawerNavHeaderMainBinding bind(@NonNull View view) {
    // Wraps an already inflated drawer_nav_header_main hierarchy; the result is not marked
    // @NonNull.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DrawerNavHeaderMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (DrawerNavHeaderMainBinding)bind(component, view, R.layout.drawer_nav_header_main);
  }
}
