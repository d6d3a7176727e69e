/*
 * Declares the typed view handles and theme variable for the scan-pass screen layout, plus static
 * factories that inflate or bind that layout. Each view with an id gets a public final field,
 * filled once by the constructor from arguments the concrete subclass supplies in the order
 * declared here. The colors palette is held in the bindable mColors field; subclasses decide what
 * setColors does with it. Every inflate and bind overload ends in a single library call that takes
 * this layout's resource id, so all paths yield the same binding type.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

public abstract class ShopPaymentPriopassFragmentScanpassFrameBinding extends ViewDataBinding {
  @NonNull
  public final Button addGuest;

  @NonNull
  public final Button backButton;

  @NonNull
  public final FrameLayout cameraFrame;

  @NonNull
  public final Button completeButton;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final ImageView ivNfc;

  @NonNull
  public final LinearLayout llOutOFScanPass;

  @NonNull
  public final TextView myImageViewText;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final LinearLayout nfcView;

  @NonNull
  public final TextView ofSpace;

  @NonNull
  public final RelativeLayout rlScanPass;

  @NonNull
  public final RecyclerView rvStep;

  @NonNull
  public final LinearLayout scanCounter;

  @NonNull
  public final ImageView scanFrame;

  @NonNull
  public final LinearLayout scanNavigationBar;

  @NonNull
  public final TextView tvScanCurrentCount;

  @NonNull
  public final TextView tvScanTotalCount;

  /**
   * Bindable so that property-change listeners can watch it; it stays null until setColors stores
   * a palette.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Arguments arrive in the same order as the fields; a subclass that swaps two views of the same
   * type would compile yet wire the wrong views.
   */
  protected ShopPaymentPriopassFragmentScanpassFrameBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button addGuest, Button backButton, FrameLayout cameraFrame,
      Button completeButton, ImageButton ibBack, ImageView ivNfc, LinearLayout llOutOFScanPass,
      TextView myImageViewText, Button nextButton, LinearLayout nfcView, TextView ofSpace,
      RelativeLayout rlScanPass, RecyclerView rvStep, LinearLayout scanCounter, ImageView scanFrame,
      LinearLayout scanNavigationBar, TextView tvScanCurrentCount, TextView tvScanTotalCount) {
    // _localFieldCount tells the base class how many observable fields this binding listens to.
    super(_bindingComponent, _root, _localFieldCount);
    this.addGuest = addGuest;
    this.backButton = backButton;
    this.cameraFrame = cameraFrame;
    this.completeButton = completeButton;
    this.ibBack = ibBack;
    this.ivNfc = ivNfc;
    this.llOutOFScanPass = llOutOFScanPass;
    this.myImageViewText = myImageViewText;
    this.nextButton = nextButton;
    this.nfcView = nfcView;
    this.ofSpace = ofSpace;
    this.rlScanPass = rlScanPass;
    this.rvStep = rvStep;
    this.scanCounter = scanCounter;
    this.scanFrame = scanFrame;
    this.scanNavigationBar = scanNavigationBar;
    this.tvScanCurrentCount = tvScanCurrentCount;
    this.tvScanTotalCount = tvScanTotalCount;
  }

  /**
   * Abstract so that each layout variant decides whether a new palette triggers a rebind or is
   * only stored.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    // Returns whatever setColors last stored, or null before the first call.
    return mColors;
  }

  @NonNull
  public static ShopPaymentPriopassFragmentScanpassFrameBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, which may be null when none is set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentPriopassFragmentScanpassFrameBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates the scan-pass layout under root; with attachToRoot false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ShopPaymentPriopassFragmentScanpassFrameBinding>inflateInternal(inflater, R.layout.shop_payment_priopass_fragment_scanpass_frame, root, attachToRoot, component);
  }

  @NonNull
  public static ShopPaymentPriopassFragmentScanpassFrameBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflated root gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentPriopassFragmentScanpassFrameBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false for attaching, leaving the caller to add the root view to a
    // hierarchy.
    return ViewDataBinding.<ShopPaymentPriopassFragmentScanpassFrameBinding>inflateInternal(inflater, R.layout.shop_payment_priopass_fragment_scanpass_frame, null, false, component);
  }

  public static ShopPaymentPriopassFragmentScanpassFrameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopPaymentPriopassFragmentScanpassFrameBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a scan-pass layout; the cast narrows the library's general
    // binding result to this type.
    return (ShopPaymentPriopassFragmentScanpassFrameBinding)bind(component, view, R.layout.shop_payment_priopass_fragment_scanpass_frame);
  }
}
