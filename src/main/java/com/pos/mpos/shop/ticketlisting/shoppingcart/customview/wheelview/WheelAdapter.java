/*
 * Text-based wheel adapter contract: item count, the item string at an index, and the longest item
 * length.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.customview.wheelview;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
