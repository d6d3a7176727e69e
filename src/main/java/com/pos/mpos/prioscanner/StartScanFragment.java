/*
 * Shows the start screen for scanning. It shows a manual redeem button and an "or" label only when
 * the current user's cashier setting allows scan exceptions. The button and onResume both look up
 * the fragment tagged "PrioScannerFragment" and act on it only while it exists and is visible:
 * onResume asks it to turn menu cases on, and a click opens its partner dialog.
 */
package com.pos.mpos.prioscanner;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;

public class StartScanFragment extends Fragment implements View.OnClickListener{
	public final static String TAG = "StartScanFragment";
	private Button manualRedeemButton;
	private LinearLayout llcontainer;
	private TextView tvOr;
	private TextView tvMessage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.fragment_prio_scanner_start, null);
		initView(view);
		return view;
	}
	
	/**
	 * tvMessage is assigned only in initView during onCreateView, so calling this before the view
	 * is created throws a NullPointerException.
	 */
	public void setText(String message){
		tvMessage.setText(message);
	}
	
	private void initView(View view) {
		
		manualRedeemButton = (Button) view.findViewById(R.id.manualRedeemButton);
		llcontainer = (LinearLayout) view.findViewById(R.id.llcontainer);
		tvOr = (TextView) view.findViewById(R.id.tvOr);
		tvMessage = (TextView) view.findViewById(R.id.tvMessage);
		
		// Any missing link in the chain (no user, no distributor data or no cashier setting) hides
		// the button and label. Only an allow_scan_exception value of exactly 1 shows them, so 0
		// or any other number hides them.
		if(UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null ){

			if(UserManager.getUser().getDistributorData().getCashierSetting() != null) {
				if(UserManager.getUser().getDistributorData().getCashierSetting().getAllow_scan_exception() == 1) {
					tvOr.setVisibility(View.VISIBLE);
					manualRedeemButton.setVisibility(View.VISIBLE);
				} else {
					tvOr.setVisibility(View.GONE);
					manualRedeemButton.setVisibility(View.GONE);
				}
			}else {
				tvOr.setVisibility(View.GONE);
				manualRedeemButton.setVisibility(View.GONE);
			}
		} else {
			tvOr.setVisibility(View.GONE);
			manualRedeemButton.setVisibility(View.GONE);
		}
		
		// The listener is attached even when the button is GONE, so it takes effect as soon as the
		// button is made visible.
		manualRedeemButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This is a lookup by tag, so it depends on the scanner fragment having been added under
		// exactly this tag string.
		PrioScannerFragment prioScannerFragment = (PrioScannerFragment) getFragmentManager().findFragmentByTag("PrioScannerFragment");
		if(prioScannerFragment!=null && prioScannerFragment.isVisible())
			prioScannerFragment.setMenuCases(true);
	}
	
	@Override
	public void onClick(View v) {
		PrioScannerFragment prioScannerFragment = (PrioScannerFragment) getFragmentManager().findFragmentByTag("PrioScannerFragment");
		if(prioScannerFragment!=null && prioScannerFragment.isVisible())
			prioScannerFragment.showPartnerDialog(true);
	}
}
