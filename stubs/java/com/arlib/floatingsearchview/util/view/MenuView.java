/*
 * Stand-in for floatingsearchview (com.arlib); the served 2.1.1 is built on the support library
 * and lacks members the app calls. The search bar's menu: a menu resource inflated into
 * AppCompat menu items, which the bar shows as action buttons and an overflow list.
 */
package com.arlib.floatingsearchview.util.view;

import android.content.Context;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import java.util.ArrayList;
import java.util.List;

public class MenuView {

    private final Context context;
    private final MenuBuilder menuBuilder;

    public MenuView(Context context) {
        this.context = context;
        this.menuBuilder = new MenuBuilder(context);
    }

    /** Replaces the items with those of the menu resource. */
    public void reset(int menuResId, int availableWidth) {
        // The availableWidth argument is ignored here, so every item that asks for a button
        // becomes one; the library uses the width to limit how many fit.
        menuBuilder.clear();
        new SupportMenuInflater(context).inflate(menuResId, menuBuilder);
    }

    /** The visible items, in menu order. */
    public List<MenuItemImpl> getCurrentMenuItems() {
        return new ArrayList<>(menuBuilder.getVisibleItems());
    }

    /** Items that ask to be shown as buttons on the bar. */
    public List<MenuItemImpl> getActionItems() {
        List<MenuItemImpl> items = new ArrayList<>();
        for (MenuItemImpl item : menuBuilder.getVisibleItems()) {
            if (item.requiresActionButton() || item.requestsActionButton()) {
                items.add(item);
            }
        }
        return items;
    }

    /** Items that go to the overflow list. */
    public List<MenuItemImpl> getOverflowItems() {
        List<MenuItemImpl> items = new ArrayList<>();
        for (MenuItemImpl item : menuBuilder.getVisibleItems()) {
            if (!item.requiresActionButton() && !item.requestsActionButton()) {
                items.add(item);
            }
        }
        return items;
    }
}
