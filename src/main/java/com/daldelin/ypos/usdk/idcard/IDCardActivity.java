/*
 * Demo screen for talking to an ID card. onCreate powers up and initializes the reader through
 * SDKManager. The open button starts a five-second card search through PiccReader, and the read
 * button sends the hex APDU typed into the field and shows the hex reply. Search results arrive on
 * background threads, so they are reported as MSG_FRESH, CARD_FOUND or TIME_OUT messages to
 * mHandler, which shows toasts and the reply text. A read is refused until a search has reported a
 * card, and onDestroy stops the search and powers the reader down.
 */
package com.daldelin.ypos.usdk.idcard;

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

public class IDCardActivity extends Activity
{

    Button mButtonscan;

    Button mButtonrd;
    EditText mValueET;


    PiccReader mPiccReader;

    IDCard card;

    Button mButtonclose;
    TextView mTextView;

    /**
     * These are the message codes that mHandler handles: refresh the reply text, report a found
     * card, and report a search timeout.
     */
    public static final int MSG_FRESH = 106;
    public static final int CARD_FOUND = 108;
    public static final int TIME_OUT = 109;
    /**
     * The search callback sets isOpened, and each read checks it. isInit becomes true once
     * SDKManager.init reports completion.
     */
    private boolean isOpened = false;
    private boolean isInit = false;
    final String TAG = "zzytypeBDemo";
    Handler mHandler = null;

    /**
     * Holds the hex text of the last reply, written by the read handler and shown on MSG_FRESH. It
     * is null when the card returned nothing.
     */
    String mRespStr = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_main);

        mButtonscan = (Button) findViewById(R.id.button_open);
        mButtonscan.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                open();
            }
        });


        mValueET = (EditText)findViewById(R.id.inputarr);


        mButtonrd = (Button) findViewById(R.id.button_read);
        mButtonrd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The display label is reset before the checks, so a refused read leaves the
                // placeholder visible.
                mTextView.setText(R.string.display_cardid);

                if (!isOpened)
                {
                    showToast("Card not opened");
                    return;
                }
                if (card == null)
                {
                    return;
                }

                // The field must hold hex digits, e.g. "00A4" becomes bytes 0x00, 0xA4. A non-hex
                // character makes the parse throw NumberFormatException, and the read stops.
                String arraystr = mValueET.getText().toString();
                if ("".equals(arraystr)) {
                    showToast("array empty");
                    return;
                }

                byte [] array;
                try {
                    array = NumberUtil.hexStr2Bytes(arraystr);
                } catch (NumberFormatException e) {
                    showToast("array invalid");
                    return;
                }
                byte [] respbyte = card.transmitID(array);

                mRespStr = null;
                // An empty reply is treated like no reply, and mRespStr stays null.
                if (respbyte != null && respbyte.length != 0)
                {

                    mRespStr = NumberUtil.byte2HexStr(respbyte);
                }
                Log.d(TAG, "mRespStr=" + mRespStr);

                Message msg = new Message();
                msg.what = MSG_FRESH;
                // The reply is shown through the handler rather than set here.
                mHandler.sendMessage(msg);


            }
        });

        mTextView = (TextView)findViewById(R.id.tv_dis);

        // The handler is created on the main thread, so messages posted from the polling thread or
        // the timeout timer do their UI work on the main thread.
        if (mHandler == null) {
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_FRESH:
                            mTextView.setText(mRespStr);
                            break;
                        case CARD_FOUND:
                            showToast("Card found");
                            break;
                        case TIME_OUT:
                            showToast("time out");
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        Log.d(TAG, "ONCREAT");
        // SDKManager.init calls onFinish before it returns, so isInit is already true by the end
        // of onCreate.
        SDKManager.init(IDCardActivity.this, new SDKManagerCallback()
        {
            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish");
                isInit = true;
            }
        });
    }

    /**
     * Starts a card search and returns true once it is started, even if starting throws. It
     * returns false only when initialization has not finished after one short wait. The search
     * outcome arrives later through the callback.
     */
    public boolean open() {
        if (!isInit) {
            Log.d(TAG, "PosController unInit 0 waiting 1000ms");
            // Waits 200 ms once for initialization before checking again and giving up.
            SystemClock.sleep(200);
        }

        if (!isInit) {
            Log.d(TAG, "PosController unInit 1");
            return false;
        }

        try {

            mPiccReader = PiccReader.getInstance();
            // The search runs for up to 5000 ms. The callback is invoked from the reader's polling
            // thread when a card is found, or from its timer thread on timeout.
            mPiccReader.startSearchCard(5000, new PiccReaderCallback() {
                @Override
                public void onSearchResult(int ret, int cardType) {
                    Log.d(TAG, "onSearchResult ret:" + ret + " cardType:" + cardType);
                    // Result 0 with type 2 is the only outcome that opens the card. Result 1 with
                    // type 0 is what PiccReader's timeout task sends.
                    if (ret == 0 && cardType == 2) {


                        card = IDCard.getInstance();


                        Log.d(TAG, "EmvContactlessCard.connect");

                        Message msg = new Message();
                        msg.what = CARD_FOUND;
                        mHandler.sendMessage(msg);

                        if (card != null) {
                            isOpened = true;

                            // The search is stopped once a card is found, and reads then go
                            // straight through IDCard.
                            close();
                        } else {
                            close();
                            isOpened = false;
                        }

                    } else if (ret == 1 && cardType == 0) {
                        Message msg = new Message();
                        msg.what = TIME_OUT;
                        mHandler.sendMessage(msg);
                        isOpened = false;
                        close();
                    } else {
                        // Any other card type ends the search without opening a card.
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
     * Stops the search thread and drops the reader reference. It returns true only when a reader
     * was held and stop did not throw, so a second call returns false.
     */
    public boolean close()
    {
        boolean result = false;
        if (mPiccReader != null)
        {
            try {
                Log.d(TAG, " mPiccReader.release");
                mPiccReader.stop();
                result = true;
            } catch (Exception e) {
                Log.d(TAG, "Exception1");
            }
            mPiccReader = null;
        }
        Log.d(TAG, "close");
        return result;
    }

    /**
     * Reports whether the last search reported a card.
     */
    public boolean hasOpen()
    {
        try {
            return isOpened;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void showToast(String str)
    {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // close runs before deinit, so the polling thread is stopped before the reader is
        // deinitialized and powered down. Both flags are then cleared.
        close();
        isOpened = false;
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
