/*
 * Concrete binding for elecsignature that paints the toolbar background from the theme's primary
 * color. setColors stores the colors, sets dirty bit 0x1, notifies property 1 and requests a
 * rebind. executeBindings later snapshots and clears the dirty bits under the lock. When bit 0x1
 * or the full-rebind bit 0x2 was set, it applies colorPrimary as a ColorDrawable background. The
 * constructor maps the layout's views, clears their binding tags and forces one initial pass.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.tormerix.widgets.HandWriteView;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public class ElecsignatureBindingImpl extends ElecsignatureBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only views without binding expressions need an id entry here. The toolbar in slot 1
        // carries an expression, so mapBindings finds it by its binding tag instead.
        sViewsWithIds.put(R.id.activity_get_dev_info, 2);
        sViewsWithIds.put(R.id.handwriteview, 3);
        sViewsWithIds.put(R.id.cancel, 4);
        sViewsWithIds.put(R.id.print, 5);
        sViewsWithIds.put(R.id.save, 6);
    }

    /**
     * Bit 0x1 means the colors changed, and bit 0x2 means everything must be rebound. It is
     * accessed only inside synchronized(this).
     */
    private long mDirtyFlags;
    @NonNull
    private final CoordinatorLayout mboundView0;

    public ElecsignatureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses seven slots: the root CoordinatorLayout at 0, the toolbar at 1, and the five id
        // entries at 2 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ElecsignatureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[2]
                , (Button) bindings[4]
                , (HandWriteView) bindings[3]
                , (Button) bindings[5]
                , (Button) bindings[6]
                , (Toolbar) bindings[1]
        );
        this.mDirtyFlags = -1L;
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the toolbar's binding tag once it has been mapped, the same as for the root.
        this.toolbar.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x2 set, so the first executeBindings still sets the toolbar background
        // even if setColors is never called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the same property id that setColors notifies with.
        if (1 == variableId) {
            setColors((CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setColors(@Nullable CustomTheme.Colors Colors) {
        this.mColors = Colors;
        synchronized(this) {
            // Sets the colors bit under the lock before requesting the rebind, so the pending pass
            // sees it.
            mDirtyFlags |= 0x1L;
        }
        // Tells registered property-change callbacks that property 1 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int colorConvertColorToDrawableColorsColorPrimary = 0;

        // Snapshots and clears the flags in one locked step. A setColors call that lands during
        // this pass sets the bit again and triggers another pass, so the change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        CustomTheme.Colors colors = mColors;
        // The mask 0x3 covers both the colors bit and the full-rebind bit. For example, after
        // invalidateAll the flags are 0x2, 0x2 & 0x3 is nonzero, and the color is read.
        if ((dirtyFlags & 0x3L) != 0) {
            // With null colors the value stays 0, so the toolbar gets a ColorDrawable of color 0,
            // which is fully transparent.
            if (colors != null) {
                colorConvertColorToDrawableColorsColorPrimary = colors.getColorPrimary();
            }

        }

        if ((dirtyFlags & 0x3L) != 0) {

            ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(colorConvertColorToDrawableColorsColorPrimary));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
