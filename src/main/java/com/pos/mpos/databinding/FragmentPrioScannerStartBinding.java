/*
 * Declares the four views of fragment_prio_scanner_start that a subclass supplies as final fields,
 * plus the Colors variable. The inflate overloads build a new tree and the bind overloads wrap a
 * view that is already inflated. The overloads without a component pass DataBindingUtil's default
 * component on to the deprecated overloads, which call into ViewDataBinding.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

/**
 * Binding for fragment_prio_scanner_start; the scan prompt and the manual redeem button.
 */
public abstract class FragmentPrioScannerStartBinding extends ViewDataBinding {
  /**
   * Root of the layout; the implementation fills it from slot 0.
   */
  @NonNull
  public final LinearLayout llcontainer;

  @NonNull
  public final Button manualRedeemButton;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvOr;

  @Bindable
  protected Colors mColors;

  /**
   * Stores each view once; _localFieldCount is the number of observed fields handed to the base
   * class.
   */
  protected FragmentPrioScannerStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llcontainer, Button manualRedeemButton, TextView tvMessage, TextView tvOr) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llcontainer = llcontainer;
    this.manualRedeemButton = manualRedeemButton;
    this.tvMessage = tvMessage;
    this.tvOr = tvOr;
  }

  /**
   * Colors are stored only; no view of this layout is bound to them.
   */
  public abstract void setColors(@Nullable Colors colors);

  /**
   * Null until setColors is called.
   */
  @Nullable
  public Colors getColors() {
    return mColors;
  }

  /**
   * With attachToRoot true the inflated view is added to root; root also supplies the layout
   * params in either case.
   */
  @NonNull
  public static FragmentPrioScannerStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrioScannerStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPrioScannerStartBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner_start, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPrioScannerStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params on the layout's root tag are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrioScannerStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPrioScannerStartBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner_start, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout rather than inflating a new one.
   */
  @NonNull
  public static FragmentPrioScannerStartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrioScannerStartBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPrioScannerStartBinding)bind(component, view, R.layout.fragment_prio_scanner_start);
  }
}
