/*
 * Exposes the views of the edit_extra_options layout as typed final fields and offers static
 * factories that either inflate that layout or wrap a view already inflated from it. Every factory
 * ends in the data-binding library with R.layout.edit_extra_options, and the library returns the
 * concrete subclass, which fills the fields through the protected constructor. The theme colors
 * are the single bindable variable and are held in mColors. Each subclass's setColors decides
 * whether setting them updates any view.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class EditExtraOptionsBinding extends ViewDataBinding {

    /**
     * Backing value for the bindable colors variable. It is null until setColors is called, and
     * getColors returns it as stored.
     */
    @Nullable
    @Bindable
    protected CustomTheme.Colors mColors;
    @NonNull
    public final ImageButton addAmount;
    @NonNull
    public final TextView extraOptionPrice;
    @NonNull
    public final LinearLayout llExtrOptionQuantity;
    @NonNull
    public final LinearLayout llTicket;
    @NonNull
    public final EditText purchaseQuantity;
    @NonNull
    public final ImageButton subAmount;
    @NonNull
    public final TextView tvExtraOptionDescription;

    /**
     * Only the concrete subclass calls this, passing views it has already looked up from the
     * layout. _localFieldCount is the number of observable fields the subclass watches.
     */
    protected EditExtraOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton addAmount, TextView extraOptionPrice, LinearLayout llExtrOptionQuantity,
            LinearLayout llTicket, EditText purchaseQuantity, ImageButton subAmount,
            TextView tvExtraOptionDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addAmount = addAmount;
        this.extraOptionPrice = extraOptionPrice;
        this.llExtrOptionQuantity = llExtrOptionQuantity;
        this.llTicket = llTicket;
        this.purchaseQuantity = purchaseQuantity;
        this.subAmount = subAmount;
        this.tvExtraOptionDescription = tvExtraOptionDescription;
    }

    public abstract void setColors(@Nullable CustomTheme.Colors colors);

    @Nullable
    public CustomTheme.Colors getColors() {
        return mColors;
    }

    /**
     * When attachToRoot is false, root only supplies layout parameters, and the inflated view is
     * not added to it.
     */
    @NonNull
    public static EditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<EditExtraOptionsBinding>inflateInternal(inflater, R.layout.edit_extra_options, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the caller must add binding.getRoot() to a container itself.
     */
    @NonNull
    public static EditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<EditExtraOptionsBinding>inflateInternal(inflater, R.layout.edit_extra_options, null, false, component);
    }

    /**
     * Wraps an existing view without inflating anything new. The cast assumes the view was
     * inflated from edit_extra_options.
     */
    @NonNull
    public static EditExtraOptionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EditExtraOptionsBinding bind(@NonNull View view, @Nullable Object component) {
        return (EditExtraOptionsBinding) bind(component, view, R.layout.edit_extra_options);
    }
}
