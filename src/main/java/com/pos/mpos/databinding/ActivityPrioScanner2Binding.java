/*
 * Gives the activity_prio_scanner2 layout a typed handle: a root LinearLayout, two FrameLayout
 * panes and a toolbar, all fixed when the concrete subclass constructs it, plus a colors value.
 * The static inflate factories build a new tree, and bind wraps one already inflated. Each variant
 * without a component argument passes DataBindingUtil's default component to a deprecated
 * overload, which calls into ViewDataBinding with this layout's id.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

/**
 * Binding for activity_prio_scanner2; the scanner screen: toolbar, the scanner pane and the result pane.
 */
public abstract class ActivityPrioScanner2Binding extends ViewDataBinding {
  /**
   * Receives the tree's root view, slot 0 in the subclass.
   */
  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final FrameLayout mainContainer;

  /**
   * Kept as a field apart from mainContainer, so callers can fill each pane on its own.
   */
  @NonNull
  public final FrameLayout resultContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until setColors stores a value.
   */
  @Bindable
  protected Colors mColors;

  /**
   * Views are passed by position in alphabetical field order; the two FrameLayouts share a type,
   * so swapping them would compile and misassign the panes.
   */
  protected ActivityPrioScanner2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llMain, FrameLayout mainContainer, FrameLayout resultContainer, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llMain = llMain;
    this.mainContainer = mainContainer;
    this.resultContainer = resultContainer;
    this.toolbar = toolbar;
  }

  /**
   * Colors are stored only; no view of this layout is bound to them.
   */
  public abstract void setColors(@Nullable Colors colors);

  @Nullable
  public Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ActivityPrioScanner2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScanner2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only lends layout params; with true the root is also
    // added to it.
    return ViewDataBinding.<ActivityPrioScanner2Binding>inflateInternal(inflater, R.layout.activity_prio_scanner2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrioScanner2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScanner2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the root's XML layout params are dropped, and the caller must add getRoot()
    // to a view tree.
    return ViewDataBinding.<ActivityPrioScanner2Binding>inflateInternal(inflater, R.layout.activity_prio_scanner2, null, false, component);
  }

  @NonNull
  public static ActivityPrioScanner2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScanner2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a tree already inflated from this layout; the layout id selects the binding class.
    return (ActivityPrioScanner2Binding)bind(component, view, R.layout.activity_prio_scanner2);
  }
}
