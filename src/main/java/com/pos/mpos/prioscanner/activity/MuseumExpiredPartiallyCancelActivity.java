/*
 * Shows the outcome of a scan or cancel attempt as a full screen with a colour, message, icon and
 * time. onCreate must run initView first, then getIntentData, then showData, because showData
 * writes into the views found by initView using the ticket type read by getIntentData. Positive
 * outcomes use the primary colours of the theme saved in Prefs. Refusals and expiries use a fixed
 * orange background with a grey next bar. Both the next button and the back key either just close
 * this screen or reopen PrioScanner and then close, depending on the launch intent.
 */
package com.pos.mpos.prioscanner.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.utils.ThemeUtil;

public class MuseumExpiredPartiallyCancelActivity extends PrioScannerSuperActivity implements View.OnClickListener {
	private LinearLayout llcontainer;
	private LinearLayout llbtnNext;
	private TextView tvMessage;
	private TextView tvTime;
	private TextView tvNext;
	private ImageView ivStatus;
	private ImageView ivNext;
	/**
	 * Holds a ScannerModalWithoutTicketsListingModal type constant that selects the branch in
	 * showData.
	 */
	private int mTicketType;
	private String mStrTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The status bar colour is applied before super.onCreate, ahead of any layout being set.
		ThemeUtil.setStatusBarColor(this);
		super.onCreate(savedInstanceState);
		AppUtil.setOrientation(this);
		setContentView(R.layout.activity_prio_scanner_partially_cancel_tickets);
		initView();
		getIntentData();
		showData();
	}

	
	private void initView(){
		llcontainer = (LinearLayout) findViewById(R.id.llcontainer);
		llbtnNext = (LinearLayout) findViewById(R.id.llbtnNext);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvTime = (TextView) findViewById(R.id.tvTime);
		ivStatus = (ImageView) findViewById(R.id.ivStatus);
		tvNext = (TextView) findViewById(R.id.tvNext);
		ivNext = (ImageView) findViewById(R.id.ivNext);
		llbtnNext.setOnClickListener(this);
	}
	
	private void getIntentData() {
		// When the extra is absent the screen falls back to the plain valid case. The time extra
		// may be null, and TextView.setText(null) then shows empty text.
		mTicketType = getIntent().getIntExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
		mStrTime = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME);
	}
	
	private void showData() {
		// The arrow drawable is tinted inside each case and only assigned to ivNext after the
		// switch, so every case shares this single instance.
		Drawable d = getResources().getDrawable(R.drawable.ic_right_arrow);
		int colorRed = getResources().getColor(R.color.harley_davidson_orange);
		int colorGrey = getResources().getColor(R.color.venue_app_secundair_accent2);
		// Each case sets the background, message text and icon, and tints the next bar's text and
		// arrow to match. White is used on theme colours and grey_900 on the grey bar, so the
		// arrow stays readable.
		switch (mTicketType) {
		case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID:
				// The theme is read from Prefs on every use, with a new CustomTheme as the
				// fallback when nothing is stored under the theme key.
				llcontainer.setBackgroundColor(Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class,
		                new CustomTheme()).getColors().getColorPrimary());;
		                tvMessage.setText(getString(R.string.prio_scanner_valid));
		                tvNext.setTextColor(getResources().getColor(R.color.white));
		        		d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));;
			
			// In this case llbtnNext keeps the background from its layout, because only the other
			// themed cases set it to the darker primary colour.
			ivStatus.setImageResource(R.drawable.pri_scanner_valid);
			break;
		case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME:
				llcontainer.setBackgroundColor(Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class,
		                new CustomTheme()).getColors().getColorPrimary());;
		                tvMessage.setText(getString(R.string.prio_scanner_ticket_valid));
		                llbtnNext.setBackgroundColor(Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class,
		                        new CustomTheme()).getColors().getColorPrimaryDark());;
		
						tvNext.setTextColor(getResources().getColor(R.color.white));
						d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));;
			
			// Valid-with-time shares the clock icon with expired-with-time; only the background
			// and message tell them apart.
			ivStatus.setImageResource(R.drawable.prio_scanner_time);
			break;
		case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_EXPIRED_WITH_TIME: 
			llcontainer.setBackgroundColor(colorRed);
			tvMessage.setText(getString(R.string.prio_scanner_ticket_expired));
			llbtnNext.setBackgroundColor(colorGrey);

			tvNext.setTextColor(getResources().getColor(R.color.grey_900));
			d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));;
			
			ivStatus.setImageResource(R.drawable.prio_scanner_time);
			break;
		case ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID:
			llcontainer.setBackgroundColor(colorRed);
			tvMessage.setText(getString(R.string.prio_scanner_not_valid));
			llbtnNext.setBackgroundColor(colorGrey);

			tvNext.setTextColor(getResources().getColor(R.color.grey_900));
			d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));;
			
			ivStatus.setImageResource(R.drawable.prio_scanner_cross);
			break;
		// An already cancelled order is shown with the positive themed colours and the valid icon,
		// not as an error, and its message is shrunk to the small caption size.
		case ScannerModalWithoutTicketsListingModal.ORDER_ALREADY_CANCELLED:
				llcontainer.setBackgroundColor(Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class,
		                new CustomTheme()).getColors().getColorPrimary());;
		                tvMessage.setText(getString(R.string.order_already_cancelled));
		                llbtnNext.setBackgroundColor(Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class,
				                        new CustomTheme()).getColors().getColorPrimaryDark());;
				
								tvNext.setTextColor(getResources().getColor(R.color.white));
				// getDimension returns pixels, so the size is passed to setTextSize in pixel units.
				tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.caption_textsize_small));
				d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));;
			
			ivStatus.setImageResource(R.drawable.pri_scanner_valid);
			break;
		case ScannerModalWithoutTicketsListingModal.ORDER_TIME_EXPIRED:
			llcontainer.setBackgroundColor(colorRed);
			tvMessage.setText(getString(R.string.time_to_cancel_order_has_been_expired));
			// Longer refusal messages are given explicit sizes from dimension resources. Cases
			// without a setTextSize call keep the layout's default size.
			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ticket_time_expired));
			llbtnNext.setBackgroundColor(colorGrey);

			tvNext.setTextColor(getResources().getColor(R.color.grey_900));
			d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));;
			
			ivStatus.setImageResource(R.drawable.prio_scanner_cross);
			break;
		
		case ScannerModalWithoutTicketsListingModal.ORDER_ALREADY_REDEEM:
			llcontainer.setBackgroundColor(colorRed);;
			tvMessage.setText(getString(R.string.already_redeem));
			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ticket_time_expired));
			llbtnNext.setBackgroundColor(colorGrey);

			tvNext.setTextColor(getResources().getColor(R.color.grey_900));
			d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));;
			
			ivStatus.setImageResource(R.drawable.prio_scanner_cross);
			break;
		case ScannerModalWithoutTicketsListingModal.CANT_CANCEL_BY_THIS_USER:
			llcontainer.setBackgroundColor(colorRed);;
			tvMessage.setText(getString(R.string.cant_be_canceled_by_this_user));
			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.caption_textsize_small));
			llbtnNext.setBackgroundColor(colorGrey);

			tvNext.setTextColor(getResources().getColor(R.color.grey_900));
			d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));;
			
			ivStatus.setImageResource(R.drawable.prio_scanner_cross);
			break;
		
		// This uses the same error styling as not-valid, but with its own message.
		case ScannerModalWithoutTicketsListingModal.NOT_VALID_ANYMORE: 
			llcontainer.setBackgroundColor(colorRed);;
			tvMessage.setText(getString(R.string.prio_scanner_not_valid_anymore));
			llbtnNext.setBackgroundColor(colorGrey);

			tvNext.setTextColor(getResources().getColor(R.color.grey_900));
			d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));;
			
			ivStatus.setImageResource(R.drawable.prio_scanner_cross);
			break;
		case ScannerModalWithoutTicketsListingModal.VOUCHER_CANT_BE_CANCELED:
			llcontainer.setBackgroundColor(colorRed);;
			tvMessage.setText(getString(R.string.voucher_order_cant_be_cancelled));
			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ticket_time_expired));
			llbtnNext.setBackgroundColor(colorGrey);

			tvNext.setTextColor(getResources().getColor(R.color.grey_900));
			d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
			
			ivStatus.setImageResource(R.drawable.prio_scanner_cross);
			break;

		case ScannerModalWithoutTicketsListingModal.CANT_BE_CANCELED:
			llcontainer.setBackgroundColor(colorRed);;
			tvMessage.setText(getString(R.string.you_cant_cancel_this_order));
			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.caption_textsize_small));
			llbtnNext.setBackgroundColor(colorGrey);

			tvNext.setTextColor(getResources().getColor(R.color.grey_900));
			d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_IN));
			
			ivStatus.setImageResource(R.drawable.prio_scanner_cross);
			break;
		// For an unrecognised type, every view keeps its layout defaults. Only the untinted arrow
		// and the time text below are applied.
		default:
			break;
		}
		ivNext.setImageDrawable(d);
		// The time text is shown for every type, including those where it carries no meaning.
		tvTime.setText(mStrTime);
	}
	
	@Override
	public void onClick(View v) {
		// Only the presence of the "partiallyCancel" extra is checked, not its value. With it,
		// finishing returns to the caller; without it, a new PrioScanner is started before this
		// screen closes.
		if(getIntent().hasExtra("partiallyCancel"))
			finish();
		else{
			startActivity(new Intent(this, PrioScanner.class));
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key repeats onClick exactly, so both exits lead to the same screen.
		if(getIntent().hasExtra("partiallyCancel"))
			finish();
		else{
			startActivity(new Intent(this, PrioScanner.class));
			finish();
		}
		
	}
}
