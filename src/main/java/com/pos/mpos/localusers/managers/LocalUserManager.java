/*
 * Keeps an in-memory list of local users that LocalUserDatabase fills through a callback, and lets
 * the login screen switch the app's server endpoints to one of them. Loading the class registers
 * its single static instance as the database's listener. setUpLocalUserEndPoints then starts a
 * fetch and attaches a long-press handler to the logo area. A long press shows a dialog of the
 * loaded user names, and picking one saves its base URL to default preferences and pushes that URL
 * and the guest manifest URL into VenueApp and Endpoints.
 */
package com.pos.mpos.localusers.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.localusers.database.LocalUserDatabase;
import com.pos.mpos.localusers.modal.LocalUsers;
import com.pos.mpos.widgets.CustomDialog;

import java.util.ArrayList;

public class LocalUserManager implements LocalUserDatabase.LocalUserLoaded {
    /**
     * Static initializers run in textual order, so this instance already exists when the static
     * block below registers it as the listener.
     */
    public static LocalUserManager localUserManagerInstance =  new LocalUserManager();
    /**
     * Filled only by onLocalUserLoaded and empty until then, so a long press before the first load
     * shows nothing.
     */
    private ArrayList<LocalUsers> localUsers = new ArrayList<>();

    /**
     * Returns the live list itself, not a copy; the dialog adapter and the click handler index
     * straight into it.
     */
    public ArrayList<LocalUsers> getLocalUsers() {
        return localUsers;
    }

    static {
        LocalUserDatabase.localUserDatabase.localUserLoaded =  localUserManagerInstance;
    }

    @Override
    public void onLocalUserLoaded(ArrayList<LocalUsers> localusers) {
        // A null result keeps the users loaded earlier; otherwise the contents are replaced in
        // place, so anyone already holding this list sees the new users.
        if(localusers != null) {
            localUsers.clear();
            localUsers.addAll(localusers);
        }
    }

    public void setUpLocalUserEndPoints(LoginActivity mLoginActivity) {
        // The fetch only starts here and its results arrive later through onLocalUserLoaded, so
        // the dialog shows whatever has loaded by the time of the long press.
        LocalUserDatabase.localUserDatabase.fetchLocalUsers();
        LinearLayout mLayout = (LinearLayout) mLoginActivity.findViewById(R.id.logo_layout);
        mLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (localUserManagerInstance.getLocalUsers() != null && localUserManagerInstance.getLocalUsers().size() > 0) {
                    // Each row shows only a user's name, read by position from the same list the
                    // adapter was built on.
                    ArrayAdapter arrayAdapter = new ArrayAdapter<LocalUsers>(mLoginActivity, R.layout.item_switch_local_user, localUserManagerInstance.getLocalUsers()) {
                        class ViewHolder {
                            TextView tvUserName;
                        }

                        ViewHolder viewHolder;

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {

                            LayoutInflater inflater = (LayoutInflater) mLoginActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            if (convertView == null) {
                                convertView = inflater.inflate(R.layout.item_switch_local_user, null);
                                viewHolder = new ViewHolder();
                                viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                                convertView.setTag(viewHolder);
                            } else {
                                viewHolder = (ViewHolder) convertView.getTag();
                            }

                            viewHolder.tvUserName.setText(localUserManagerInstance.getLocalUsers().get(position).getName());

                            return convertView;
                        }
                    };

                    CustomDialog mDialog = CustomDialog.newInstance(mLoginActivity.getString(R.string.alert_dialog_local_user_title), null, mLoginActivity.getString(R.string.alert_dialog_server_cancel), null, false, null, mLoginActivity, false, null);
                    mDialog.getBuilder().setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen base URL is saved under the latest-local-user-mode key
                            // and then applied at runtime; for example, tapping the second row
                            // (which = 1) applies element 1's base URL and guest manifest.
                            PreferenceManager.getDefaultSharedPreferences(mLoginActivity).edit().putString(mLoginActivity.getString(R.string.pref_key_latest_localusermode), localUserManagerInstance.getLocalUsers().get(which).getBase_url()).apply();
                            VenueApp.setEndPoints(localUserManagerInstance.getLocalUsers().get(which).getBase_url());
                            VenueApp.setBaseUrlLocalServer(localUserManagerInstance.getLocalUsers().get(which).getBase_url());
                            Endpoints.setGuestManifestUrl(localUserManagerInstance.getLocalUsers().get(which).getGuest_manifest());
                            Toast.makeText(mLoginActivity, localUserManagerInstance.getLocalUsers().get(which).getName() + " selected" , Toast.LENGTH_LONG).show();
                        }
                    });

                    mDialog.show(mLoginActivity.getFragmentManager(), mLoginActivity.getString(R.string.tag_dialog_local_server));
                }
                // Returns true even when no users are loaded, so the long press is always
                // consumed.
                return true;
            }
        });
    }

    public interface LocalUserLoaded {
        void onLocalUserLoaded(ArrayList<LocalUsers> localusers);
    }
}
