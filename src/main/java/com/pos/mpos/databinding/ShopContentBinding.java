/*
 * Lets callers inflate or bind the shop_content layout and reach its two views, a
 * CoordinatorLayout root and a FrameLayout, as typed fields. The static inflate and bind methods
 * pass the layout id to the data binding library, which creates the implementing subclass. That
 * subclass fills the final fields through the protected constructor, and getColors returns
 * whatever its setColors last stored.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Holds the views of shop_content (the shop fragments' container), plus the bindable theme colours.
 */
public abstract class ShopContentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout shopContentContainer;

  @NonNull
  public final CoordinatorLayout shopContentLayout;

  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Both views arrive already cast by the subclass: the layout root as shopContentLayout and the
   * view with the shopContentContainer id as the container.
   */
  protected ShopContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout shopContentContainer, CoordinatorLayout shopContentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shopContentContainer = shopContentContainer;
    this.shopContentLayout = shopContentLayout;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Uses the default component, null unless one was set; attachToRoot true also adds the inflated
   * tree to root.
   */
  @NonNull
  public static ShopContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShopContentBinding>inflateInternal(inflater, R.layout.shop_content, root, attachToRoot, component);
  }

  @NonNull
  public static ShopContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShopContentBinding>inflateInternal(inflater, R.layout.shop_content, null, false, component);
  }

  /**
   * view should be the root of an inflated shop_content layout; its views are wrapped, nothing is
   * inflated.
   */
  @NonNull
  public static ShopContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopContentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ShopContentBinding)bind(component, view, R.layout.shop_content);
  }
}
