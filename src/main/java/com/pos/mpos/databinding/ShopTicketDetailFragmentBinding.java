/*
 * Holds typed references to the id-bearing views of the ticket detail screen layout,
 * shop_ticket_detail_fragment, plus a bindable CustomTheme.Colors value. Static factories produce
 * an instance either by inflating that layout or by attaching to a view already inflated from it.
 * The factories without a component argument substitute DataBindingUtil.getDefaultComponent() and
 * delegate to the overloads that take one, which call into ViewDataBinding to create the concrete
 * subclass. Every view field is final and set only by the constructor, so callers reach the views
 * through an instance from these factories. setColors is abstract, and the subclass defines what
 * storing colors does.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.widgets.DigitTextView;

/**
 * Abstract: the view lookup and the colors setter are supplied by a subclass created through
 * ViewDataBinding.
 */
public abstract class ShopTicketDetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button addToCart;

  @NonNull
  public final AppBarLayout detailAppBar;

  @NonNull
  public final CollapsingToolbarLayout detailCollapsingToolbar;

  @NonNull
  public final Toolbar detailToolbar;

  @NonNull
  public final TextView extraOptionIcon;

  @NonNull
  public final RecyclerView extraOptionList;

  @NonNull
  public final ImageButton favorite;

  /**
   * Declared as the search widget type from the floatingsearchview library, so the view behind
   * this id has to be of that class.
   */
  @NonNull
  public final FloatingSearchView floatingSearchView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout llAvailableTickets;

  @NonNull
  public final LinearLayout llBookingPriceLabel;

  @NonNull
  public final LinearLayout llDatePicker;

  @NonNull
  public final LinearLayout llExtrOption;

  @NonNull
  public final LinearLayout llLeft;

  @NonNull
  public final LinearLayout llTicketTimeSlot;

  @NonNull
  public final LinearLayout llTicketTimeSlotHeader;

  @NonNull
  public final LinearLayout llTicketTypes;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final RelativeLayout rlVoucherExceptionTag;

  @NonNull
  public final RecyclerView rvCombiTickets;

  @NonNull
  public final RecyclerView rvDateList;

  @NonNull
  public final RecyclerView rvTimeSlots;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Typed as the app's DigitTextView rather than a plain TextView, so the view with this id must
   * be of that class.
   */
  @NonNull
  public final DigitTextView ticketCapacity;

  @NonNull
  public final CoordinatorLayout ticketDetailContainer;

  @NonNull
  public final FrameLayout ticketDetailContent;

  @NonNull
  public final NestedScrollView ticketDetailsNSV;

  @NonNull
  public final TextView ticketIcon;

  @NonNull
  public final ImageButton ticketLocation;

  @NonNull
  public final TextView ticketTitle;

  @NonNull
  public final RecyclerView ticketTypeList;

  @NonNull
  public final TextView totalPrice;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvNoDate;

  @NonNull
  public final TextView tvNoTimeSlot;

  @NonNull
  public final TextView tvOtherDate;

  @NonNull
  public final TextView tvTypeHeader;

  @NonNull
  public final TextView venueName;

  /**
   * Last value given to setColors; it is null until set, and getColors returns it unchanged.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Takes 38 views in a fixed order. Many parameters share a type (ten TextViews, eight
   * LinearLayouts and five RecyclerViews), so a wrong order still compiles but wires views to the
   * wrong fields. The subclass must pass them in exactly this order.
   */
  protected ShopTicketDetailFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button addToCart, AppBarLayout detailAppBar,
      CollapsingToolbarLayout detailCollapsingToolbar, Toolbar detailToolbar, TextView extraOptionIcon,
      RecyclerView extraOptionList, ImageButton favorite, FloatingSearchView floatingSearchView,
      ImageView imageView2, LinearLayout llAvailableTickets, LinearLayout llBookingPriceLabel,
      LinearLayout llDatePicker, LinearLayout llExtrOption, LinearLayout llLeft,
      LinearLayout llTicketTimeSlot, LinearLayout llTicketTimeSlotHeader,
      LinearLayout llTicketTypes, FrameLayout mapContainer, RelativeLayout rlVoucherExceptionTag,
      RecyclerView rvCombiTickets, RecyclerView rvDateList, RecyclerView rvTimeSlots,
      TabLayout tabLayout, DigitTextView ticketCapacity, CoordinatorLayout ticketDetailContainer,
      FrameLayout ticketDetailContent, NestedScrollView ticketDetailsNSV, TextView ticketIcon,
      ImageButton ticketLocation, TextView ticketTitle, RecyclerView ticketTypeList,
      TextView totalPrice, TextView tvError, TextView tvNoDate, TextView tvNoTimeSlot,
      TextView tvOtherDate, TextView tvTypeHeader, TextView venueName) {
    // The local field count sizes the base class's tracking of observed fields; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.addToCart = addToCart;
    this.detailAppBar = detailAppBar;
    this.detailCollapsingToolbar = detailCollapsingToolbar;
    this.detailToolbar = detailToolbar;
    this.extraOptionIcon = extraOptionIcon;
    this.extraOptionList = extraOptionList;
    this.favorite = favorite;
    this.floatingSearchView = floatingSearchView;
    this.imageView2 = imageView2;
    this.llAvailableTickets = llAvailableTickets;
    this.llBookingPriceLabel = llBookingPriceLabel;
    this.llDatePicker = llDatePicker;
    this.llExtrOption = llExtrOption;
    this.llLeft = llLeft;
    this.llTicketTimeSlot = llTicketTimeSlot;
    this.llTicketTimeSlotHeader = llTicketTimeSlotHeader;
    this.llTicketTypes = llTicketTypes;
    this.mapContainer = mapContainer;
    this.rlVoucherExceptionTag = rlVoucherExceptionTag;
    this.rvCombiTickets = rvCombiTickets;
    this.rvDateList = rvDateList;
    this.rvTimeSlots = rvTimeSlots;
    this.tabLayout = tabLayout;
    this.ticketCapacity = ticketCapacity;
    this.ticketDetailContainer = ticketDetailContainer;
    this.ticketDetailContent = ticketDetailContent;
    this.ticketDetailsNSV = ticketDetailsNSV;
    this.ticketIcon = ticketIcon;
    this.ticketLocation = ticketLocation;
    this.ticketTitle = ticketTitle;
    this.ticketTypeList = ticketTypeList;
    this.totalPrice = totalPrice;
    this.tvError = tvError;
    this.tvNoDate = tvNoDate;
    this.tvNoTimeSlot = tvNoTimeSlot;
    this.tvOtherDate = tvOtherDate;
    this.tvTypeHeader = tvTypeHeader;
    this.venueName = venueName;
  }

  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Abstract so the concrete subclass alone decides whether storing colors also schedules a
   * rebind.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @NonNull
  public static ShopTicketDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the inflated root is added to parent; with false, parent only
    // supplies layout parameters for the root.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopTicketDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The layout id tells ViewDataBinding which layout to inflate, and therefore which concrete
    // binding to return.
    return ViewDataBinding.<ShopTicketDetailFragmentBinding>inflateInternal(inflater, R.layout.shop_ticket_detail_fragment, parent, attachToParent, component);
  }

  @NonNull
  public static ShopTicketDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no container layout parameters until it is added to
    // one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopTicketDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShopTicketDetailFragmentBinding>inflateInternal(inflater, R.layout.shop_ticket_detail_fragment, null, false, component);
  }

  public static ShopTicketDetailFragmentBinding bind(@NonNull View view) {
    // The view must be the root of a layout inflated from shop_ticket_detail_fragment; the
    // returned binding is cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopTicketDetailFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ShopTicketDetailFragmentBinding)bind(component, view, R.layout.shop_ticket_detail_fragment);
  }
}
