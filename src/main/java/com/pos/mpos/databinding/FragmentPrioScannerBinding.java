/*
 * Exposes the views of the fragment_prio_scanner layout as typed final fields. These are a camera
 * preview, scan and result frames, a step RecyclerView, an AppCompat Toolbar, a ticket-title
 * TextView and the containers around them. Its static inflate and bind factories all pass
 * R.layout.fragment_prio_scanner to the data-binding library, which returns the concrete subclass.
 * That subclass fills the fields through the protected constructor. The theme colors are stored as
 * the single bindable variable in mColors, and the subclass's setColors decides what, if anything,
 * they change.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class FragmentPrioScannerBinding extends ViewDataBinding {

    /**
     * Set through setColors and returned as is by getColors. It is null before the first set.
     */
    @Nullable
    @Bindable
    protected CustomTheme.Colors mColors;
    /**
     * The root view of the layout. The subclass takes it from slot 0, so it is the same view the
     * binding's root refers to.
     */
    @NonNull
    public final LinearLayout cameraContainer;
    @NonNull
    public final FrameLayout cameraPreview;
    @NonNull
    public final LinearLayout llMainFrame;
    @NonNull
    public final LinearLayout llScanCounterUI;
    @NonNull
    public final FrameLayout resultArea;
    @NonNull
    public final RelativeLayout rlScanPass;
    @NonNull
    public final RecyclerView rvStep;
    @NonNull
    public final FrameLayout scanArea;
    /**
     * The androidx.appcompat Toolbar, unlike the platform Toolbar used in the elecsignature
     * binding.
     */
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvTicketTitle;

    /**
     * Subclasses must pass the views in exactly this order. Swapping two of the same type, such as
     * the three FrameLayouts, would compile but bind the wrong views.
     */
    protected FragmentPrioScannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout cameraContainer, FrameLayout cameraPreview, LinearLayout llMainFrame,
            LinearLayout llScanCounterUI, FrameLayout resultArea, RelativeLayout rlScanPass,
            RecyclerView rvStep, FrameLayout scanArea, Toolbar toolbar, TextView tvTicketTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cameraContainer = cameraContainer;
        this.cameraPreview = cameraPreview;
        this.llMainFrame = llMainFrame;
        this.llScanCounterUI = llScanCounterUI;
        this.resultArea = resultArea;
        this.rlScanPass = rlScanPass;
        this.rvStep = rvStep;
        this.scanArea = scanArea;
        this.toolbar = toolbar;
        this.tvTicketTitle = tvTicketTitle;
    }

    public abstract void setColors(@Nullable CustomTheme.Colors colors);

    @Nullable
    public CustomTheme.Colors getColors() {
        return mColors;
    }

    /**
     * Uses the default component. The layout is added to root only when attachToRoot is true.
     */
    @NonNull
    public static FragmentPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentPrioScannerBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the caller must place binding.getRoot() into a container itself.
     */
    @NonNull
    public static FragmentPrioScannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentPrioScannerBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner, null, false, component);
    }

    @NonNull
    public static FragmentPrioScannerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated path that takes an explicit component. The cast relies on the view having been
     * inflated from fragment_prio_scanner.
     */
    @NonNull
    @Deprecated
    public static FragmentPrioScannerBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentPrioScannerBinding) bind(component, view, R.layout.fragment_prio_scanner);
    }
}
