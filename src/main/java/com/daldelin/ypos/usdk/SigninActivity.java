package com.daldelin.ypos.usdk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Terminal sign-in screen opened from the PBOC prompt: a one-item menu; choosing it signs the
 * terminal in (MainApplication.isSigninDone), confirms it and returns.
 */
public class SigninActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSubMenuViews(getString(R.string.pos_signin), new String[]{getString(R.string.online_signin)},
				new int[]{R.drawable.ic_login}, 1, "signin");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is not checked: the menu has one item, so any click signs in. The flag is
		// set before finish so the screen returned to can read it.
		MainApplication.isSigninDone = true;
		Toast.makeText(this, R.string.msg_status_success_OnlineSignin, Toast.LENGTH_SHORT).show();
		finish();
	}
}
