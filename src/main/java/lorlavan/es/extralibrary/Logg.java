/*
 * Logs error-level messages only while the package-visible logDebug flag is true, splitting each
 * message so every Log.e call carries at most 4000 characters.
 */
package lorlavan.es.extralibrary;

import android.util.Log;

public class Logg {

    static boolean logDebug;

    private static void setLogDebug(boolean logDebug){
        Logg.logDebug = logDebug;
    }

    private static final int maxLogSize = 4000;

    public static void e(String tag,String message){

        if(logDebug){
            // A 9000-character message gives i = 0, 1, 2: pieces 0–4000, 4000–8000 and 8000–9000.
            for(int i = 0; i <= message.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i+1) * maxLogSize;
                end = end > message.length() ? message.length() : end;
                Log.e(tag, message.substring(start, end));
            }
        }
    }
}
