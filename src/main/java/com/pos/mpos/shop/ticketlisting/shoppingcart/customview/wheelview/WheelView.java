package com.pos.mpos.shop.ticketlisting.shoppingcart.customview.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The wheel view the wheel listeners ({@link OnWheelChangedListener}, {@link OnWheelClickedListener},
 * {@link OnWheelScrollListener}) are told about; no screen shows one.
 */
public class WheelView extends LinearLayout {

    /**
     * The (Context, AttributeSet) constructor is the one LayoutInflater calls when the view is
     * declared in a layout file.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
