/*
 * Gets a Firebase ID token and cashier id for sync requests and hands them to a caller's callback.
 * If a signed-in app user exists and no refresh is forced, the token cached on that user is
 * reused. Otherwise, or when that cached token is null, a fresh token is fetched through the
 * realtime-database helper. The new token is stored on the user, and the cashier id is read from
 * the token's claims. Both values are also kept in static fields shared by every call.
 */
package com.pos.mpos.printing.formats.syncingrequest;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;

import java.util.Map;

public class SyncingManager {

    /**
     * Last token this class obtained, from the user cache or a fresh fetch; being static, it
     * survives between calls.
     */
    private static String jwtToken = "";
    /**
     * Cashier id from the last call; a fetched token without a cashierId claim leaves it
     * unchanged, so that call reports an earlier value.
     */
    private static String cashierId = "";

    /**
     * Result callback for checkToken; every success call in this class passes null as the task
     * argument.
     */
    public interface GetTokenCallBack{
        void onTokenSuccess(String token,String cashierId,Task<GetTokenResult> getTokenResultTask);
        void onTokenError(String error);
    }

    /**
     * Reports through exactly one callback method per path; isForceRefresh true skips the user
     * cache even when a user is signed in.
     */
    public static void checkToken(boolean isForceRefresh, GetTokenCallBack getTokenCallBack ){
        if(UserManager.getUser() != null && !isForceRefresh){
            cashierId = UserManager.getUser().getCashierId();
                jwtToken = UserManager.getUser().getFirebaseAuthToken();
                // A user without a cached token is handled like a refresh, but it keeps the
                // cashier id just read from the user unless the claims replace it.
                if(jwtToken == null){
                    // A token can only be fetched for a current Firebase user; without one the
                    // error callback fires at once.
                    if (FirebaseAuth.getInstance() != null && FirebaseAuth.getInstance().getCurrentUser() != null) {
                        MyFireBaseRealTimeDatabase.UserDatabase.getNewFirebaseToken(FirebaseAuth.getInstance(), new MyFireBaseRealTimeDatabase.FireBaseGetTokenCallBack() {
                            @Override
                            public void onFireBaseTokenSuccess(String token, Task<GetTokenResult> getTokenResultTask) {
                                 jwtToken = token;
                                if(UserManager.getUser()!=null){
                                    UserManager.getUser().setFirebaseAuthToken(jwtToken);
                                }
                                // Claims come from the same token result; a null map yields an
                                // error, though jwtToken and the user were already updated.
                                Map<String, Object> claims = getTokenResultTask.getResult().getClaims();
                                if(claims!=null){
                                    if(claims.containsKey("cashierId")){
                                        cashierId = claims.get("cashierId").toString();
                                    }
                                    getTokenCallBack.onTokenSuccess(jwtToken,cashierId,null);
                                }else{
                                    getTokenCallBack.onTokenError("");
                                }
                            }

                            @Override
                            public void onFireBaseTokenError(String message) {
                                getTokenCallBack.onTokenError("");
                            }
                        });
                    }else{
                        getTokenCallBack.onTokenError("");
                    }
                }else{
                    // Cached token reused without contacting Firebase.
                    getTokenCallBack.onTokenSuccess(jwtToken,cashierId,null);
                }
            }else{
                // Reached on forced refresh or when no app user exists; here cashierId comes only
                // from the claims or from an earlier call.
                if (FirebaseAuth.getInstance() != null && FirebaseAuth.getInstance().getCurrentUser() != null) {
                    MyFireBaseRealTimeDatabase.UserDatabase.getNewFirebaseToken(FirebaseAuth.getInstance(), new MyFireBaseRealTimeDatabase.FireBaseGetTokenCallBack() {
                        @Override
                        public void onFireBaseTokenSuccess(String token, Task<GetTokenResult> getTokenResultTask) {
                            jwtToken = token;
                            if(UserManager.getUser()!=null){
                                UserManager.getUser().setFirebaseAuthToken(jwtToken);
                            }
                            Map<String, Object> claims = getTokenResultTask.getResult().getClaims();
                            if(claims!=null ){
                                if(claims.containsKey("cashierId")){
                                    cashierId = claims.get("cashierId").toString();
                                }
                                getTokenCallBack.onTokenSuccess(jwtToken,cashierId,null);
                            }else{
                                getTokenCallBack.onTokenError("");
                            }
                        }

                        @Override
                        public void onFireBaseTokenError(String message) {
                            getTokenCallBack.onTokenError("");
                        }
                    });
                }else{
                    getTokenCallBack.onTokenError("");
                }
            }
    }
}
