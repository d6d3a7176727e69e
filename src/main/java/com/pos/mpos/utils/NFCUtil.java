/*
 * Turns an NFC intent into a text code delivered to one static listener. onPassScanned takes the
 * tag from the intent according to its action and hands it to a background NdefReaderTask. The
 * task reads the tag's cached NDEF message and returns the first usable text or URI record as a
 * string. On the main thread it then passes any non-null result to the listener with CodeType.NFC.
 * The listener is a single static slot: setting a new one replaces the old one, and a result that
 * arrives while it is null is dropped.
 */
package com.pos.mpos.utils;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.VenueApp;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class NFCUtil {
    private static String TAG = NFCUtil.class.getSimpleName();



    /**
     * Must be set before a scan for the result to be delivered; it is held statically until
     * replaced.
     */
    private static CodeListener nfcListener;

    public interface CodeListener{
        void onCodeRetrieved(String code, CodeType codeType);
    }

    public static void setNfcListener(CodeListener nfcListener) {
        NFCUtil.nfcListener = nfcListener;
    }

    /**
     * Reads the scanned tag from the intent and passes its text to the listener
     */
    public static void onPassScanned(Intent nfcIntent) {
        // On devices without an NFC adapter the intent is ignored.
        NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(VenueApp.getAppContext());
        if (mAdapter != null) {
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(nfcIntent.getAction())) {
                nfcIntent.getType();

                Tag tagFromIntent = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                new NdefReaderTask().execute(tagFromIntent);

            } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(nfcIntent.getAction())) {
                // Only tags that list the Ndef technology are read; any other technology list is
                // silently ignored.
                Tag tag = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                String[] techList = tag.getTechList();
                String searchedTech = Ndef.class.getName();

                for (String tech : techList) {
                    if (searchedTech.equals(tech)) {
                        new NdefReaderTask().execute(tag);
                        break;
                    }
                }
            } else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(nfcIntent.getAction())) {
                Log.i("Nfc tag discoverd","Nfc tag discoverd");
                // For a TAG_DISCOVERED intent the tag is read only when the intent's MIME type is
                // text/plain.
                String type = nfcIntent.getType();

                if (MIME_TEXT_PLAIN.equals(type)) {

                    Tag tag = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                    new NdefReaderTask().execute(tag);

                } else {
                    Log.d(TAG, "Wrong mime type: " + type);
                }
            }
        }
    }

    /**
     * Runs the tag read off the main thread and delivers the result in onPostExecute. Its return
     * value has three meanings: a string for a decoded record, "" when the tag holds no cached
     * message, and null when the tag has no NDEF support or no usable record.
     */
    private static class NdefReaderTask extends AsyncTask<Tag, Void, String> {

        @Override
        protected String doInBackground(Tag... params) {
            Tag tag = params[0];

            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                // NDEF is not supported by this Tag.
                return null;
            }

            // Returns the message captured when the tag was discovered, so no connect call is made
            // here.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();

            if (ndefMessage != null) {
                NdefRecord[] records = ndefMessage.getRecords();

                // Only well-known text or URI records are used, and the first one that decodes is
                // returned. If decoding throws, the error goes to Crashlytics and the loop moves
                // on to the next record.
                for (NdefRecord ndefRecord : records) {
                    if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT) || Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_URI))) {
                        try {
                            return readText(ndefRecord);
                        } catch (UnsupportedEncodingException e) {
                            FirebaseCrashlytics.getInstance().log( Log.ERROR + TAG + "Unsupported Encoding");
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            } else {
                // An empty string is not null, so the listener is still called, with "".
                return "";
            }

            return null;
        }


        private String readText(NdefRecord record) throws UnsupportedEncodingException {
            /*
             * See NFC forum specification for "Text Record Type Definition" at 3.2.1
             *
             * bit_7 defines encoding
             * bit_6 reserved for future use, must be 0
             * bit_5..0 length of IANA language code
             */

            if (Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
                // URI records are returned as the full URI string built by toUri.
                Uri uri = record.toUri();
                return uri.toString();
            } else {
                byte[] payload = record.getPayload();
                // The first payload byte is the status byte. For example, payload
                // {0x02,'e','n','h','i'} has bit 7 clear, so it is UTF-8, and the language code
                // length is 2; the text then starts at index 3 with length 5-2-1=2, giving "hi".
                String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
                int languageCodeLength = payload[0] & 0x3F;

                // Get the Text
                return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread; null results are not forwarded.
            if (result != null && nfcListener != null) {
                nfcListener.onCodeRetrieved(result, CodeType.NFC);
            }
        }
    }

    public static final String MIME_TEXT_PLAIN = "text/plain";

    /**
     * Only NFC is produced in this class.
     */
    public enum CodeType{
        NFC, QR
    }
}
