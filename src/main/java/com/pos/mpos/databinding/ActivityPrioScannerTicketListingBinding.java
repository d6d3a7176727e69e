/*
 * Gives typed access to the ticket listing screen: a root LinearLayout, a Toolbar and a
 * FrameLayout container, plus a stored Colors value. The inflate overloads create the tree from
 * R.layout.activity_prio_scanner_ticket_listing, and the bind overloads attach to an existing one.
 * All three view fields are final and set once by the constructor. Code that places content in
 * mainContainer reaches it directly through this binding.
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
 * Binding for activity_prio_scanner_ticket_listing; toolbar and the ticket listing pane.
 */
public abstract class ActivityPrioScannerTicketListingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llTicketListing;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until setColors stores a value. getColors returns it as is.
   */
  @Bindable
  protected Colors mColors;

  /**
   * The views arrive in alphabetical order of the field names, so a subclass must pass
   * llTicketListing, mainContainer and toolbar in that order.
   */
  protected ActivityPrioScannerTicketListingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llTicketListing, FrameLayout mainContainer, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llTicketListing = llTicketListing;
    this.mainContainer = mainContainer;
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
  public static ActivityPrioScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component. With attachToRoot true and a non-null root, the new tree is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id into the binding type named by the type argument.
    return ViewDataBinding.<ActivityPrioScannerTicketListingBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_ticket_listing, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrioScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The tree is returned unattached, and the root's layout_
    // attributes are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrioScannerTicketListingBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_ticket_listing, null, false, component);
  }

  @NonNull
  public static ActivityPrioScannerTicketListingBinding bind(@NonNull View view) {
    // For a view already inflated from this layout. The default component is used.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerTicketListingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id is passed so the library can match the view before the cast.
    return (ActivityPrioScannerTicketListingBinding)bind(component, view, R.layout.activity_prio_scanner_ticket_listing);
  }
}
