/*
 * Reports a bitmap print outcome: plain success, or failure with a message.
 */
package lorlavan.es.extralibrary;

public interface PrintBmpCallback {
    public void onSuccess();
    public void onError(String errorMessage);
}
