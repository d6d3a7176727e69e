/*
 * Exposes the views of the dialog_pos_points layout as typed, non-null final fields, plus one
 * bindable theme-colors variable. Callers obtain an instance only through the static inflate and
 * bind factories. Each factory hands the layout id to ViewDataBinding, which returns the concrete
 * subclass that fills these fields through the constructor. setColors is left to that subclass,
 * and getColors returns whatever it last stored.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

@SuppressWarnings("unused")
public abstract class DialogPosPointsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCheckIn;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText edBalance;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView ivDownArrowLocation;

  @NonNull
  public final ImageView ivDownArrowShift;

  @NonNull
  public final LinearLayout llAmountBalance;

  @NonNull
  public final RelativeLayout llCheckIn;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final RelativeLayout rlShifts;

  @NonNull
  public final RelativeLayout rlStartShift;

  @NonNull
  public final Spinner spinItemsShift;

  @NonNull
  public final Spinner spinLocation;

  @NonNull
  public final TextView tvPosHeader;

  @NonNull
  public final TextView tvSelectLocation;

  @NonNull
  public final TextView tvSelectShift;

  @NonNull
  public final TextView tvSelectStartingBalance;

  @NonNull
  public final TextView tvSymbol;

  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The view parameters follow the alphabetical order of the fields and are assigned by position.
   * Several share a type (two Buttons, two ImageViews, two Spinners, five TextViews), so swapping
   * two of them would compile but wire the wrong view.
   */
  protected DialogPosPointsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCheckIn, Button btnSave, EditText edBalance, ImageButton ibClose,
      ImageView ivDownArrowLocation, ImageView ivDownArrowShift, LinearLayout llAmountBalance,
      RelativeLayout llCheckIn, LinearLayout llContainer, RelativeLayout rlShifts,
      RelativeLayout rlStartShift, Spinner spinItemsShift, Spinner spinLocation,
      TextView tvPosHeader, TextView tvSelectLocation, TextView tvSelectShift,
      TextView tvSelectStartingBalance, TextView tvSymbol) {
    // Passes the count of watched observable objects on to the base class, which allocates
    // listener slots for them.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCheckIn = btnCheckIn;
    this.btnSave = btnSave;
    this.edBalance = edBalance;
    this.ibClose = ibClose;
    this.ivDownArrowLocation = ivDownArrowLocation;
    this.ivDownArrowShift = ivDownArrowShift;
    this.llAmountBalance = llAmountBalance;
    this.llCheckIn = llCheckIn;
    this.llContainer = llContainer;
    this.rlShifts = rlShifts;
    this.rlStartShift = rlStartShift;
    this.spinItemsShift = spinItemsShift;
    this.spinLocation = spinLocation;
    this.tvPosHeader = tvPosHeader;
    this.tvSelectLocation = tvSelectLocation;
    this.tvSelectShift = tvSelectShift;
    this.tvSelectStartingBalance = tvSelectStartingBalance;
    this.tvSymbol = tvSymbol;
  }

  /**
   * Accepts null. The subclass decides whether storing a value triggers a rebind.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static DialogPosPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with the library's default component. With attachToRoot false, root only lends
    // layout parameters and the caller adds getRoot() to a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPosPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates R.layout.dialog_pos_points and returns the binding registered for that
    // layout, cast to this type.
    return ViewDataBinding.<DialogPosPointsBinding>inflateInternal(inflater, R.layout.dialog_pos_points, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPosPointsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent layout parameters are applied to
    // the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPosPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPosPointsBinding>inflateInternal(inflater, R.layout.dialog_pos_points, null, false, component);
  }

  public static DialogPosPointsBinding bind(@NonNull View view) {
    // Binds to a hierarchy already inflated from dialog_pos_points; the view must come from that
    // layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPosPointsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning this layout's binding; no null check or @NonNull
    // guarantee is made here.
    return (DialogPosPointsBinding)bind(component, view, R.layout.dialog_pos_points);
  }
}
