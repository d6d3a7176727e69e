/*
 * Gives the activity_prio_pass_scanner_ticket_listing layout a typed handle: a root LinearLayout,
 * a FrameLayout container and a toolbar, all fixed at construction, plus a colors value. The
 * static factories either inflate the layout or wrap an existing tree. Each one that omits a
 * component argument passes DataBindingUtil's default component to its deprecated overload, and
 * only those overloads call into ViewDataBinding. The concrete subclass decides which view lands
 * in each field.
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
 * Binding for activity_prio_pass_scanner_ticket_listing; toolbar and the pass ticket list pane.
 */
public abstract class ActivityPrioPassScannerTicketListingBinding extends ViewDataBinding {
  /**
   * The subclass passes the tree's root view, slot 0, here.
   */
  @NonNull
  public final LinearLayout llPassTicketListing;

  /**
   * Fixed for the binding's life; whatever is shown inside it is added at run time, since this
   * binding tracks no children of it.
   */
  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until setColors stores a value.
   */
  @Bindable
  protected Colors mColors;

  /**
   * Parameter order is alphabetical by field name, not layout order; the subclass passes views by
   * position.
   */
  protected ActivityPrioPassScannerTicketListingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llPassTicketListing, FrameLayout mainContainer, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llPassTicketListing = llPassTicketListing;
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
  public static ActivityPrioPassScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioPassScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only supplies layout params for the root; with true the
    // root is also added to it.
    return ViewDataBinding.<ActivityPrioPassScannerTicketListingBinding>inflateInternal(inflater, R.layout.activity_prio_pass_scanner_ticket_listing, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrioPassScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioPassScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's XML layout params are dropped and the caller must
    // attach getRoot() itself.
    return ViewDataBinding.<ActivityPrioPassScannerTicketListingBinding>inflateInternal(inflater, R.layout.activity_prio_pass_scanner_ticket_listing, null, false, component);
  }

  @NonNull
  public static ActivityPrioPassScannerTicketListingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioPassScannerTicketListingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view tree inflated from this layout; the binding class is resolved from the layout
    // id.
    return (ActivityPrioPassScannerTicketListingBinding)bind(component, view, R.layout.activity_prio_pass_scanner_ticket_listing);
  }
}
