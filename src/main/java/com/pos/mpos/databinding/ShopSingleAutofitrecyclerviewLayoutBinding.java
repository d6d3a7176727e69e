/*
 * Declares typed references to the four views of the single auto-fit recycler view layout (a title
 * TextView, an AutoFitRecyclerView, its LinearLayout and a view-more Button), plus the colors
 * variable. It also provides static factories that inflate that layout or bind a view that is
 * already inflated. The overloads without a component pass DataBindingUtil's default component,
 * and every factory passes this layout's resource id to the base ViewDataBinding call. How a new
 * colors value reaches the views is left to the subclass's setColors.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.widgets.AutoFitRecyclerView;

public abstract class ShopSingleAutofitrecyclerviewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button actionViewMore;

  @NonNull
  public final AutoFitRecyclerView singleRecyclerView;

  @NonNull
  public final LinearLayout singleRecyclerViewLayout;

  @NonNull
  public final TextView ticketListTitle;

  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Stores each of the four views once; the argument order must match the subclass's call.
   */
  protected ShopSingleAutofitrecyclerviewLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button actionViewMore, AutoFitRecyclerView singleRecyclerView,
      LinearLayout singleRecyclerViewLayout, TextView ticketListTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionViewMore = actionViewMore;
    this.singleRecyclerView = singleRecyclerView;
    this.singleRecyclerViewLayout = singleRecyclerViewLayout;
    this.ticketListTitle = ticketListTitle;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    // Null until setColors has stored a value.
    return mColors;
  }

  @NonNull
  public static ShopSingleAutofitrecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleAutofitrecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<ShopSingleAutofitrecyclerviewLayoutBinding>inflateInternal(inflater, R.layout.shop_single_autofitrecyclerview_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ShopSingleAutofitrecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleAutofitrecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShopSingleAutofitrecyclerviewLayoutBinding>inflateInternal(inflater, R.layout.shop_single_autofitrecyclerview_layout, null, false, component);
  }

  @NonNull
  public static ShopSingleAutofitrecyclerviewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleAutofitrecyclerviewLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the base bind which binding to build for the view; the result is cast to
    // this type.
    return (ShopSingleAutofitrecyclerviewLayoutBinding)bind(component, view, R.layout.shop_single_autofitrecyclerview_layout);
  }
}
