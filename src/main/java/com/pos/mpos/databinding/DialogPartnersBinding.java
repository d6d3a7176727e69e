/*
 * Exposes the views of the dialog_partners layout as typed, non-null final fields, plus one
 * bindable theme-colors variable. Its static factories either inflate that layout or attach to a
 * view that is already inflated. Every factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the layout id, so the data binding library picks the concrete subclass
 * that comes back. That subclass passes the view references through the constructor and implements
 * setColors. getColors only reads the field that the setter writes.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

@SuppressWarnings("unused")
public abstract class DialogPartnersBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnCheckCode;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final EditText edVoucherCode;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout llAddVouhcerException;

  @NonNull
  public final RelativeLayout llContainer;

  @NonNull
  public final LinearLayout llTopLayout;

  @NonNull
  public final NestedScrollView nsScrollView;

  @NonNull
  public final EditText partnerReferenceInput;

  @NonNull
  public final RecyclerView partnerReferenceRecyclerView;

  @NonNull
  public final RelativeLayout rlPartner;

  @NonNull
  public final RelativeLayout rlVoucherException;

  @NonNull
  public final TextView tvPartnerHeader;

  @NonNull
  public final TextView tvSelectLocation;

  @NonNull
  public final TextView tvVoucherCode;

  @NonNull
  public final TextView tvVoucherCodeError;

  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The views arrive in alphabetical field order after the three base arguments, and each is
   * stored in the field at the same position. Several parameters share a type (Button, EditText,
   * LinearLayout, RelativeLayout, TextView), so the compiler cannot catch two swapped views;
   * callers must keep this exact order.
   */
  protected DialogPartnersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomLayout, Button btnCancel, Button btnCheckCode, Button btnOk,
      EditText edVoucherCode, ImageButton ibClose, LinearLayout llAddVouhcerException,
      RelativeLayout llContainer, LinearLayout llTopLayout, NestedScrollView nsScrollView,
      EditText partnerReferenceInput, RecyclerView partnerReferenceRecyclerView,
      RelativeLayout rlPartner, RelativeLayout rlVoucherException, TextView tvPartnerHeader,
      TextView tvSelectLocation, TextView tvVoucherCode, TextView tvVoucherCodeError) {
    // _localFieldCount is the number of observable objects the subclass watches; the base class
    // sizes its listener storage from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.btnCancel = btnCancel;
    this.btnCheckCode = btnCheckCode;
    this.btnOk = btnOk;
    this.edVoucherCode = edVoucherCode;
    this.ibClose = ibClose;
    this.llAddVouhcerException = llAddVouhcerException;
    this.llContainer = llContainer;
    this.llTopLayout = llTopLayout;
    this.nsScrollView = nsScrollView;
    this.partnerReferenceInput = partnerReferenceInput;
    this.partnerReferenceRecyclerView = partnerReferenceRecyclerView;
    this.rlPartner = rlPartner;
    this.rlVoucherException = rlVoucherException;
    this.tvPartnerHeader = tvPartnerHeader;
    this.tvSelectLocation = tvSelectLocation;
    this.tvVoucherCode = tvVoucherCode;
    this.tvVoucherCodeError = tvVoucherCodeError;
  }

  /**
   * The subclass stores the value and schedules a rebind. Null is accepted and matches the state
   * before any call.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static DialogPartnersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component. When attachToRoot is false, root only supplies
    // layout parameters, and the caller must add getRoot() to a parent itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPartnersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates the layout by id and returns the binding object it has registered for
    // that layout, cast to this type.
    return ViewDataBinding.<DialogPartnersBinding>inflateInternal(inflater, R.layout.dialog_partners, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPartnersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root view gets no layout parameters
    // from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPartnersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPartnersBinding>inflateInternal(inflater, R.layout.dialog_partners, null, false, component);
  }

  public static DialogPartnersBinding bind(@NonNull View view) {
    // Wraps a hierarchy already inflated from dialog_partners instead of inflating a new one, so
    // the view passed in must come from that layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPartnersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library returns a binding for this layout; the result is not
    // null-checked here and is not marked @NonNull.
    return (DialogPartnersBinding)bind(component, view, R.layout.dialog_partners);
  }
}
