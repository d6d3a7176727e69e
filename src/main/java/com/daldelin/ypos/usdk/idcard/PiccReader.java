/*
 * Singleton that polls the native library for a card on a background thread and reports the result
 * to a callback. startSearchCard arms a one-shot timeout on a shared Timer and starts a thread
 * that checks the card status every 200 ms. A detected card cancels the timeout, stops the thread
 * and reports (0, type). The timeout stops the thread and reports (1, 0). The caller, the poller
 * and the timer all share ticket and isruning, and stop clears both.
 */
package com.daldelin.ypos.usdk.idcard;

import android.util.Log;

import com.seldeto.NativeLib;

import java.util.Timer;
import java.util.TimerTask;

public class PiccReader
{

    public PiccReaderCallback picccb = null;

    private PiccReader()
    {

    }
    public static PiccReader getInstance()
    {
        return m_instance;
    }

    /**
     * The poller queries the card only while ticket is positive. Each search sets it to 20, and
     * detection or stop sets it to 0, so it works as an on/off gate rather than a countdown.
     */
    public int ticket = 0;
    public boolean isruning = true;

    Thread mifareThread = null;

    boolean isTimeOut = false;

    /**
     * One Timer serves every search, and each call schedules a new task on it.
     */
    Timer timer = new Timer();
    TimerTask timeoutTask = null;
    public void startSearchCard(int timeout, PiccReaderCallback cb)
    {
        picccb = cb;
        ticket = 20;
        isruning = true;
        Log.d("zzy","zzy4");
        timeoutTask = new TimerTask(){
            @Override
            public void run(){
                Log.d("zzy","timer out 1>");
                isTimeOut = true;
                stop();
                picccb.onSearchResult(1, 0);
                Log.d("zzy","timer out 2>");
            }
        };
        // The timeout is in milliseconds, so 5000 fires the task after five seconds unless a found
        // card cancels it first.
        timer.schedule(timeoutTask, timeout);

        // A poller still alive from an earlier search is reused with the new callback and ticket
        // rather than started again.
        if (mifareThread != null && mifareThread.isAlive())
        {
            return;
        }

        mifareThread = new Thread(new Runnable() {
            int cardtype = -1;
            @Override
            public void run() {
                while (isruning) {
                    synchronized(this) {
                        if (ticket > 0)
                        {
                            Log.d("zzy","start getMifareCardNo");
                            cardtype = NativeLib.MIDCardGetStatus();
                            // A positive status counts as a found card and is passed on as the
                            // card type.
                            if (cardtype > 0) {
                                ticket = 0;
                                Log.d("zzy","ticket1 = " + ticket);
                                picccb.onSearchResult(0, cardtype);
                                timeoutTask.cancel();
                                stop();
                            }

                        } else {
                            ticket = 0;
                            Log.d("zzy","ticket2 = " + ticket);
                        }

                    }

                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {

                    }
                }
            }
        });

        mifareThread.start();
    }

    /**
     * Acts only while the poller is alive. It clears the gate flags and interrupts the thread so
     * its sleep ends early, and the loop then exits because isruning is false.
     */
    public void stop()
    {
        if (mifareThread != null && mifareThread.isAlive())
        {
            Log.d("zzy","close thread");
            ticket = 0;
            isruning = false;
            mifareThread.interrupt();
            mifareThread = null;
        }
    }

    private static PiccReader m_instance = new PiccReader();
}
