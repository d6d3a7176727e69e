/*
 * Receives a stripe-read outcome: a parsed response, or an error type with a message.
 */
package lorlavan.es.extralibrary;

public interface MagReadCallback {
    void onSuccess(MagHealthResponse response);
    void onError(int type,String message);
}
