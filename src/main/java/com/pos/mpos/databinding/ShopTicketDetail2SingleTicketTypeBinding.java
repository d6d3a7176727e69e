/*
 * Exposes typed references to every id-bearing view of the single ticket-type row layout,
 * shop_ticket_detail2_single_ticket_type, together with a bindable CustomTheme.Colors value.
 * Static factories produce an instance either by inflating that layout or by attaching to a view
 * already inflated from it. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take one, and those hand off to
 * ViewDataBinding to build the concrete subclass. View fields are fixed once in the constructor,
 * and setColors is abstract, so the subclass decides what storing colors does.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ShopTicketDetail2SingleTicketTypeBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton addAmount;

  @NonNull
  public final ImageView ivDiscountRibbon;

  @NonNull
  public final LinearLayout llExtrOption;

  @NonNull
  public final LinearLayout llTicket;

  @NonNull
  public final LinearLayout llTicketQuantity;

  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final EditText purchaseQuantity;

  @NonNull
  public final RecyclerView rvExtraOptions;

  @NonNull
  public final ImageButton subAmount;

  @NonNull
  public final TextView ticketAge;

  @NonNull
  public final CardView ticketDiscountRibbon;

  @NonNull
  public final LinearLayout ticketDiscountRibbonSpace;

  @NonNull
  public final TextView ticketPrice;

  @NonNull
  public final TextView ticketType;

  @NonNull
  public final CardView ticketTypeCard;

  @NonNull
  public final TextView tvBeforeDiscountPrice;

  @NonNull
  public final TextView tvDiscountType;

  @NonNull
  public final TextView tvPaxLabel;

  /**
   * Holds the last value passed to setColors; it stays null until then, and getColors returns it
   * unchanged.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Assigns each view exactly once, so the fields can be final. Five LinearLayout and six TextView
   * parameters share types, so passing them out of order still compiles but wires the wrong view
   * to a field; the subclass must pass them in exactly this order.
   */
  protected ShopTicketDetail2SingleTicketTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton addAmount, ImageView ivDiscountRibbon,
      LinearLayout llExtrOption, LinearLayout llTicket, LinearLayout llTicketQuantity,
      LinearLayout parentLayout, EditText purchaseQuantity, RecyclerView rvExtraOptions,
      ImageButton subAmount, TextView ticketAge, CardView ticketDiscountRibbon,
      LinearLayout ticketDiscountRibbonSpace, TextView ticketPrice, TextView ticketType,
      CardView ticketTypeCard, TextView tvBeforeDiscountPrice, TextView tvDiscountType,
      TextView tvPaxLabel) {
    // The local field count tells the base class how many observable fields to track; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.addAmount = addAmount;
    this.ivDiscountRibbon = ivDiscountRibbon;
    this.llExtrOption = llExtrOption;
    this.llTicket = llTicket;
    this.llTicketQuantity = llTicketQuantity;
    this.parentLayout = parentLayout;
    this.purchaseQuantity = purchaseQuantity;
    this.rvExtraOptions = rvExtraOptions;
    this.subAmount = subAmount;
    this.ticketAge = ticketAge;
    this.ticketDiscountRibbon = ticketDiscountRibbon;
    this.ticketDiscountRibbonSpace = ticketDiscountRibbonSpace;
    this.ticketPrice = ticketPrice;
    this.ticketType = ticketType;
    this.ticketTypeCard = ticketTypeCard;
    this.tvBeforeDiscountPrice = tvBeforeDiscountPrice;
    this.tvDiscountType = tvDiscountType;
    this.tvPaxLabel = tvPaxLabel;
  }

  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Abstract so the concrete subclass alone decides whether setting colors also schedules a
   * rebind.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @NonNull
  public static ShopTicketDetail2SingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the inflated root is added to parent; with false, parent only
    // supplies layout parameters for the root.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopTicketDetail2SingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ShopTicketDetail2SingleTicketTypeBinding>inflateInternal(inflater, R.layout.shop_ticket_detail2_single_ticket_type, parent, attachToParent, component);
  }

  @NonNull
  public static ShopTicketDetail2SingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters until it is added
    // to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopTicketDetail2SingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShopTicketDetail2SingleTicketTypeBinding>inflateInternal(inflater, R.layout.shop_ticket_detail2_single_ticket_type, null, false, component);
  }

  public static ShopTicketDetail2SingleTicketTypeBinding bind(@NonNull View view) {
    // The view must be the root of a layout inflated from shop_ticket_detail2_single_ticket_type;
    // the result is cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopTicketDetail2SingleTicketTypeBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ShopTicketDetail2SingleTicketTypeBinding)bind(component, view, R.layout.shop_ticket_detail2_single_ticket_type);
  }
}
