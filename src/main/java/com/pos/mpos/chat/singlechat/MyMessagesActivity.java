/*
 * Shows a messages screen with a back-arrow toolbar and two tabs that swap fragments in one
 * container. onCreate builds the toolbar, finds the views, builds the tabs and then shows the chat
 * fragment. Each tab carries an int tag, and the tab listener maps that tag to a new fragment that
 * fragmentTransaction swaps into the container. The listener is attached only after both tabs are
 * added, so the first fragment has to be shown directly.
 */
package com.pos.mpos.chat.singlechat;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.chat.singlechat.fragment.ChatUsersListFragment;
import com.pos.mpos.chat.singlechat.fragment.OneToOneChatFragment;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;


public class MyMessagesActivity extends AppCompatActivity {

    private RecyclerView listOfMessages;
    private Toolbar toolbar;
    private TabLayout tabs;

    /**
     * Tag values stored on the tabs and read back in perFormPaymentAction; the two must stay
     * distinct for the switch to tell the tabs apart.
     */
    private final int CHAT = 1;
    private final int USERS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        setContentView(R.layout.activity_message);
        initToolBar();
        initView();
        prepareTabsListsAndSetTabLayouts();
        // Adding the first tab selects it before the listener exists, so no fragment would appear
        // without this call.
        fragmentTransaction(new OneToOneChatFragment());

    }

    private void initView() {
        listOfMessages = findViewById(R.id.list_of_messages);
        tabs = findViewById(R.id.tabs);
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.my_messages));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon closes the activity instead of going to a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void clearTabs() {

        if (tabs != null) {
            tabs.removeAllTabs();
        }
    }

    private void prepareTabsListsAndSetTabLayouts() {
        if (tabs != null) {

            // Removing existing tabs first keeps a repeat call from leaving four tabs instead of
            // two.
            clearTabs();

            TabLayout.Tab tab = tabs.newTab();
            tab.setText(getString(R.string.chats));
            tab.setTag(CHAT);
            tabs.addTab(tab);

            tab = tabs.newTab();
            tab.setText(getString(R.string.contacts));
            tab.setTag(USERS);
            tabs.addTab(tab);

            // Thin divider between the tabs
            LinearLayout linearLayout = (LinearLayout) tabs.getChildAt(0);
            // The cast assumes the TabLayout's first child is the row holding the tab views;
            // SHOW_DIVIDER_MIDDLE draws the divider only between tabs, not at the ends.
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.lgrey));
            // Gives the divider a one-pixel width, since a GradientDrawable with no size has
            // nothing to draw.
            drawable.setSize(1, 1);
            linearLayout.setDividerDrawable(drawable);

            tabs.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());
            tabLayoutListener();
        }
    }

    private void tabLayoutListener() {
        if (tabs != null) {
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    perFormPaymentAction(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting a tab builds a fresh fragment, which replaces the one already
                    // shown.
                    perFormPaymentAction(tab);
                }
            });
        }
    }

    private void perFormPaymentAction(TabLayout.Tab tab) {
        // The tag is unboxed from the Integer set when the tab was built; a tag matching neither
        // case leaves the current fragment in place.
        int Mode = (Integer) tab.getTag();
        switch (Mode) {
            case CHAT:
                fragmentTransaction(new OneToOneChatFragment());
                break;
            case USERS:
                fragmentTransaction(new ChatUsersListFragment());
                break;
        }
    }

    public void fragmentTransaction(Fragment frag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // replace removes whatever fragment is in mainContainer, so only one is shown at a time;
        // the tag is the class's simple name, such as "ChatUsersListFragment".
        ft.replace(R.id.mainContainer, frag, frag.getClass().getSimpleName());
        ft.commit();
    }



}
