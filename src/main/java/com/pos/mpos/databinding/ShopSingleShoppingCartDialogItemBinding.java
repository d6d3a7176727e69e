/*
 * Gives typed access to the eleven id-bearing views of one edit-cart row: two image buttons, an
 * EditText, a nested RecyclerView, four text views and three linear layouts, one of which is the
 * row's root. Creation goes through inflate or bind, and each short overload adds
 * DataBindingUtil's default component before ViewDataBinding supplies the concrete binding for the
 * layout id. Every view field is final and set once in the constructor, so each inflated row needs
 * its own binding.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Holds every view with an id from shop_single_shopping_cart_dialog_item (one ticket type row of the edit-cart dialog), plus the bindable theme colours.
 */
public abstract class ShopSingleShoppingCartDialogItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton addAmount;

  @NonNull
  public final LinearLayout llExtrOption;

  @NonNull
  public final LinearLayout llShoppingCartDialogItem;

  @NonNull
  public final LinearLayout llShoppingCartEditItem;

  @NonNull
  public final EditText purchaseQuantity;

  @NonNull
  public final RecyclerView rvExtraOptions;

  @NonNull
  public final ImageButton subAmount;

  @NonNull
  public final TextView ticketAge;

  @NonNull
  public final TextView ticketPrice;

  @NonNull
  public final TextView ticketType;

  @NonNull
  public final TextView tvPaxLabel;

  /**
   * Null until the subclass's setColors stores a value.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Parameters come in alphabetical order of the field names, not in the order of the subclass's
   * binding slots, so the subclass must pass each view in exactly this sequence; the root layout
   * arrives as llShoppingCartDialogItem.
   */
  protected ShopSingleShoppingCartDialogItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton addAmount, LinearLayout llExtrOption, LinearLayout llShoppingCartDialogItem, LinearLayout llShoppingCartEditItem, EditText purchaseQuantity, RecyclerView rvExtraOptions, ImageButton subAmount, TextView ticketAge, TextView ticketPrice, TextView ticketType, TextView tvPaxLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAmount = addAmount;
    this.llExtrOption = llExtrOption;
    this.llShoppingCartDialogItem = llShoppingCartDialogItem;
    this.llShoppingCartEditItem = llShoppingCartEditItem;
    this.purchaseQuantity = purchaseQuantity;
    this.rvExtraOptions = rvExtraOptions;
    this.subAmount = subAmount;
    this.ticketAge = ticketAge;
    this.ticketPrice = ticketPrice;
    this.ticketType = ticketType;
    this.tvPaxLabel = tvPaxLabel;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ShopSingleShoppingCartDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleShoppingCartDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the row is added to root now; either way, a non-null root
    // supplies its layout params.
    return ViewDataBinding.<ShopSingleShoppingCartDialogItemBinding>inflateInternal(inflater, R.layout.shop_single_shopping_cart_dialog_item, root, attachToRoot, component);
  }

  @NonNull
  public static ShopSingleShoppingCartDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleShoppingCartDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root layout's own layout attributes are ignored.
    return ViewDataBinding.<ShopSingleShoppingCartDialogItemBinding>inflateInternal(inflater, R.layout.shop_single_shopping_cart_dialog_item, null, false, component);
  }

  @NonNull
  public static ShopSingleShoppingCartDialogItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleShoppingCartDialogItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view that is the root of this layout, cast to this type.
    return (ShopSingleShoppingCartDialogItemBinding)bind(component, view, R.layout.shop_single_shopping_cart_dialog_item);
  }
}
