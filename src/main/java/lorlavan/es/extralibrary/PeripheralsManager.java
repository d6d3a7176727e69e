/*
 * Client side of a Messenger link to a bound Android service in another package, used to print
 * bitmaps and read magnetic-stripe health cards. Construction starts the bind. onServiceConnected
 * stores the remote Messenger, creates a local one backed by TheHandler, and sends a 99999
 * handshake carrying replyTo so the service can answer. Requests go out as Message codes: 1450
 * with a Base64 JPEG, or 8000 for a stripe read. Replies with codes 99991, 1451 and 8001 arrive in
 * TheHandler. When the remote is missing or a send fails, the manager unbinds and binds again, and
 * that message is dropped.
 */
package lorlavan.es.extralibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

public class PeripheralsManager {


    private String TAG = "EXTRALIB MANAGER";
    /**
     * Error types passed to MagReadCallback.onError: 0 when no card data was parsed, 1 when data
     * arrived with neither track.
     */
    private int HEALTH_GENERAL_ERROR = 0;
    private int HEALTH_TRACK_ERROR = 1;
    IBinder servBinder = null;
    private Context context;
    /**
     * Set true only in onServiceConnected, which runs some time after bindService returns; cleared
     * by onServiceDisconnected and unbindService.
     */
    boolean isBound;
    /**
     * Static, so all instances share the last connected remote Messenger. It is not cleared on
     * disconnect or unbind.
     */
    public static Messenger remoteService = null;
    /**
     * Recreated on each connection. Outgoing messages name it as replyTo so that answers reach
     * TheHandler.
     */
    Messenger localMessenger;
    PrintBmpCallback printCallback;
    /**
     * Set by magStripeRead and invoked from TheHandler when an 8001 reply arrives, so it must be
     * set before that reply comes.
     */
    MagReadCallback magReadCallback;

    public PeripheralsManager(Context context) {
        this.context = context;
        this.printCallback = printCallback;
        // Binding is asynchronous: isBound stays false until onServiceConnected runs, so calls
        // made right after construction take the delayed-retry paths.
        bindMyService();
    }

    /**
     * Sends the image with code 1450 under key bitmap. The outcome comes back later as a 1451
     * reply, which is only logged.
     */
    public void printBitmap(final Bitmap bitmap){
        if(isBound){
            Message machineMessage = new Message();
            machineMessage.what = 1450;
            String encodedImage = bitMapToString(bitmap);
            Bundle bundle = new Bundle();
            bundle.putString("bitmap", encodedImage);
            machineMessage.setData(bundle);
            sendSimpleMessage(machineMessage);
        }else{
            Logg.e(TAG,"no bound");
            // After 1000 ms it sends once without rechecking isBound. If the link is still down,
            // sendSimpleMessage rebinds and the image is lost.
            bindMyService();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    Message machineMessage = new Message();
                    machineMessage.what = 1450;
                    String encodedImage = bitMapToString(bitmap);
                    Bundle bundle = new Bundle();
                    bundle.putString("bitmap", encodedImage);
                    machineMessage.setData(bundle);
                    sendSimpleMessage(machineMessage);
                }
            }, 1000);
        }
    }

    /**
     * Compresses as JPEG at quality 40, then Base64-encodes the bytes with default flags.
     */
    public String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
    /**
     * The framework delivers these callbacks on the main thread, so the TheHandler created here
     * uses the main looper.
     */
    private ServiceConnection mMyServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logg.e(TAG,"ServiceConnection onServiceConnected");
            servBinder = service;
            isBound = true;
            remoteService = new Messenger(service);
            localMessenger = new Messenger(new TheHandler());
            // The handshake must follow the assignments above, because it sends through
            // remoteService and names localMessenger as replyTo.
            sendInitialMsg();
            Logg.e(TAG, "connected");
        }


        public void onServiceDisconnected(ComponentName name) {
            Logg.e(TAG,"disconnected");
            // Only the flag is cleared; remoteService and servBinder keep their last values.
            isBound = false;
            Log.d(TAG, "ServiceConnection onServiceDisconnected");
        }
    };

    private void bindMyService() {

        if (!isBound) {
            Intent intent = new Intent("com.lorlavan.t_android.appservice");
            intent.setClassName("com.lorlavan.t_android.appservice",
                    "com.lorlavan.t_android.appservice.com_service.TheService");
            intent.setPackage("com.lorlavan.t_android.appservice.com_service.TheService");
            Logg.e("bindmyserv","bind");

            // BIND_AUTO_CREATE starts the service if it is not running. The returned boolean only
            // says whether the bind request was accepted.
            boolean bindRslt = context.bindService(intent, mMyServiceConnection, Context.BIND_AUTO_CREATE);
            Log.i("Manager", "Bind sult " + bindRslt);
        }
    }

    /**
     * Does nothing when not bound, and leaves remoteService and localMessenger set.
     */
    public void unbindService(){

        if (isBound) {
            context.unbindService(mMyServiceConnection);
            Log.e(TAG,"BOUND FALSE");
            isBound = false;

        }
    }


    /**
     * Sends code miMensaje with content under key info and replyTo set. On a failed or impossible
     * send it rebinds, and the message is not resent.
     */
    private void sendMsg(int miMensaje, String content) {
        Logg.e(TAG," send miMensaje: " + miMensaje + " contenido: "+ content);
        Message message = Message.obtain();
        message.what = miMensaje;
        Bundle bundle = new Bundle();
        bundle.putString("info", content);
        message.setData(bundle);
        message.replyTo = localMessenger;
        if (remoteService != null && remoteService.getBinder() != null) {
            Logg.e(TAG,"send");
            try {
                remoteService.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
                bindService();
            }
        } else {
            Logg.e("else","else");
            Logg.e(TAG, "auto reconnect force");
            bindService();
        }
    }

    /**
     * Same send-or-rebind logic as sendMsg, for a Message the caller has already built; only
     * replyTo is added.
     */
    private void sendSimpleMessage(Message message){
        message.replyTo = localMessenger;
        if (remoteService != null && remoteService.getBinder() != null) {
            Logg.e(TAG,"send");
            try {
                remoteService.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
                bindService();
            }
        } else {
            Logg.e("else","else");
            Logg.e(TAG, "auto reconnect force");
            bindService();
        }
    }

    /**
     * Unbinding first clears isBound, so the guard in bindMyService lets a fresh bind through.
     */
    public void bindService() {
        Logg.e(TAG,"Bind");
        unbindService();
        Logg.e("dentro bindservice1","dentro");
        bindMyService();
    }



    /**
     * Codes other than 99991, 1451 and 8001 fall through the switch and are ignored.
     */
    class TheHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String info = msg.getData().getString("info");
            Logg.e(TAG,"mesg received  "+msg);
            switch (msg.what) {

                case 99991: {
                    if (msg.getData()!= null){
                        Logg.e(TAG,"info "+ msg.getData().getString("info"));
                        // Only a 99991 reply whose info is bindconfirmation is logged as
                        // confirmed.
                        if(msg.getData().getString("info") != null && msg.getData().getString("info").equals("bindconfirmation")){
                            Logg.e(TAG,"connect bnd confirmed ");
                        }
                    }
                    break;
                }

                case 1451:{
                    if (msg.getData()!= null){
                        // getBoolean yields false when result is absent.
                        boolean resultado = msg.getData().getBoolean("result");
                        Logg.e(TAG,"resultado impres "+resultado);
                    }
                    break;
                }
                case 8001:{
                    if (msg.getData()!= null){
                        Logg.e(TAG,"data: "+ msg.getData().toString());

                        String data = msg.getData().getString("info");

                        // info must hold a JSON object mapped onto MSG8001. Gson returns null for
                        // a null or empty string, which leads to the first error branch, and
                        // malformed JSON throws JsonSyntaxException here.
                        MSG8001 cardData = new Gson().fromJson(data, MSG8001.class);
                        //If there is no parsed data, no track could be obtained, thus error.
                        if(cardData == null){
                            magReadCallback.onError(HEALTH_GENERAL_ERROR,"Datos no obtenidos");
                        }else if(cardData != null && cardData.track1 != null){
                            //Track1 is filled so it is possible to get every info needed.
                            MagHealthResponse response = new MagHealthResponse(cardData.healthCard, cardData.track1, cardData.track2);
                            magReadCallback.onSuccess(response);
                        }else if(cardData != null && cardData.track2 != null){
                            //Track2 is filled so it is possible to get every info needed.
                            MagHealthResponse response = new MagHealthResponse(cardData.healthCard, cardData.track1, cardData.track2);
                            // Built the same way as the track1 case, with track1 passed as null.
                            magReadCallback.onSuccess(response);
                        }else{
                            //Neither track could be read.
                            magReadCallback.onError(HEALTH_TRACK_ERROR,"Error leyendo las pistas");
                        }
                    }

                    break;
                }

            }
        }
    }


    /**
     * Handshake code 99999 carrying replyTo. A RemoteException is only printed, with no retry.
     */
    private void sendInitialMsg() {
        Message machineMessage = Message.obtain();
        machineMessage.what = 99999;
        machineMessage.replyTo = localMessenger;
        Logg.e(TAG,"msg reply to "+localMessenger);
        try {
            remoteService.send(machineMessage);
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    /**
     * The callback is stored first so the 8001 reply can find it. A later call replaces it, so
     * only the latest caller hears the result.
     */
    public void magStripeRead(MagReadCallback magReadCallback){
        this.magReadCallback = magReadCallback;
        if(isBound){
            // Code 8000 with empty info asks for a read; the result arrives as 8001.
            sendMsg(8000,"");
        }else{
            // Polls every 600 ms with no limit until isBound is true. It starts no bind itself and
            // relies on one begun by the constructor or by a rebind.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    magStripeRead(magReadCallback);
                }
            }, 600);
        }
    }



}
