/*
 * Gives typed access to the views of the cancel_ticket_edit_extra_options layout: a description,
 * price and quantity text for one extra option, plus a quantity row with minus and plus buttons
 * and an editable quantity. It also holds one bindable theme-colors value. The static factories
 * delegate to ViewDataBinding with this layout id, and the returned subclass fills the view fields
 * through the constructor. The overloads without a component pass DataBindingUtil's default
 * component.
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

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class CancelTicketEditExtraOptionsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton addAmount;

  @NonNull
  public final TextView extraOptionPrice;

  @NonNull
  public final TextView extraOptionQuantity;

  @NonNull
  public final LinearLayout llExtrOptionQuantity;

  @NonNull
  public final LinearLayout llTicket;

  /**
   * Editable quantity; the subclass sets its text color from the primary theme color when bindings
   * run.
   */
  @NonNull
  public final EditText purchaseQuantity;

  @NonNull
  public final ImageButton subAmount;

  @NonNull
  public final TextView tvExtraOptionDescription;

  /**
   * Null until setColors is called; getColors returns it unchanged.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Stores each supplied view in its final field; the subclass passes them from mapped binding
   * slots.
   */
  protected CancelTicketEditExtraOptionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton addAmount, TextView extraOptionPrice,
      TextView extraOptionQuantity, LinearLayout llExtrOptionQuantity, LinearLayout llTicket,
      EditText purchaseQuantity, ImageButton subAmount, TextView tvExtraOptionDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAmount = addAmount;
    this.extraOptionPrice = extraOptionPrice;
    this.extraOptionQuantity = extraOptionQuantity;
    this.llExtrOptionQuantity = llExtrOptionQuantity;
    this.llTicket = llTicket;
    this.purchaseQuantity = purchaseQuantity;
    this.subAmount = subAmount;
    this.tvExtraOptionDescription = tvExtraOptionDescription;
  }

  /**
   * Implementations keep the value, flag it dirty and request a rebind, so views update on the
   * next pass.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static CancelTicketEditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CancelTicketEditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated row to root; false uses root only for layout sizing.
    return ViewDataBinding.inflateInternal(inflater, R.layout.cancel_ticket_edit_extra_options, root, attachToRoot, component);
  }

  @NonNull
  public static CancelTicketEditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CancelTicketEditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, leaving placement to the caller.
    return ViewDataBinding.inflateInternal(inflater, R.layout.cancel_ticket_edit_extra_options, null, false, component);
  }

  public static CancelTicketEditExtraOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CancelTicketEditExtraOptionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view already inflated from this layout; the cast assumes the view belongs to it.
    return (CancelTicketEditExtraOptionsBinding)bind(component, view, R.layout.cancel_ticket_edit_extra_options);
  }
}
