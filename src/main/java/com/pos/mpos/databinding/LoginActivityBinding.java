/*
 * Declares the ten views of login_activity that a subclass supplies as final fields, plus the
 * Colors variable. The inflate overloads build a new view tree and the bind overloads wrap one
 * already inflated. The overloads without a component pass DataBindingUtil's default component on
 * to the deprecated ones, which call ViewDataBinding with R.layout.login_activity.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.pos.mpos.widgets.CustomTextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Holds every view with an id from login_activity (the sign-in screen), plus the bindable theme colours.
 */
@SuppressWarnings("unchecked")
public abstract class LoginActivityBinding extends ViewDataBinding {

  /**
   * Root of the layout; the implementation fills it from slot 0 and clears its tag.
   */
  @NonNull
  public final CoordinatorLayout clayout;

  @NonNull
  public final ImageView distributorLogo;

  @NonNull
  public final TextInputEditText emailInput;

  /**
   * The implementation casts slot 3 to this custom class, so the layout must use this class or a
   * subclass of it.
   */
  @NonNull
  public final CustomTextInputLayout emailInputLayout;

  @NonNull
  public final LinearLayout logoLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final CustomTextInputLayout passwordInputLayout;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final TextView troubleSigningIn;

  @NonNull
  public final TextView tvVersionName;

  /**
   * Written by the subclass's setColors and read back by getColors.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Views arrive sorted by name rather than by slot; each is stored once, as the fields are final.
   */
  protected LoginActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CoordinatorLayout clayout, ImageView distributorLogo, TextInputEditText emailInput, CustomTextInputLayout emailInputLayout, LinearLayout logoLayout, TextInputEditText passwordInput, CustomTextInputLayout passwordInputLayout, Button signInButton, TextView troubleSigningIn, TextView tvVersionName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clayout = clayout;
    this.distributorLogo = distributorLogo;
    this.emailInput = emailInput;
    this.emailInputLayout = emailInputLayout;
    this.logoLayout = logoLayout;
    this.passwordInput = passwordInput;
    this.passwordInputLayout = passwordInputLayout;
    this.signInButton = signInButton;
    this.troubleSigningIn = troubleSigningIn;
    this.tvVersionName = tvVersionName;
  }

  /**
   * The implementation stores the value and requests no rebind.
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
   * Has no parent, so the layout params declared on the layout's root are not applied.
   */
  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoginActivityBinding>inflateInternal(inflater, R.layout.login_activity, null, false, component);
  }

  /**
   * With attachToParent true the new tree is added to parent; parent also supplies the layout
   * params.
   */
  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<LoginActivityBinding>inflateInternal(inflater, R.layout.login_activity, parent, attachToParent, component);
  }

  /**
   * For a view already inflated from login_activity, such as one set through setContentView.
   */
  public static LoginActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LoginActivityBinding)bind(component, view, R.layout.login_activity);
  }
}
