/*
 * Wraps the single ticket type layout for data binding. It holds final references to its eight
 * views: add and subtract buttons, the quantity field and five text views. It also holds one
 * bindable colors variable, which a concrete subclass applies through setColors. Its static
 * inflate and bind factories all resolve R.layout.shop_ticket_detail_single_ticket_type through
 * ViewDataBinding and return the matching binding instance.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Each view field is final and set once in the constructor, so the subclass must resolve every
 * view before calling super.
 */
public abstract class ShopTicketDetailSingleTicketTypeBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton addAmount;

  @NonNull
  public final EditText purchaseQuantity;

  @NonNull
  public final ImageButton subAmount;

  @NonNull
  public final TextView ticketAge;

  @NonNull
  public final TextView ticketPrice;

  @NonNull
  public final TextView ticketType;

  @NonNull
  public final TextView tvBeforeDiscountPrice;

  @NonNull
  public final TextView tvDiscountType;

  /**
   * Written only through the subclass's setColors, and null until that is called; getColors
   * returns it unchanged.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The binding component, root and local field count go straight to ViewDataBinding; the view
   * arguments must already be the views found in the inflated layout.
   */
  protected ShopTicketDetailSingleTicketTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton addAmount, EditText purchaseQuantity,
      ImageButton subAmount, TextView ticketAge, TextView ticketPrice, TextView ticketType,
      TextView tvBeforeDiscountPrice, TextView tvDiscountType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAmount = addAmount;
    this.purchaseQuantity = purchaseQuantity;
    this.subAmount = subAmount;
    this.ticketAge = ticketAge;
    this.ticketPrice = ticketPrice;
    this.ticketType = ticketType;
    this.tvBeforeDiscountPrice = tvBeforeDiscountPrice;
    this.tvDiscountType = tvDiscountType;
  }

  /**
   * Implementations store the colors and schedule a rebind so the views pick up the new values.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ShopTicketDetailSingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShopTicketDetailSingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false root only supplies
    // layout parameters.
    return ViewDataBinding.<ShopTicketDetailSingleTicketTypeBinding>inflateInternal(inflater, R.layout.shop_ticket_detail_single_ticket_type, root, attachToRoot, component);
  }

  @NonNull
  public static ShopTicketDetailSingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShopTicketDetailSingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ShopTicketDetailSingleTicketTypeBinding>inflateInternal(inflater, R.layout.shop_ticket_detail_single_ticket_type, null, false, component);
  }

  public static ShopTicketDetailSingleTicketTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopTicketDetailSingleTicketTypeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout, otherwise the returned binding will not match the
    // declared type.
    return (ShopTicketDetailSingleTicketTypeBinding)bind(component, view, R.layout.shop_ticket_detail_single_ticket_type);
  }
}
