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

/**
 * Holds every view with an id from activity_order_overview, plus the bindable theme colours. The
 * view fields are final and set once in the constructor.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityOrderOverviewBinding extends ViewDataBinding {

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
  public final RecyclerView rvOrderList;

  @NonNull
  public final CardView searchCardView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoBookingFound;

  /**
   * Theme colours for this screen; they may be null. The subclass decides whether setting them
   * causes a rebind.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The views must be passed in the same order as the fields. Two views of the same type swapped
   * here still compile, but land on the wrong field.
   */
  protected ActivityOrderOverviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, EditText edSearch, ImageView ivScan,
      ImageView ivSearch, FrameLayout mainContainer, RelativeLayout rlRoot,
      RecyclerView rvOrderList, CardView searchCardView, TabLayout tabLayout, Toolbar toolbar,
      TextView tvNoBookingFound) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.edSearch = edSearch;
    this.ivScan = ivScan;
    this.ivSearch = ivSearch;
    this.mainContainer = mainContainer;
    this.rlRoot = rlRoot;
    this.rvOrderList = rvOrderList;
    this.searchCardView = searchCardView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvNoBookingFound = tvNoBookingFound;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no parent layout params.
   */
  @NonNull
  public static ActivityOrderOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid compile time dependency on Data Binding Library on
   * Base Adapters. Project that uses Base Adapters should provide DataBindingComponent
   * through Gradle file:
   * <pre>
   *   <code>
   *   android {
   *      dataBinding {
   *          addDefaultAdapter false
   *      }
   *   }
   *   dependencies {
   *     implementation project(':library-base-adapters')
   *   }
   *   </code>
   * </pre>
   */
  @NonNull
  @Deprecated
  public static ActivityOrderOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout id must be activity_order_overview, or the returned binding has the wrong type.
    return ViewDataBinding.<ActivityOrderOverviewBinding>inflateInternal(inflater, R.layout.activity_order_overview, null, false, component);
  }

  /**
   * With a parent and attachToParent false, the root takes the parent's layout params but is not
   * added to it.
   */
  @NonNull
  public static ActivityOrderOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid compile time dependency on Data Binding Library on
   * Base Adapters. Project that uses Base Adapters should provide DataBindingComponent
   * through Gradle file:
   * <pre>
   *   <code>
   *   android {
   *      dataBinding {
   *          addDefaultAdapter false
   *      }
   *   }
   *   dependencies {
   *     implementation project(':library-base-adapters')
   *   }
   *   </code>
   * </pre>
   */
  @NonNull
  @Deprecated
  public static ActivityOrderOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityOrderOverviewBinding>inflateInternal(inflater, R.layout.activity_order_overview, parent, attachToParent, component);
  }

  /**
   * The view must be the root of an inflated activity_order_overview.
   */
  public static ActivityOrderOverviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid compile time dependency on Data Binding Library on
   * Base Adapters. Project that uses Base Adapters should provide DataBindingComponent
   * through Gradle file:
   * <pre>
   *   <code>
   *   android {
   *      dataBinding {
   *          addDefaultAdapter false
   *      }
   *   }
   *   dependencies {
   *     implementation project(':library-base-adapters')
   *   }
   *   </code>
   * </pre>
   */
  @Deprecated
  public static ActivityOrderOverviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding already attached to the view, or creates one. The cast holds only for
    // this layout's root.
    return (ActivityOrderOverviewBinding)bind(component, view, R.layout.activity_order_overview);
  }
}
