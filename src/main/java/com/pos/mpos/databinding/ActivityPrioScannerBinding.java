/*
 * Declares the typed view handle for the activity_prio_scanner layout: one public final field per
 * identified view, plus a bindable Colors value. Callers get an instance from an inflate overload,
 * which builds that layout, or from bind, which wraps a tree already built from it. The overloads
 * without a component fetch DataBindingUtil's default component and forward to the deprecated
 * overloads that take one. A concrete subclass implements setColors and passes every view to the
 * protected constructor; after that the views are reached through the fields and the colour value
 * through getColors.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

/**
 * Abstract so that the dirty tracking and binding pass required by ViewDataBinding come from a
 * subclass; this level only holds references and factory methods.
 */
public abstract class ActivityPrioScannerBinding extends ViewDataBinding {
  /**
   * Each view field is non-null and final: it is assigned once in the constructor and points at
   * the same view for the life of the binding, so readers need no null checks.
   */
  @NonNull
  public final LinearLayout ScanLayout;

  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final LinearLayout cameraContainer;

  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final ImageView frame;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final LinearLayout leftLl;

  @NonNull
  public final LinearLayout llDay;

  @NonNull
  public final LinearLayout llMainFrame;

  @NonNull
  public final LinearLayout llNonSpecifiTill;

  @NonNull
  public final LinearLayout llNonSpecificFrom;

  @NonNull
  public final LinearLayout llScanCounterUI;

  @NonNull
  public final LinearLayout llSelectedDate;

  @NonNull
  public final LinearLayout llSlots;

  @NonNull
  public final LinearLayout llSpecific;

  @NonNull
  public final LinearLayout rightLl;

  @NonNull
  public final RelativeLayout rlScanPass;

  @NonNull
  public final RecyclerView rvStep;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topLl;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvFromTime;

  @NonNull
  public final TextView tvScan;

  @NonNull
  public final TextView tvSelectedDate;

  @NonNull
  public final TextView tvTicketTitle;

  @NonNull
  public final TextView tvTill;

  /**
   * Last value passed to setColors, or null before any call; kept here so getColors can return it
   * without going through the subclass.
   */
  @Bindable
  protected Colors mColors;

  /**
   * Views arrive positionally in the order the subclass extracts them, so adding or reordering a
   * parameter must be matched argument by argument there; _localFieldCount is the number of
   * observable fields the base class tracks.
   */
  protected ActivityPrioScannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout ScanLayout, LinearLayout bottomLl, LinearLayout cameraContainer,
      FrameLayout cameraPreview, ImageView frame, ImageView ivEdit, LinearLayout leftLl,
      LinearLayout llDay, LinearLayout llMainFrame, LinearLayout llNonSpecifiTill,
      LinearLayout llNonSpecificFrom, LinearLayout llScanCounterUI, LinearLayout llSelectedDate,
      LinearLayout llSlots, LinearLayout llSpecific, LinearLayout rightLl,
      RelativeLayout rlScanPass, RecyclerView rvStep, Toolbar toolbar, LinearLayout topLl,
      TextView tvDay, TextView tvFrom, TextView tvFromTime, TextView tvScan,
      TextView tvSelectedDate, TextView tvTicketTitle, TextView tvTill) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ScanLayout = ScanLayout;
    this.bottomLl = bottomLl;
    this.cameraContainer = cameraContainer;
    this.cameraPreview = cameraPreview;
    this.frame = frame;
    this.ivEdit = ivEdit;
    this.leftLl = leftLl;
    this.llDay = llDay;
    this.llMainFrame = llMainFrame;
    this.llNonSpecifiTill = llNonSpecifiTill;
    this.llNonSpecificFrom = llNonSpecificFrom;
    this.llScanCounterUI = llScanCounterUI;
    this.llSelectedDate = llSelectedDate;
    this.llSlots = llSlots;
    this.llSpecific = llSpecific;
    this.rightLl = rightLl;
    this.rlScanPass = rlScanPass;
    this.rvStep = rvStep;
    this.toolbar = toolbar;
    this.topLl = topLl;
    this.tvDay = tvDay;
    this.tvFrom = tvFrom;
    this.tvFromTime = tvFromTime;
    this.tvScan = tvScan;
    this.tvSelectedDate = tvSelectedDate;
    this.tvTicketTitle = tvTicketTitle;
    this.tvTill = tvTill;
  }

  /**
   * The subclass decides whether storing a new value also marks it dirty and schedules a rebind.
   */
  public abstract void setColors(@Nullable Colors colors);

  @Nullable
  public Colors getColors() {
    return mColors;
  }

  /**
   * With attachToRoot true the new tree is added to root as a child; with false, root only
   * supplies layout parameters.
   */
  @NonNull
  public static ActivityPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_prio_scanner and returns the binding attached to
    // the new tree, typed by the explicit generic argument.
    return ViewDataBinding.<ActivityPrioScannerBinding>inflateInternal(inflater, R.layout.activity_prio_scanner, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must add the returned root view to a hierarchy itself,
   * for example through setContentView.
   */
  @NonNull
  public static ActivityPrioScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrioScannerBinding>inflateInternal(inflater, R.layout.activity_prio_scanner, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_prio_scanner instead of inflating a new tree.
   */
  @NonNull
  public static ActivityPrioScannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns ViewDataBinding, so the cast is needed; it holds when this layout id
    // resolves to this binding type.
    return (ActivityPrioScannerBinding)bind(component, view, R.layout.activity_prio_scanner);
  }
}
