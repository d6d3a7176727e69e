/*
 * Gives typed access to the views of the change_calculator layout and carries one bindable
 * theme-colors value. These views are two grid pads, an outer linear layout, texts for the total,
 * the received amount and the change, and buttons to clear and to remove the last entry. The
 * static inflate and bind factories delegate to ViewDataBinding with this layout id and return the
 * concrete subclass, which fills the final view fields through the constructor. The overloads
 * without a component supply DataBindingUtil's default component, and those taking a component are
 * deprecated.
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
import androidx.gridlayout.widget.GridLayout;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ChangeCalculatorBinding extends ViewDataBinding {
  @NonNull
  public final GridLayout calcPad;

  @NonNull
  public final GridLayout calcSidePad;

  @NonNull
  public final LinearLayout calculatorLayout;

  @NonNull
  public final TextView change;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final TextView receivedAmount;

  @NonNull
  public final Button removeLastEntry;

  @NonNull
  public final TextView totalAmount;

  /**
   * Null until a subclass's setColors stores a value; getColors returns it unchanged.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Each view argument goes unchanged into its final field, in the order listed.
   */
  protected ChangeCalculatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridLayout calcPad, GridLayout calcSidePad, LinearLayout calculatorLayout, TextView change,
      Button clearButton, TextView receivedAmount, Button removeLastEntry, TextView totalAmount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calcPad = calcPad;
    this.calcSidePad = calcSidePad;
    this.calculatorLayout = calculatorLayout;
    this.change = change;
    this.clearButton = clearButton;
    this.receivedAmount = receivedAmount;
    this.removeLastEntry = removeLastEntry;
    this.totalAmount = totalAmount;
  }

  /**
   * Subclasses decide which views the colors affect and when they are applied.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ChangeCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChangeCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated calculator is added to root; when false, root only
    // guides layout sizing.
    return ViewDataBinding.inflateInternal(inflater, R.layout.change_calculator, root, attachToRoot, component);
  }

  @NonNull
  public static ChangeCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChangeCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must add the root view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.change_calculator, null, false, component);
  }

  public static ChangeCalculatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChangeCalculatorBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from change_calculator; the cast assumes the view came from
    // that layout.
    return (ChangeCalculatorBinding)bind(component, view, R.layout.change_calculator);
  }
}
