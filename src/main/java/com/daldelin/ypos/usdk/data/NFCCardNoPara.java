/*
 * Reads an IC, contactless or magnetic-stripe card number for a binder caller by pairing a polling
 * worker thread with a blocking wait. A request method starts a worker that queries NativeLib
 * every 200 ms and posts success or failure messages to a main-looper Handler, which writes the
 * shared cardNo field. The request thread checks cardNo once a second until it holds a number or
 * the timeout runs out. It then beeps and calls closeThread, which stops the worker and clears
 * cardNo for the next request.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.aidl.AidlNFCCard;
import com.seldeto.NativeLib;

public class NFCCardNoPara extends AidlNFCCard.Stub {

    /**
     * Holds the latest player from beep(); each beep replaces it, and that player releases itself
     * when playback completes.
     */
    private MediaPlayer mediaPlayer;
    Context mContext;

    /**
     * MSG_SUCCESS carries the number in its Bundle under "cardNo"; MSG_FAIL carries no data and
     * makes the handler store "FFFFFF".
     */
    private final int MSG_SUCCESS = 1;
    private final int MSG_FAIL = 2;
    /**
     * Each worker lazily creates one Bundle for its card kind and reuses it for every success
     * message it posts.
     */
    Bundle icBundle;
    Bundle nfcBundle;
    Bundle swipeBundle;
    /**
     * swipeRunning and nfcRunning copy the value only at construction; each flag is reset
     * separately afterwards.
     */
    Boolean icRunning = true;
    Boolean swipeRunning = icRunning;
    Boolean nfcRunning = icRunning;
    /**
     * Worker of the current request; closeThread nulls it once the worker has exited, which lets
     * the next request start one.
     */
    Thread thread;
    AutoForIC iCCardThread;
    AutoForNFC nfcCardThread;
    AutoForSwipe swipeCardThread;
    /**
     * Written by the handler on the main thread and read by the waiting request thread; "" means
     * nothing seen yet.
     */
    String cardNo = "";

    public NFCCardNoPara(Context context){
        this.mContext = context;
    }

    /**
     * Stopping is cooperative. Clearing the flags lets the worker leave its loop after its current
     * native read and 200 ms sleep, while this method sleeps in 200 ms steps until isAlive is
     * false. It returns at once when no thread exists.
     */
    public void closeThread(){
        cardNo = "";
        icRunning = false;
        swipeRunning = icRunning;
        nfcRunning = icRunning;
        while(true){
            if(thread != null){
                if(thread.isAlive()){
                    Log.d("tomlin", "close thread。。。。。。");
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                }else{
                    thread = null;
                }
            }else{
                break;
            }
        }
    }

    /**
     * Plays the beep once on a fresh MediaPlayer and returns without waiting for the sound.
     */
    public void beep(){
        mediaPlayer= MediaPlayer.create(this.mContext, R.raw.beep);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    @Override
    public synchronized String getICCardNo(int timeOutS) throws RemoteException {
        // Set before the worker starts, so its first loop check sees true even though the previous
        // closeThread cleared the flag.
        icRunning = true;
        Log.d("tomlin", "......getICCardNo。。。。。。");
        // Only one worker runs at a time; requests run one after another, each with its own poller.
        if(thread == null){
            iCCardThread = new AutoForIC();
            thread = new Thread(iCCardThread);
            Log.d("tomlin", "start thread。。。。。。");
            thread.start();
        }
        // Timeouts under 10 seconds, including zero and negatives, become 30; values of 10 and
        // above are used as given.
        if(timeOutS >= 10){

        }else{
            timeOutS = 30;
        }
        // Waits in one-second steps, so a result is seen up to a second after the handler stores
        // it; the failure marker posted while no card is presented does not end the wait.
        while(true){
            // With timeOutS 12 and no card, 12 checks decrement and sleep, and the check at 0
            // breaks, so about 12 s pass. If this runs on the main thread, the handler cannot run
            // meanwhile, so cardNo stays "" and the call returns "timeout".
            if(("".equals(cardNo) || "FFFFFF".equals(cardNo)) && timeOutS>0){
                timeOutS--;
            }else{
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        if(!"".equals(cardNo) && cardNo!=null && !cardNo.equals("FFFFFF")){
            // The number is copied into result first because closeThread clears cardNo.
            String result = cardNo;
            beep();
            closeThread();
            return result;
        }
        // Reached only when the timeout ran out while cardNo held the failure marker the worker
        // posts after repeated empty reads.
        if("FFFFFF".equals(cardNo)){
            beep();
            closeThread();
            return "FFFFFF";
        }
        // Here no message reached the handler during the wait, and the caller still hears a beep.
        beep();
        closeThread();
        return "timeout";
    }

    

    @Override
    public synchronized String getNFCCardNo(int timeOutS) throws RemoteException {
        // Same flow as getICCardNo, with a worker that reads contactless cards through
        // NativeLib.getMifareCardNo.
        nfcRunning = true;
        Log.d("tomlin", "......getNFCCardNo。。。。。。");
        if(thread == null){
            nfcCardThread = new AutoForNFC();
            thread = new Thread(nfcCardThread);
            Log.d("tomlin", "start thread。。。。。。");
            thread.start();
        }
        if(timeOutS >= 10){

        }else{
            timeOutS = 30;
        }
        while(true){
            if(("".equals(cardNo) || "FFFFFF".equals(cardNo)) && timeOutS>0){
                timeOutS--;
            }else{
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        if(!"".equals(cardNo) && cardNo!=null && !cardNo.equals("FFFFFF")){
            String result = cardNo;
            beep();
            closeThread();
            return result;
        }
        if("FFFFFF".equals(cardNo)){
            beep();
            closeThread();
            return "FFFFFF";
        }
        beep();
        closeThread();
        return "timeout";
    }

    @Override
    public synchronized String getSwipeCardNo(int timeOutS) throws RemoteException {
        // Same flow as getICCardNo, with a worker that reads the stripe through
        // NativeLib.getSwipCardNo.
        swipeRunning = true;
        Log.d("tomlin", "......getSwipeCardNo。。。。。。");
        if(thread == null){
            swipeCardThread = new AutoForSwipe();
            thread = new Thread(swipeCardThread);
            Log.d("tomlin", "start thread。。。。。。");
            thread.start();
        }
        if(timeOutS >= 10){

        }else{
            timeOutS = 30;
        }
        while(true){
            if(("".equals(cardNo) || "FFFFFF".equals(cardNo)) && timeOutS>0){
                timeOutS--;
            }else{
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        if(!"".equals(cardNo) && cardNo!=null && !cardNo.equals("FFFFFF")){
            String result = cardNo;
            beep();
            closeThread();
            return result;
        }
        if("FFFFFF".equals(cardNo)){
            beep();
            closeThread();
            return "FFFFFF";
        }
        beep();
        closeThread();
        return "timeout";
    }

    /**
     * Polls the IC reader every 200 ms while icRunning is true and reports changes to the handler
     * rather than every reading.
     */
    public class AutoForIC implements Runnable {

        @Override
        public void run() {
            int sendFlag = 1;
            int index = 0;
            Log.d("tomlin", "第二步。。。。。。");
            while (icRunning) {
                synchronized (this) {
                    Log.d("tomlin", "第三步。。。。。。");
                    String tempNo = NativeLib.getICCardNo();
                    Log.d("tomlin", "tempNo length = " + (tempNo == null ? 0 : tempNo.length()));
                    if (tempNo != null && !tempNo.equals("") && !tempNo.equals("FFFFFF")) {
                        // Only the first valid reading after an empty one is posted. sendFlag goes
                        // from 1 to 2 on that reading and stays 2 while the card keeps reading, so
                        // a card left in place yields one success message.
                        if (sendFlag < 2) {
                            sendFlag++;
                            Message message = handler.obtainMessage();
                            if (icBundle == null) {
                                icBundle = new Bundle();
                            }
                            icBundle.putString("cardNo", tempNo);
                            message.setData(icBundle);
                            message.what = MSG_SUCCESS;
                            handler.sendMessage(message);
                        }
                    } else {
                        sendFlag = 1;
                        // index counts empty reads since the last failure post and is not reset by
                        // valid ones. Six empty reads raise it to 6, and the seventh posts
                        // MSG_FAIL and resets it, so a failure goes out about every 1.4 s plus
                        // native call time.
                        if (index > 5) {
                            Message message = handler.obtainMessage();
                            message.what = MSG_FAIL;
                            handler.sendMessage(message);
                            index = 0;
                        } else {
                            index++;
                        }
                    }
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Same polling scheme as AutoForIC on the contactless reader, controlled by nfcRunning.
     */
    public class AutoForNFC implements Runnable {

        @Override
        public void run() {
            int sendFlag = 1;
            int index = 0;
            Log.d("tomlin", "第二步。。。。。。");
            while (nfcRunning) {
                synchronized (this) {
                    Log.d("tomlin", "第三步。。。。。。");
                    String tempNo = NativeLib.getMifareCardNo();
                    Log.d("tomlin", "tempNo length = " + (tempNo == null ? 0 : tempNo.length()));
                    // This worker treats eight F characters as no card, where the IC and swipe
                    // workers test six.
                    if (tempNo != null && !tempNo.equals("") && !tempNo.equals("FFFFFFFF")) {
                        if (sendFlag < 2) {
                            sendFlag++;
                            Message message = handler.obtainMessage();
                            if (nfcBundle == null) {
                                nfcBundle = new Bundle();
                            }
                            nfcBundle.putString("cardNo", tempNo);
                            message.setData(nfcBundle);
                            message.what = MSG_SUCCESS;
                            handler.sendMessage(message);
                        }
                    } else {
                        sendFlag = 1;
                        if (index > 5) {
                            Message message = handler.obtainMessage();
                            message.what = MSG_FAIL;
                            handler.sendMessage(message);
                            index = 0;
                        } else {
                            index++;
                        }
                    }
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Same polling scheme for stripe swipes, controlled by swipeRunning.
     */
    public class AutoForSwipe implements Runnable {

        @Override
        public void run() {
            int sendFlag = 1;
            int index = 0;
            Log.d("tomlin", "第二步。。。。。。");
            while (swipeRunning) {
                synchronized (this) {
                    Log.d("tomlin", "第三步。。。。。。");
                    String tempNo = NativeLib.getSwipCardNo();
                    Log.d("tomlin", "tempNo length = " + (tempNo == null ? 0 : tempNo.length()));
                    if (tempNo != null && !tempNo.equals("") && !tempNo.equals("FFFFFF")) {
                        if (sendFlag < 2) {
                            sendFlag++;
                            Message message = handler.obtainMessage();
                            if (swipeBundle == null) {
                                swipeBundle = new Bundle();
                            }
                            swipeBundle.putString("cardNo", tempNo);
                            message.setData(swipeBundle);
                            message.what = MSG_SUCCESS;
                            handler.sendMessage(message);
                        }
                    } else {
                        sendFlag = 1;
                        if (index > 5) {
                            Message message = handler.obtainMessage();
                            message.what = MSG_FAIL;
                            handler.sendMessage(message);
                            index = 0;
                        } else {
                            index++;
                        }
                    }
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Bound to the main looper, so every cardNo write runs on the main thread, and a request's
     * wait depends on that looper being free.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // 子类必须重写此方法,接受数据
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    Bundle bd = msg.getData();
                    // A later message of either kind overwrites this value.
                    cardNo = bd.getString("cardNo");
                    break;
                case MSG_FAIL:
                    // The request wait treats this marker like no result until its timeout ends.
                    cardNo = "FFFFFF";
                    break;
            }
        }
    };
}
