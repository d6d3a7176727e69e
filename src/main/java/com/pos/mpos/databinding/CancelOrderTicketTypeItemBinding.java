/*
 * Gives typed access to the views of the cancel_order_ticket_type_item layout: a card holding the
 * ticket type, age, price and quantity texts, and a quantity row with minus and plus buttons and
 * an editable quantity. It also holds a recycler view for extra options and one bindable
 * theme-colors value. The static inflate and bind factories delegate to ViewDataBinding with this
 * layout id and return the concrete subclass, which assigns the view fields through the
 * constructor. The overloads without a component supply DataBindingUtil's default component.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class CancelOrderTicketTypeItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton addAmount;

  @NonNull
  public final LinearLayout llExtrOption;

  @NonNull
  public final LinearLayout llTicket;

  @NonNull
  public final LinearLayout llTicketQuantity;

  /**
   * Editable quantity field; the subclass sets its text color from the primary theme color on each
   * binding pass.
   */
  @NonNull
  public final EditText purchaseQuantity;

  /**
   * Container for the extra options of this ticket; this binding only exposes it and sets no
   * adapter.
   */
  @NonNull
  public final RecyclerView rvExtraOptions;

  @NonNull
  public final ImageButton subAmount;

  @NonNull
  public final TextView ticketAge;

  @NonNull
  public final TextView ticketPrice;

  @NonNull
  public final TextView ticketQuantity;

  @NonNull
  public final TextView ticketType;

  @NonNull
  public final CardView ticketTypeCard;

  /**
   * Null until setColors runs; read by getColors and by the subclass's binding pass.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Each view argument is stored as is in its final field; the subclass supplies them from the
   * slots that mapBindings filled.
   */
  protected CancelOrderTicketTypeItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton addAmount, LinearLayout llExtrOption, LinearLayout llTicket,
      LinearLayout llTicketQuantity, EditText purchaseQuantity, RecyclerView rvExtraOptions,
      ImageButton subAmount, TextView ticketAge, TextView ticketPrice, TextView ticketQuantity,
      TextView ticketType, CardView ticketTypeCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAmount = addAmount;
    this.llExtrOption = llExtrOption;
    this.llTicket = llTicket;
    this.llTicketQuantity = llTicketQuantity;
    this.purchaseQuantity = purchaseQuantity;
    this.rvExtraOptions = rvExtraOptions;
    this.subAmount = subAmount;
    this.ticketAge = ticketAge;
    this.ticketPrice = ticketPrice;
    this.ticketQuantity = ticketQuantity;
    this.ticketType = ticketType;
    this.ticketTypeCard = ticketTypeCard;
  }

  /**
   * Implementations store the value, mark it dirty and request a rebind, so the change shows on
   * the next binding pass.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static CancelOrderTicketTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CancelOrderTicketTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated item is added to root; when false, root only supplies
    // layout sizing.
    return ViewDataBinding.inflateInternal(inflater, R.layout.cancel_order_ticket_type_item, root, attachToRoot, component);
  }

  @NonNull
  public static CancelOrderTicketTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CancelOrderTicketTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller must place the returned root
    // view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.cancel_order_ticket_type_item, null, false, component);
  }

  public static CancelOrderTicketTypeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CancelOrderTicketTypeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view of this layout instead of inflating a new one; the cast assumes the
    // view came from this layout.
    return (CancelOrderTicketTypeItemBinding)bind(component, view, R.layout.cancel_order_ticket_type_item);
  }
}
