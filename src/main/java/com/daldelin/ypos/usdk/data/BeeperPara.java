/*
 * Serves the binder beep request by vibrating the device for the requested milliseconds while
 * replaying a bundled beep sound. Each call fetches a new vibrator handle and MediaPlayer. The
 * completion listener counts the remaining plays down in the shared count field and releases the
 * player when they run out.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.aidl.AidlBeeper;

public class BeeperPara extends AidlBeeper.Stub {
    private MediaPlayer mediaPlayer;
    private Vibrator mVibrater;
    private Context mContext;
    private int count = 0;
    private String TAG = "BeeperPara";
    public BeeperPara(Context context) {
        this.mContext = context;
    }

    @Override
    public void beep(int msec, int frequency, int voice) throws RemoteException {
        Log.d(TAG,"============mira AidlBeeper================");

        // the beep sound is replayed three times per second of requested duration
        count = msec / 1000 * 3;
        mVibrater = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mediaPlayer = MediaPlayer.create(mContext, R.raw.beep);

        mVibrater.vibrate(msec);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                count--;
                Log.d(TAG,"============mira AidlBeeper======count-------------" + count);
                if(count < 1){
                    mediaPlayer.release();
                }else{
                    mediaPlayer.start();
                }
            }
        });
    }
}
