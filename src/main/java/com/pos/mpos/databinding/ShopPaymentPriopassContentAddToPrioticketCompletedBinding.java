/*
 * Gives typed access to the views of the add-to-prioticket-completed content layout: an
 * order-summary list inside a scroll view, a total-price text and a title. It also carries a
 * bindable colour theme. The add-to-pass activity binding includes this layout and drives it as a
 * child, forwarding invalidation, the lifecycle owner and each rebind pass. Instances come from
 * the static inflate methods or from bind on an existing view, and each path passes this layout's
 * id to ViewDataBinding, with the default component filled in when none is given.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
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
public abstract class ShopPaymentPriopassContentAddToPrioticketCompletedBinding extends ViewDataBinding {
  /**
   * The summary list and the total-price text are exposed so the screen can fill them; the binding
   * itself sets no content on them.
   */
  @NonNull
  public final RecyclerView rvOrderSummaryList;

  @NonNull
  public final ScrollView svOrder;

  @NonNull
  public final TextView tvOrderTotalPrice;

  @NonNull
  public final TextView tvTitle;

  /**
   * Written by the subclass's setColors and returned as is by getColors; it is null until a theme
   * is set.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Assigns the four views once from the mapped array; the local field count goes to
   * ViewDataBinding unchanged.
   */
  protected ShopPaymentPriopassContentAddToPrioticketCompletedBinding(Object _bindingComponent,
      View _root, int _localFieldCount, RecyclerView rvOrderSummaryList, ScrollView svOrder,
      TextView tvOrderTotalPrice, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvOrderSummaryList = rvOrderSummaryList;
    this.svOrder = svOrder;
    this.tvOrderTotalPrice = tvOrderTotalPrice;
    this.tvTitle = tvTitle;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * root may be null; attachToRoot decides whether the new tree is added under it.
   */
  @NonNull
  public static ShopPaymentPriopassContentAddToPrioticketCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentPriopassContentAddToPrioticketCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ShopPaymentPriopassContentAddToPrioticketCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_priopass_content_add_to_prioticket_completed, root, attachToRoot, component);
  }

  /**
   * Inflates detached, like the four-argument overload with a null parent and attachToRoot false.
   */
  @NonNull
  public static ShopPaymentPriopassContentAddToPrioticketCompletedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentPriopassContentAddToPrioticketCompletedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ShopPaymentPriopassContentAddToPrioticketCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_priopass_content_add_to_prioticket_completed, null, false, component);
  }

  /**
   * Reuses a view already inflated from this layout; the cast in the two-argument overload assumes
   * it carries this layout's binding.
   */
  public static ShopPaymentPriopassContentAddToPrioticketCompletedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopPaymentPriopassContentAddToPrioticketCompletedBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ShopPaymentPriopassContentAddToPrioticketCompletedBinding)bind(component, view, R.layout.shop_payment_priopass_content_add_to_prioticket_completed);
  }
}
