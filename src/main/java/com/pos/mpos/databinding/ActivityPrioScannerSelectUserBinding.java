/*
 * Gives typed access to the user-selection screen: a root LinearLayout, a Toolbar, a RecyclerView
 * of users and a TextView, plus a stored Colors value. Use inflate to build the tree, or bind when
 * the layout is already set as content. Either path runs the constructor once, and it assigns all
 * four final fields. After that, the fields point at the same views for the whole life of the
 * binding.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

/**
 * Binding for activity_prio_scanner_select_user; the supplier cashier list.
 */
public abstract class ActivityPrioScannerSelectUserBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llSelectUser;

  @NonNull
  public final RecyclerView rvUsers;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoUser;

  /**
   * Starts as null. It changes only through setColors and is read back by getColors.
   */
  @Bindable
  protected Colors mColors;

  /**
   * The view parameters are in alphabetical order of the field names. A subclass must match that
   * order rather than the order of the layout tree.
   */
  protected ActivityPrioScannerSelectUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llSelectUser, RecyclerView rvUsers, Toolbar toolbar, TextView tvNoUser) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llSelectUser = llSelectUser;
    this.rvUsers = rvUsers;
    this.toolbar = toolbar;
    this.tvNoUser = tvNoUser;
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
  public static ActivityPrioScannerSelectUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component. Passing attachToRoot false with a parent gives the tree the
    // parent's layout params without adding it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerSelectUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id. The type argument fixes the binding class the result is returned as.
    return ViewDataBinding.<ActivityPrioScannerSelectUserBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_select_user, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrioScannerSelectUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the tree comes back detached and without layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerSelectUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrioScannerSelectUserBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_select_user, null, false, component);
  }

  @NonNull
  public static ActivityPrioScannerSelectUserBinding bind(@NonNull View view) {
    // Binds a view that already exists, such as the result of setContentView, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrioScannerSelectUserBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id passed here lets the library match the view to this binding before the cast
    // narrows it.
    return (ActivityPrioScannerSelectUserBinding)bind(component, view, R.layout.activity_prio_scanner_select_user);
  }
}
