/*
 * Gives typed access to the icon, title and outer layout of one category row. The binding is
 * created either by inflating the layout or by binding a view that was already inflated from it.
 * Overloads without a component pass DataBindingUtil's default component to their siblings, which
 * hand the layout id to ViewDataBinding. The concrete binding then fills the final fields through
 * the protected constructor.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Holds the views of shop_single_category_item (one category row), plus the bindable theme colours.
 */
public abstract class ShopSingleCategoryItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final LinearLayout categoryItemLayout;

  @NonNull
  public final TextView categoryTitle;

  /**
   * Stays null until setColors stores a value, so callers of getColors must handle null.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Only a subclass calls this, with views already found in the inflated tree; the local field
   * count is passed straight to ViewDataBinding.
   */
  protected ShopSingleCategoryItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView categoryIcon, LinearLayout categoryItemLayout, TextView categoryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryIcon = categoryIcon;
    this.categoryItemLayout = categoryItemLayout;
    this.categoryTitle = categoryTitle;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ShopSingleCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, the root only lends layout params to the row's
    // outer layout, as LayoutInflater does; adding the view is then up to the caller.
    return ViewDataBinding.<ShopSingleCategoryItemBinding>inflateInternal(inflater, R.layout.shop_single_category_item, root, attachToRoot, component);
  }

  @NonNull
  public static ShopSingleCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShopSingleCategoryItemBinding>inflateInternal(inflater, R.layout.shop_single_category_item, null, false, component);
  }

  @NonNull
  public static ShopSingleCategoryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopSingleCategoryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a shop_single_category_item inflation; the result is cast to
    // this type.
    return (ShopSingleCategoryItemBinding)bind(component, view, R.layout.shop_single_category_item);
  }
}
