/*
 * Declares the typed view handles and theme variable for the shopping-cart edit dialog layout,
 * plus static factories that inflate or bind that layout. Every view with an id becomes a public
 * final field, assigned once in the constructor from arguments that a concrete subclass supplies
 * in declaration order. Among them are several recycler views, the footer's confirm and cancel
 * buttons, and text views for titles, prices, errors and empty date or time-slot states. The
 * colors palette sits in the bindable mColors field; what setColors does with it is left to the
 * subclass. Each inflate and bind overload ends in one library call carrying this dialog's layout
 * resource id.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ShopShoppingCartEditDialogBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so callers can change only generic properties such as visibility or
   * background without casting.
   */
  @NonNull
  public final View availabilityDivider;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView cartTotalPrice;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView extraOptionIcon;

  @NonNull
  public final RecyclerView extraOptionList;

  /**
   * Also a plain View; the binding gives it no specific widget type.
   */
  @NonNull
  public final View fillerView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout llAvailableTickets;

  @NonNull
  public final LinearLayout llDatePicker;

  @NonNull
  public final LinearLayout llExtrOption;

  @NonNull
  public final LinearLayout llFooter;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llTicketTimeSlot;

  @NonNull
  public final LinearLayout llTicketTimeSlotHeader;

  @NonNull
  public final RelativeLayout rlEditCartItemDialog;

  @NonNull
  public final RecyclerView rvCombiTickets;

  @NonNull
  public final RecyclerView rvDateList;

  @NonNull
  public final RecyclerView rvEditItems;

  @NonNull
  public final RecyclerView rvTimeSlots;

  @NonNull
  public final TextView ticketCapacity;

  @NonNull
  public final TextView ticketSubtitle;

  @NonNull
  public final TextView ticketTitle;

  @NonNull
  public final TextView tvDatePicker;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvNoDate;

  @NonNull
  public final TextView tvNoTimeSlot;

  @NonNull
  public final TextView tvOtherDate;

  @NonNull
  public final TextView tvTypeHeader;

  /**
   * Bindable for property-change listeners; null until setColors stores a palette.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Arguments follow the field order exactly; because many share a type, such as the four recycler
   * views, a mismatched order would compile but wire the wrong views.
   */
  protected ShopShoppingCartEditDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View availabilityDivider, Button cancelButton, TextView cartTotalPrice,
      Button confirmButton, TextView extraOptionIcon, RecyclerView extraOptionList, View fillerView,
      ImageView imageView2, LinearLayout llAvailableTickets, LinearLayout llDatePicker,
      LinearLayout llExtrOption, LinearLayout llFooter, LinearLayout llHeader,
      LinearLayout llTicketTimeSlot, LinearLayout llTicketTimeSlotHeader,
      RelativeLayout rlEditCartItemDialog, RecyclerView rvCombiTickets, RecyclerView rvDateList,
      RecyclerView rvEditItems, RecyclerView rvTimeSlots, TextView ticketCapacity,
      TextView ticketSubtitle, TextView ticketTitle, TextView tvDatePicker, TextView tvError,
      TextView tvNoDate, TextView tvNoTimeSlot, TextView tvOtherDate, TextView tvTypeHeader) {
    // _localFieldCount tells the base class how many observable fields this binding listens to.
    super(_bindingComponent, _root, _localFieldCount);
    this.availabilityDivider = availabilityDivider;
    this.cancelButton = cancelButton;
    this.cartTotalPrice = cartTotalPrice;
    this.confirmButton = confirmButton;
    this.extraOptionIcon = extraOptionIcon;
    this.extraOptionList = extraOptionList;
    this.fillerView = fillerView;
    this.imageView2 = imageView2;
    this.llAvailableTickets = llAvailableTickets;
    this.llDatePicker = llDatePicker;
    this.llExtrOption = llExtrOption;
    this.llFooter = llFooter;
    this.llHeader = llHeader;
    this.llTicketTimeSlot = llTicketTimeSlot;
    this.llTicketTimeSlotHeader = llTicketTimeSlotHeader;
    this.rlEditCartItemDialog = rlEditCartItemDialog;
    this.rvCombiTickets = rvCombiTickets;
    this.rvDateList = rvDateList;
    this.rvEditItems = rvEditItems;
    this.rvTimeSlots = rvTimeSlots;
    this.ticketCapacity = ticketCapacity;
    this.ticketSubtitle = ticketSubtitle;
    this.ticketTitle = ticketTitle;
    this.tvDatePicker = tvDatePicker;
    this.tvError = tvError;
    this.tvNoDate = tvNoDate;
    this.tvNoTimeSlot = tvNoTimeSlot;
    this.tvOtherDate = tvOtherDate;
    this.tvTypeHeader = tvTypeHeader;
  }

  /**
   * Abstract so that the concrete binding decides whether a new palette triggers a rebind or is
   * only stored.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    // Returns the last palette passed to setColors, or null before any call.
    return mColors;
  }

  @NonNull
  public static ShopShoppingCartEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, which may be null when none is set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopShoppingCartEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters; the caller then adds the
    // dialog's root view itself.
    return ViewDataBinding.<ShopShoppingCartEditDialogBinding>inflateInternal(inflater, R.layout.shop_shopping_cart_edit_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ShopShoppingCartEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopShoppingCartEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false for attaching mean the root view gets no container layout
    // parameters.
    return ViewDataBinding.<ShopShoppingCartEditDialogBinding>inflateInternal(inflater, R.layout.shop_shopping_cart_edit_dialog, null, false, component);
  }

  public static ShopShoppingCartEditDialogBinding bind(@NonNull View view) {
    // Resolves the binding for a view already inflated from this layout, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopShoppingCartEditDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this dialog layout for the narrowing cast to hold.
    return (ShopShoppingCartEditDialogBinding)bind(component, view, R.layout.shop_shopping_cart_edit_dialog);
  }
}
