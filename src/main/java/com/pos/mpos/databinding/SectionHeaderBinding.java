/*
 * Declares the two views of section_header that a subclass supplies, plus the Colors variable. The
 * inflate overloads build a new tree from R.layout.section_header and the bind overloads wrap one
 * already inflated. The overloads without a component pass DataBindingUtil's default component on.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Holds every view with an id from section_header (the header row of a list section), plus the bindable theme colours.
 */
@SuppressWarnings("unchecked")
public abstract class SectionHeaderBinding extends ViewDataBinding {

  /**
   * The same view that getRoot() returns, since the implementation fills it from slot 0, the root.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Filled from slot 1 by the implementation.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * Written by the subclass's setColors and read back by getColors; null until set.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Views arrive in parameter order and are stored once in final fields.
   */
  protected SectionHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout rootView, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Has no parent, so the layout params on the layout's root are not applied.
   */
  @NonNull
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SectionHeaderBinding>inflateInternal(inflater, R.layout.section_header, null, false, component);
  }

  /**
   * With attachToParent true the tree is added to parent; parent also supplies the layout params.
   */
  @NonNull
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<SectionHeaderBinding>inflateInternal(inflater, R.layout.section_header, parent, attachToParent, component);
  }

  /**
   * Wraps a view already inflated from section_header.
   */
  public static SectionHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SectionHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SectionHeaderBinding)bind(component, view, R.layout.section_header);
  }
}
