/*
 * Gives typed access to the booking overview screen's views: an app bar, a toolbar, a search field
 * with two icons, tabs, a booking list and a text view. It also carries one bindable colors
 * variable. The static inflate and bind factories all end in ViewDataBinding calls keyed on this
 * layout's id, and a concrete subclass implements setColors.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ActivityBookingOverviewBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final EditText edSearch;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RecyclerView rvBooking;

  @NonNull
  public final CardView searchCardView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoBookingFound;

  /**
   * Holds the colors variable. It is written by the subclass's setColors, read by getColors, and
   * null until set.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Stores views the subclass has already found. They are passed by position, so this parameter
   * order is a contract with the subclass's argument list.
   */
  protected ActivityBookingOverviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, EditText edSearch, ImageView ivScan,
      ImageView ivSearch, FrameLayout mainContainer, RelativeLayout rlRoot,
      RecyclerView rvBooking, CardView searchCardView, TabLayout tabLayout, Toolbar toolbar,
      TextView tvNoBookingFound) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.edSearch = edSearch;
    this.ivScan = ivScan;
    this.ivSearch = ivSearch;
    this.mainContainer = mainContainer;
    this.rlRoot = rlRoot;
    this.rvBooking = rvBooking;
    this.searchCardView = searchCardView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvNoBookingFound = tvNoBookingFound;
  }

  /**
   * Abstract so the concrete binding decides how a new colors value is handled.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ActivityBookingOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. root supplies layout parameters even when attachToRoot
    // is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityBookingOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and builds its concrete binding in one step.
    return ViewDataBinding.<ActivityBookingOverviewBinding>inflateInternal(inflater, R.layout.activity_booking_overview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBookingOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityBookingOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false gives a detached view that has no container layout parameters.
    return ViewDataBinding.<ActivityBookingOverviewBinding>inflateInternal(inflater, R.layout.activity_booking_overview, null, false, component);
  }

  @NonNull
  public static ActivityBookingOverviewBinding bind(@NonNull View view) {
    // The view must be the root of this layout for the base bind to return this binding type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityBookingOverviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts because the base bind returns a plain ViewDataBinding.
    return (ActivityBookingOverviewBinding)bind(component, view, R.layout.activity_booking_overview);
  }
}
