/*
 * Holds typed references to the views of the extra_options layout: two ImageButtons around a
 * quantity EditText, price and description TextViews, and three LinearLayouts. It builds instances
 * by inflating that layout or by binding a view already inflated from it. All six static factories
 * end in the data-binding library with R.layout.extra_options. The library creates the concrete
 * subclass, which supplies the views through the protected constructor. The theme colors are the
 * one bindable variable, kept in mColors.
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

public abstract class ExtraOptionsBinding extends ViewDataBinding {

    /**
     * Current theme colors. It is null until set and is read back unchanged through getColors.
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
    /**
     * A container present in extra_options but not in edit_extra_options. It is the only field
     * that sets the two bindings apart.
     */
    @NonNull
    public final LinearLayout ticketDiscountRibbonSpace;
    @NonNull
    public final TextView tvExtraOptionDescription;

    /**
     * Subclass-only constructor. Each argument becomes the matching public final field, so the
     * fields never change after construction.
     */
    protected ExtraOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton addAmount, TextView extraOptionPrice, LinearLayout llExtrOptionQuantity,
            LinearLayout llTicket, EditText purchaseQuantity, ImageButton subAmount,
            LinearLayout ticketDiscountRibbonSpace, TextView tvExtraOptionDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addAmount = addAmount;
        this.extraOptionPrice = extraOptionPrice;
        this.llExtrOptionQuantity = llExtrOptionQuantity;
        this.llTicket = llTicket;
        this.purchaseQuantity = purchaseQuantity;
        this.subAmount = subAmount;
        this.ticketDiscountRibbonSpace = ticketDiscountRibbonSpace;
        this.tvExtraOptionDescription = tvExtraOptionDescription;
    }

    public abstract void setColors(@Nullable CustomTheme.Colors colors);

    @Nullable
    public CustomTheme.Colors getColors() {
        return mColors;
    }

    /**
     * Delegates with the default binding component. With attachToRoot false, the view gets root's
     * layout parameters but is not added to it.
     */
    @NonNull
    public static ExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ExtraOptionsBinding>inflateInternal(inflater, R.layout.extra_options, root, attachToRoot, component);
    }

    /**
     * Inflates detached from any parent, so the caller must add binding.getRoot() to a container
     * itself.
     */
    @NonNull
    public static ExtraOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated variant that takes an explicit component and always inflates with no parent and
     * no attachment.
     */
    @NonNull
    @Deprecated
    public static ExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable Object component) {
        return ViewDataBinding.<ExtraOptionsBinding>inflateInternal(inflater, R.layout.extra_options, null, false, component);
    }

    @NonNull
    public static ExtraOptionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Casts the result of ViewDataBinding.bind, which assumes the view was inflated from
     * extra_options.
     */
    @NonNull
    @Deprecated
    public static ExtraOptionsBinding bind(@NonNull View view, @Nullable Object component) {
        return (ExtraOptionsBinding) bind(component, view, R.layout.extra_options);
    }
}
