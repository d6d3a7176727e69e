/*
 * Dialog for the ticket listing's sort order and list-count options. Each choice is stored at once
 * as the radio button's view ID, written as a long into the user's local preferences, and the host
 * activity is then told through ListingOptionsListener; OK only dismisses and Cancel only cancels,
 * so neither reverts a choice. The host must implement that interface, which onAttach enforces by
 * casting, and preferences are captured there, so they are in place before onCreateDialog restores
 * the checked buttons.
 */
package com.pos.mpos.shop.ticketlisting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.UserPref;

public class SearchOptionsDialogFragment extends DialogFragment {

    RadioGroup sortByGroup;
    RadioGroup listCountGroup;
    ListingOptionsListener listingOptionsListener;
    View dialogLayout;
    SharedPreferences sharedPreferences;

    /**
     * Implemented by the host activity; called after every sort or list-count selection, following
     * the preference write when preferences exist.
     */
    public interface ListingOptionsListener {
        void onListingOptionsChanged();
    }

    public static SearchOptionsDialogFragment newInstance() {
        Bundle args = new Bundle();
        SearchOptionsDialogFragment fragment = new SearchOptionsDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A host that does not implement ListingOptionsListener fails here with a ClassCastException
     * naming the context, rather than on the first option change.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listingOptionsListener = (ListingOptionsListener) context;
            if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                sharedPreferences = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            }

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ListingOptionsListener");
        }
    }

    /**
     * Below API 23 the framework calls only this overload, so the same setup runs here; on newer
     * versions the Context overload does it and this body is skipped.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                listingOptionsListener = (ListingOptionsListener) activity;
                if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                    sharedPreferences = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
                }
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement ListingOptionsListener");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        dialogLayout = inflater.inflate(R.layout.shop_fragment_sell_ticket_search_options_dialog, null);
        builder.setTitle(getResources().getString(R.string.search_options_title))
                .setView(dialogLayout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });
        // Groups are bound before create so the dialog opens with the stored choices checked.
        setSortByGroup();
        return builder.create();
    }

    void setSortByGroup() {

        sortByGroup = dialogLayout.findViewById(R.id.sortByGroup);
        if (sharedPreferences != null)
            sortByGroup.check((int) sharedPreferences.getLong(getString(R.string.pref_key_ui_sort_option), R.id.sortByReservationDate));
        // The listener is attached after check, so restoring the saved choice does not fire it and
        // write the same value back.
        sortByGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (sharedPreferences != null)
                    sharedPreferences.edit().putLong(getString(R.string.pref_key_ui_sort_option), checkedId).apply();
                // After a sort change the list-count group is rebound before the host is notified.
                setListCountGroupForAnySort();
                listingOptionsListener.onListingOptionsChanged();
            }
        });
        setListCountGroupForAnySort();
    }

    /**
     * Restores and listens to the list-count group only while the stored sort is by reservation
     * date; that listener writes without a null check because the branch already requires
     * preferences. In either branch every child button is enabled.
     */
    void setListCountGroup() {
        listCountGroup = dialogLayout.findViewById(R.id.listCountGroup);
        if (sharedPreferences != null && sharedPreferences.getLong(getString(R.string.pref_key_ui_sort_option), R.id.sortByReservationDate) == R.id.sortByReservationDate) {
            listCountGroup.check((int) sharedPreferences.getLong(getString(R.string.pref_key_ui_list_option), R.id.listOption1));
            listCountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    sharedPreferences.edit().putLong(getString(R.string.pref_key_ui_list_option), checkedId).apply();
                    listingOptionsListener.onListingOptionsChanged();
                }
            });
            for (int i = 0; i < listCountGroup.getChildCount(); i++) {
                (listCountGroup.getChildAt(i)).setEnabled(true);
            }
        } else {
            for (int i = 0; i < listCountGroup.getChildCount(); i++) {
                (listCountGroup.getChildAt(i)).setEnabled(true);
            }
        }
    }
    /**
     * Binds the list-count group whatever the sort: restores the stored option, defaulting to
     * listOption1, and replaces any earlier listener with one that saves and notifies.
     */
    void setListCountGroupForAnySort() {
        listCountGroup = dialogLayout.findViewById(R.id.listCountGroup);
        if (sharedPreferences != null)
            listCountGroup.check((int) sharedPreferences.getLong(getString(R.string.pref_key_ui_list_option), R.id.listOption1));
        listCountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // As in the sort listener, the write is skipped when there are no user
                // preferences.
                if (sharedPreferences != null)
                    sharedPreferences.edit().putLong(getString(R.string.pref_key_ui_list_option), checkedId).apply();
                listingOptionsListener.onListingOptionsChanged();
            }
        });
    }
}
