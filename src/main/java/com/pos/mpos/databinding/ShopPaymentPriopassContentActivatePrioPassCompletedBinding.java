/*
 * Gives typed access to the views of the activate-pass-completed content layout (title and
 * subtitle text, a list of activated passes, and next and print buttons) plus a bindable colour
 * theme. The activity binding above includes this layout and holds its binding as a child.
 * Instances come from the static inflate methods or from bind on an existing view, and each path
 * passes this layout's id to ViewDataBinding, using the default component when none is given. The
 * subclass implements setColors; getColors reads the shared mColors it writes.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

@SuppressWarnings("unchecked")
public abstract class ShopPaymentPriopassContentActivatePrioPassCompletedBinding extends ViewDataBinding {
  /**
   * activateNext and activatePrint are exposed so the screen can attach click handling.
   */
  @NonNull
  public final Button activateNext;

  @NonNull
  public final Button activatePrint;

  /**
   * The list view starts empty; whoever owns the binding supplies its adapter and layout manager.
   */
  @NonNull
  public final RecyclerView rvActivatedPassList;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Set only through the subclass's setColors; it is null until a theme is given.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The five view references are assigned once from the array the subclass maps, in the order the
   * subclass passes them.
   */
  protected ShopPaymentPriopassContentActivatePrioPassCompletedBinding(Object _bindingComponent,
      View _root, int _localFieldCount, Button activateNext, Button activatePrint,
      RecyclerView rvActivatedPassList, TextView tvSubtitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activateNext = activateNext;
    this.activatePrint = activatePrint;
    this.rvActivatedPassList = rvActivatedPassList;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * root may be null; attachToRoot controls whether the inflated tree is added to it.
   */
  @NonNull
  public static ShopPaymentPriopassContentActivatePrioPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentPriopassContentActivatePrioPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ShopPaymentPriopassContentActivatePrioPassCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_priopass_content_activate_prio_pass_completed, root, attachToRoot, component);
  }

  /**
   * Same as the four-argument overload with a null parent and attachToRoot false.
   */
  @NonNull
  public static ShopPaymentPriopassContentActivatePrioPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentPriopassContentActivatePrioPassCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ShopPaymentPriopassContentActivatePrioPassCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_priopass_content_activate_prio_pass_completed, null, false, component);
  }

  /**
   * Wraps an already inflated instance of this layout; the cast in the two-argument overload
   * expects that layout's binding.
   */
  public static ShopPaymentPriopassContentActivatePrioPassCompletedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopPaymentPriopassContentActivatePrioPassCompletedBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ShopPaymentPriopassContentActivatePrioPassCompletedBinding)bind(component, view, R.layout.shop_payment_priopass_content_activate_prio_pass_completed);
  }
}
