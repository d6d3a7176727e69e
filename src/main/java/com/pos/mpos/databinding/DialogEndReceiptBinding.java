/*
 * Holds typed references to the views of R.layout.dialog_end_receipt, the bindable Colors value,
 * and static factories that either inflate that layout or wrap a view already inflated from it.
 * Callers get an instance from inflate or bind, reach views through the public final fields, and
 * set the theme through setColors. setColors is abstract; DialogEndReceiptBindingImpl supplies it
 * and passes the mapped views into the protected constructor. The fields are assigned once there
 * and never reassigned.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

public abstract class DialogEndReceiptBinding extends ViewDataBinding {
  /**
   * Each view field is final, set once from the inflated hierarchy, and annotated NonNull, so
   * callers use it without null checks.
   */
  @NonNull
  public final CardView adminCardView;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final Button btnlogout;

  @NonNull
  public final CardView cashierCardView;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final CardView closeCardView;

  @NonNull
  public final LinearLayout dialogFragmentHeader;

  @NonNull
  public final TextView dialogFragmentHeaderTitle;

  @NonNull
  public final TextInputEditText edNote;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llTotalAmount;

  @NonNull
  public final LinearLayout llTotalRefundedAmount;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextInputLayout noteInputLayout;

  @NonNull
  public final CardView openCardView;

  @NonNull
  public final CardView refCardView;

  /**
   * DialogEndReceiptBindingImpl fills this from slot 0, the root of the inflated layout, typed as
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  /**
   * Neither RecyclerView gets an adapter or layout manager here; whoever holds the binding must
   * set them.
   */
  @NonNull
  public final RecyclerView rvPayments;

  @NonNull
  public final RecyclerView rvRefundPayments;

  @NonNull
  public final TextView tvCashierName;

  @NonNull
  public final TextView tvOpenTime;

  @NonNull
  public final TextView tvRef;

  @NonNull
  public final TextView tvRefundLabel;

  @NonNull
  public final TextView tvSalesLabel;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvTotalGrandAmount;

  @NonNull
  public final TextView tvadminTime;

  @NonNull
  public final TextView tvcloseTime;

  @Bindable
  protected Colors mColors;

  protected DialogEndReceiptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView adminCardView, Button btnPrint, Button btnlogout, CardView cashierCardView,
      ImageButton closeBtn, CardView closeCardView, LinearLayout dialogFragmentHeader,
      TextView dialogFragmentHeaderTitle, TextInputEditText edNote, LinearLayout llBottom,
      LinearLayout llTotalAmount, LinearLayout llTotalRefundedAmount,
      NestedScrollView nestedScrollView, TextInputLayout noteInputLayout, CardView openCardView,
      CardView refCardView, RelativeLayout rlContainer, RecyclerView rvPayments,
      RecyclerView rvRefundPayments, TextView tvCashierName, TextView tvOpenTime, TextView tvRef,
      TextView tvRefundLabel, TextView tvSalesLabel, TextView tvTotalAmount,
      TextView tvTotalGrandAmount, TextView tvadminTime, TextView tvcloseTime) {
    // _localFieldCount is the number of observable fields the subclass tracks;
    // DialogEndReceiptBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.adminCardView = adminCardView;
    this.btnPrint = btnPrint;
    this.btnlogout = btnlogout;
    this.cashierCardView = cashierCardView;
    this.closeBtn = closeBtn;
    this.closeCardView = closeCardView;
    this.dialogFragmentHeader = dialogFragmentHeader;
    this.dialogFragmentHeaderTitle = dialogFragmentHeaderTitle;
    this.edNote = edNote;
    this.llBottom = llBottom;
    this.llTotalAmount = llTotalAmount;
    this.llTotalRefundedAmount = llTotalRefundedAmount;
    this.nestedScrollView = nestedScrollView;
    this.noteInputLayout = noteInputLayout;
    this.openCardView = openCardView;
    this.refCardView = refCardView;
    this.rlContainer = rlContainer;
    this.rvPayments = rvPayments;
    this.rvRefundPayments = rvRefundPayments;
    this.tvCashierName = tvCashierName;
    this.tvOpenTime = tvOpenTime;
    this.tvRef = tvRef;
    this.tvRefundLabel = tvRefundLabel;
    this.tvSalesLabel = tvSalesLabel;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTotalGrandAmount = tvTotalGrandAmount;
    this.tvadminTime = tvadminTime;
    this.tvcloseTime = tvcloseTime;
  }

  /**
   * In DialogEndReceiptBindingImpl this stores the value, sets dirty bit 0x1, notifies property 1
   * and requests a rebind that recolours one TextView.
   */
  public abstract void setColors(@Nullable Colors Colors);

  @Nullable
  public Colors getColors() {
    // Returns whatever setColors last stored, or null before any call.
    return mColors;
  }

  @NonNull
  public static DialogEndReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which may be null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEndReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false and a non-null root, the parent only supplies layout params and the
    // view is not added, following the usual LayoutInflater contract.
    return ViewDataBinding.<DialogEndReceiptBinding>inflateInternal(inflater, R.layout.dialog_end_receipt, root, attachToRoot, component);
  }

  @NonNull
  public static DialogEndReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEndReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned view has no parent and its root layout_
    // attributes from the XML are not applied.
    return ViewDataBinding.<DialogEndReceiptBinding>inflateInternal(inflater, R.layout.dialog_end_receipt, null, false, component);
  }

  @NonNull
  public static DialogEndReceiptBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEndReceiptBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to build for the view, and the result is
    // cast to this type.
    return (DialogEndReceiptBinding)bind(component, view, R.layout.dialog_end_receipt);
  }
}
