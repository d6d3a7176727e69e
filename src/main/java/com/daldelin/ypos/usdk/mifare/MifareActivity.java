/*
 * Test screen that opens a contactless Mifare card and lets the user write, increment, decrement
 * or read one block chosen by section and block fields. onCreate starts SDK initialisation, whose
 * callback sets isInit. open then starts a PiccReader search, whose callback on the polling thread
 * sets isOpened and stores the IDCard instance. Each button checks isOpened, validates section and
 * block through checkinput and then calls IDCard, reporting results through toasts or through a
 * Handler that updates the text view. onDestroy stops the search and deinitialises the SDK.
 */
package com.daldelin.ypos.usdk.mifare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.idcard.PiccReaderCallback;
import com.daldelin.ypos.usdk.idcard.SDKManager;
import com.daldelin.ypos.usdk.idcard.SDKManagerCallback;

public class MifareActivity extends Activity {

	/**
	 * Set only by the search callback and by close; every card button refuses to act while it is
	 * false.
	 */
	private boolean isOpened = false;
	private boolean isInit = false;
	final String TAG = "zzymifareDemo";

	Button mButtonscan;
	Button mButtonwr;
	Button mButtoninc;
	Button mButtondec;
	Button mButtonrd;
	IDCard card;

	EditText mValueET;
	EditText mSectionET;
	EditText mBlockET;

	/**
	 * Filled by checkinput and by the value-field parsing, then read by the click handler that
	 * runs right after.
	 */
	byte mSection = 0;
	byte mBlock = 0;
	int mValue = 0;
	public final byte MM_LEN = 6;

	byte[] KEY_A = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
			(byte) 0xff, (byte) 0xff };
	byte[] KEY_B = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
			(byte) 0xff, (byte) 0xff };
	public final byte KEY_TYPE_A = 0;
	public final byte KEY_TYPE_B = 1;

	Handler mHandler = null;
	TextView mTextView;
	/**
	 * What codes handled by mHandler: refresh the text view, report bad section or block input,
	 * and announce a found card.
	 */
	public static final int MSG_FRESH = 106;
	public static final int MSG_OUT_OF_BOUND = 107;
	public static final int CARD_FOUND = 108;
	String mRespStr = null;

	PiccReader mPiccReader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mifare_activity_main);

		mButtonscan = (Button) findViewById(R.id.button_open);
		mButtonscan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open();
			}
		});
		mButtonwr = (Button) findViewById(R.id.button_write);
		mButtonwr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The write, increment and decrement handlers share one flow: opened check,
				// section and block validation, value parsing, then the IDCard call with key B,
				// where a return of 0 counts as success.
				if (isOpened) {
					if (card != null && checkinput()) {
						String mValue_str = mValueET.getText().toString();
						if ("".equals(mValue_str)) {
							showToast("value empty");
							return;
						}
						// A non-numeric or out-of-range entry is rejected with a toast here.
						try {
							mValue = Integer.parseInt(mValue_str);
						} catch (NumberFormatException e) {
							showToast("value invalid");
							return;
						}
						int ret = card.writeBlock(mSection, mBlock,
								card.KEY_TYPE_B, mValue);
						if (ret == 0) {
							showToast("write success");
						} else {
							showToast("write fail");
						}
					}
				} else {
					showToast("Card not opened");
				}
			}
		});

		mButtoninc = (Button) findViewById(R.id.button_inc);
		mButtoninc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOpened) {
					if (card != null && checkinput()) {
						String mValue_str = mValueET.getText().toString();
						if ("".equals(mValue_str)) {
							showToast("value empty");
							return;
						}
						try {
							mValue = Integer.parseInt(mValue_str);
						} catch (NumberFormatException e) {
							showToast("value invalid");
							return;
						}
						int ret = card.cardINC(mSection, mBlock,
								card.KEY_TYPE_B, mValue);
						if (ret == 0) {
							showToast("inc success");
						} else {
							showToast("inc fail");
						}
					}
				} else {
					showToast("Card not opened");
				}
			}
		});

		mButtondec = (Button) findViewById(R.id.button_dec);
		mButtondec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOpened) {
					if (card != null && checkinput()) {
						String mValue_str = mValueET.getText().toString();
						if ("".equals(mValue_str)) {
							showToast("value empty");
							return;
						}
						try {
							mValue = Integer.parseInt(mValue_str);
						} catch (NumberFormatException e) {
							showToast("value invalid");
							return;
						}
						int ret = card.cardDEC(mSection, mBlock,
								card.KEY_TYPE_B, mValue);
						if (ret == 0) {
							showToast("dec success");
						} else {
							showToast("dec fail");
						}
					}
				} else {
					showToast("Card not opened");
				}
			}
		});

		mButtonrd = (Button) findViewById(R.id.button_read);
		mButtonrd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is shown first; the handler then replaces it with the hex reply, or
				// with empty text when the read returned nothing.
				mTextView.setText(R.string.display_cardid);
				if (isOpened) {
					if (card != null && checkinput()) {
						byte[] rec = null;
						// Section 0 is read with key A and every other section with key B.
						if (mSection == 0) {
							rec = card.readBlock(mSection, mBlock,
									card.KEY_TYPE_A);
						} else {
							rec = card.readBlock(mSection, mBlock,
									card.KEY_TYPE_B);
						}
						mRespStr = null;
						if (rec != null && rec.length != 0) {
							mRespStr = NumberUtil.byte2HexStr(rec);
						}
						Log.d(TAG, "mRespStr=" + mRespStr);
						// The hex string reaches the view through mRespStr and a MSG_FRESH message
						// handled by mHandler.
						Message msg = new Message();
						msg.what = MSG_FRESH;
						mHandler.sendMessage(msg);
					}
				} else {
					showToast("Card not opened");
				}
			}
		});

		mValueET = (EditText) findViewById(R.id.blockvalue);
		mSectionET = (EditText) findViewById(R.id.section);
		mBlockET = (EditText) findViewById(R.id.block);
		mTextView = (TextView) findViewById(R.id.tv_dis);
		if (mHandler == null) {

			// Built without a Looper argument, so it binds to the thread running onCreate;
			// messages sent from the search thread, such as CARD_FOUND, are therefore handled on
			// that thread, where toasts and view updates run.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					switch (msg.what) {
					case MSG_FRESH:
						mTextView.setText(mRespStr);
						break;

					case MSG_OUT_OF_BOUND:
						showToast("section must 0-15,block must 0-3");
						break;

					// Falls through to the empty default, which has no further effect.
					case CARD_FOUND:
						showToast("Card found");
					default:

					}

				}

			};
		}

		Log.d(TAG, "ONCREAT");
		// Initialisation finishes asynchronously; until onFinish runs, open refuses to start a
		// search.
		SDKManager.init(this, new SDKManagerCallback() {
			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
				isInit = true;
			}
		});
	}

	/**
	 * Returns false and posts MSG_OUT_OF_BOUND when either field is empty or the values fall
	 * outside section 0 to 15 and block 0 to 3; on success mSection and mBlock hold the parsed
	 * values.
	 */
	private boolean checkinput() {
		String mSection_str = mSectionET.getText().toString();
		if ("".equals(mSection_str)) {
			Log.d(TAG, "section empty");
			Message msg = new Message();
			msg.what = MSG_OUT_OF_BOUND;
			mHandler.sendMessage(msg);
			return false;
		}
		// The cast to byte happens before the range check, e.g. 256 becomes 0 and passes;
		// non-numeric or out-of-int text counts as out of bound.
		try {
			mSection = (byte) Integer.parseInt(mSection_str);
		} catch (NumberFormatException e) {
			mSection = -1;
		}
		String mBlock_str = mBlockET.getText().toString();
		if ("".equals(mBlock_str)) {
			Log.d(TAG, "block empty");
			Message msg = new Message();
			msg.what = MSG_OUT_OF_BOUND;
			mHandler.sendMessage(msg);
			return false;
		}
		try {
			mBlock = (byte) Integer.parseInt(mBlock_str);
		} catch (NumberFormatException e) {
			mBlock = -1;
		}
		if (mSection < 0 || mSection > 15 || mBlock < 0 || mBlock > 3) {
			Log.d(TAG, "section block out of bound");
			Message msg = new Message();
			msg.what = MSG_OUT_OF_BOUND;
			mHandler.sendMessage(msg);
			return false;
		}
		return true;
	}

	public boolean open() {

		// If initialisation is still pending, the calling thread sleeps 200 ms once and checks
		// again before giving up.
		if (!isInit) {
			Log.d(TAG, "PosController unInit 0 waiting 1000ms");
			SystemClock.sleep(200);
		}
		if (!isInit) {
			Log.d(TAG, "PosController unInit 1");
			return false;
		}
		// Returns true once the search has been asked to start, even when starting it throws or no
		// card is ever found; the outcome reaches the buttons only through isOpened.
		try {
			mPiccReader = PiccReader.getInstance();
			mPiccReader.startSearchCard(new PiccReaderCallback() {
				@Override
				public void onSearchResult(int retCode, int cardType) {
					Log.d(TAG, "onSearchResult ret:" + retCode + " cardType:"
							+ cardType);
					// PiccReader only reports (0, 0), and only when it reads a card UID, so this
					// branch is the one taken whenever a card is seen.
					if (retCode == 0 && cardType == 0) {
						card = IDCard.getInstance();
						Log.d(TAG, "EmvContactlessCard.connect");

						Message msg = new Message();
						msg.what = CARD_FOUND;
						mHandler.sendMessage(msg);

						if (card != null) {
							isOpened = true;
						} else {
							close();
						}
					} else {
						isOpened = false;
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
			Log.i(TAG, "open fail-e");
		}
		return true;
	}

	/**
	 * Returns true only when a reader existed and stopping it did not throw; isOpened is cleared
	 * in every case.
	 */
	public boolean close() {
		boolean isReleased = false;
		isOpened = false;
		if (mPiccReader != null) {
			try {
				Log.d(TAG, " mPiccReader.release");
				mPiccReader.stop();
				isReleased = true;
			} catch (Exception e) {
				Log.d(TAG, "Exception1");
			}
			mPiccReader = null;
		}
		Log.d(TAG, "close");
		return isReleased;

	}

	public boolean hasOpen() {
		try {
			return isOpened;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// close runs before deinit, so the polling thread is told to stop before the SDK is torn
		// down.
		close();
		SDKManager.deinit(this);
		Log.d(TAG, "deinit");
		isOpened = false;
		isInit = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
}
