/*
 * Gives typed access to a list section's title, RecyclerView, action button and outer layout.
 * Callers obtain it with inflate, when the layout is not yet built, or with bind, when a view from
 * shop_single_recyclerview_layout already exists. Either path ends in ViewDataBinding, which
 * supplies the concrete binding that fills the four final fields. The colours variable is kept in
 * mColors for getColors, and what setting it changes is up to the subclass.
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
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Holds the views of shop_single_recyclerview_layout (a titled ticket list), plus the bindable theme colours.
 */
public abstract class ShopSingleRecyclerviewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button actionViewMore;

  @NonNull
  public final RecyclerView singleRecyclerView;

  @NonNull
  public final LinearLayout singleRecyclerViewLayout;

  @NonNull
  public final TextView ticketListTitle;

  /**
   * Null until a colours object is set; getColors returns it unchanged.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Reached only from a subclass; the four views arrive already found in the inflated tree and are
   * fixed for the binding's lifetime.
   */
  protected ShopSingleRecyclerviewLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button actionViewMore, RecyclerView singleRecyclerView, LinearLayout singleRecyclerViewLayout, TextView ticketListTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionViewMore = actionViewMore;
    this.singleRecyclerView = singleRecyclerView;
    this.singleRecyclerViewLayout = singleRecyclerViewLayout;
    this.ticketListTitle = ticketListTitle;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ShopSingleRecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleRecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated tree to root at once; false only uses root for layout
    // params.
    return ViewDataBinding.<ShopSingleRecyclerviewLayoutBinding>inflateInternal(inflater, R.layout.shop_single_recyclerview_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ShopSingleRecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleRecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the outer layout's own layout attributes are dropped, so its size is
    // decided by whatever container the view is later added to.
    return ViewDataBinding.<ShopSingleRecyclerviewLayoutBinding>inflateInternal(inflater, R.layout.shop_single_recyclerview_layout, null, false, component);
  }

  @NonNull
  public static ShopSingleRecyclerviewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleRecyclerviewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of this layout; the cast narrows ViewDataBinding's result to this
    // type.
    return (ShopSingleRecyclerviewLayoutBinding)bind(component, view, R.layout.shop_single_recyclerview_layout);
  }
}
