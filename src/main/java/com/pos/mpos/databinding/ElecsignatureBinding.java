/*
 * Gives typed access to the views of the elecsignature layout: a RelativeLayout, a HandWriteView,
 * three buttons and a platform Toolbar. It creates instances either by inflating that layout or by
 * binding a view already inflated from it. Every factory passes R.layout.elecsignature to the
 * data-binding library, which returns the concrete subclass. That subclass fills the fields
 * through the protected constructor and reacts to the theme colors set through setColors.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tormerix.widgets.HandWriteView;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ElecsignatureBinding extends ViewDataBinding {

    /**
     * Holds the theme colors last passed to setColors. It is null until then, and the subclass
     * reads it when it rebinds.
     */
    @Nullable
    @Bindable
    protected CustomTheme.Colors mColors;
    @NonNull
    public final RelativeLayout activityGetDevInfo;
    @NonNull
    public final Button cancel;
    @NonNull
    public final HandWriteView handwriteview;
    @NonNull
    public final Button print;
    @NonNull
    public final Button save;
    /**
     * The platform android.widget.Toolbar, not the AppCompat one. The subclass paints its
     * background from the colors variable.
     */
    @NonNull
    public final Toolbar toolbar;

    /**
     * Only subclasses construct this. They look up each view first and pass them in the parameter
     * order shown.
     */
    protected ElecsignatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   RelativeLayout activityGetDevInfo, Button cancel, HandWriteView handwriteview,
                                   Button print, Button save, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityGetDevInfo = activityGetDevInfo;
        this.cancel = cancel;
        this.handwriteview = handwriteview;
        this.print = print;
        this.save = save;
        this.toolbar = toolbar;
    }

    public abstract void setColors(@Nullable CustomTheme.Colors colors);

    @Nullable
    public CustomTheme.Colors getColors() {
        return mColors;
    }

    /**
     * With attachToRoot true, the inflated view is added to root; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static ElecsignatureBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Takes an explicit binding component; the non-deprecated overloads pass
     * DataBindingUtil.getDefaultComponent() instead.
     */
    @NonNull
    @Deprecated
    public static ElecsignatureBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ElecsignatureBinding>inflateInternal(inflater, R.layout.elecsignature, root, attachToRoot, component);
    }

    @NonNull
    public static ElecsignatureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ElecsignatureBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable Object component) {
        return ViewDataBinding.<ElecsignatureBinding>inflateInternal(inflater, R.layout.elecsignature, null, false, component);
    }

    /**
     * Binds a view that was already inflated from elecsignature, without creating new views.
     */
    @NonNull
    public static ElecsignatureBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ElecsignatureBinding bind(@NonNull View view, @Nullable Object component) {
        return (ElecsignatureBinding) bind(component, view, R.layout.elecsignature);
    }
}
