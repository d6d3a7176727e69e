/*
 * Runs a fingerprint login check for LoginActivity with AES keys in the Android KeyStore that
 * require user authentication. init first sets the shared instance's activity and Credential.
 * initFingerPrint then builds the KeyStore, key generator and two AES/CBC/PKCS7 ciphers, checks
 * for a secure lock screen and enrolled fingerprints, creates two keys and shows the
 * authentication dialog through the inner PurchaseButtonClickListener. When onPurchased is called
 * with a fingerprint result, it confirms that result by encrypting a fixed message with the
 * unlocked cipher, and then LoginActivity.showConfirmation receives the credential.
 */
package com.pos.mpos.auth;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.widget.Toast;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

final class FingerPrint {
    /**
     * Used as part of the Crashlytics log written when encryption fails.
     */
    private static final String TAG = FingerPrint.class.getSimpleName();
    /**
     * Created eagerly at class load, so getInstance returns this object and its null check does
     * not fire while the field stays set.
     */
    private static FingerPrint ourInstance = new FingerPrint();
    /**
     * Both dialog variants are shown under this tag in the activity's fragment manager.
     */
    private static final String DIALOG_FRAGMENT_TAG = "myFragment";
    // This can be key name you want. Should be unique for the app.
    private static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
    // We always use this keystore on Android.
    private KeyStore mKeyStore;
    // Key generator to generate a key inside KeyStore.
    private KeyGenerator mKeyGenerator;
    /**
     * Default preferences of the login activity, assigned in initFingerPrint and read by
     * showDialog to pick the dialog stage.
     */
    private SharedPreferences mSharedPreferences;
    private LoginActivity loginActivity;

    static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * Plaintext encrypted only to prove the cipher was unlocked; the ciphertext is discarded.
     */
    private static final String SECRET_MESSAGE = "Very secret message";
    /**
     * Passed to showConfirmation and to the fingerprint dialog.
     */
    private Credential credential;

    public static FingerPrint getInstance() {
        if(ourInstance==null){
            ourInstance = new FingerPrint();
        }
        return ourInstance;
    }

    private FingerPrint() {
    }

    /**
     * Must run before initFingerPrint or onPurchased, which use the stored activity and
     * credential; it returns this for chaining.
     */
    public FingerPrint init(LoginActivity loginActivity, Credential credential) {
        this.loginActivity = loginActivity;
        this.credential = credential;
        return this;
    }

    /**
     * initFingerPrint must set mKeyStore and mKeyGenerator first, or this throws
     * NullPointerException; checked failures are rethrown as RuntimeException.
     */
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            // load(null) readies the AndroidKeyStore, which has no file to read.
            mKeyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // available on API level 24 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Below API 24 the flag is ignored, so both keys are created the same way.
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Returns false only when the key is permanently invalidated, for instance the default key
     * after a new fingerprint is enrolled on API 24 or above; other failures are rethrown
     * unchecked.
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
            // Init succeeds without authentication, but because the key requires user
            // authentication, doFinal works only after the dialog's CryptoObject has been
            // authenticated.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    public void tryEncrypt(Cipher cipher) {
        try {
            // A normal return from doFinal is the proof of authentication, so showConfirmation
            // runs only after it.
            cipher.doFinal(SECRET_MESSAGE.getBytes());
            loginActivity.showConfirmation(credential);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            Toast.makeText(loginActivity, loginActivity.getString(R.string.fingerprint_failed_encryption) + loginActivity.getString(R.string.fingerprint_retry), Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().log("6" + TAG + loginActivity.getString(R.string.fingerprint_failed_encryption) + e.getMessage());
        }
    }

    /**
     * cryptoObject is read only when withFingerprint is true, so it may be null on the password
     * path.
     */
    public void onPurchased(boolean withFingerprint, FingerprintManager.CryptoObject cryptoObject) {
        if (withFingerprint) {
            // If the user has authenticated with fingerprint, verify that using cryptography and
            // then show the confirmation message.
            tryEncrypt(cryptoObject.getCipher());
        } else {
            // Authentication happened with backup password. Just show the confirmation message.
            loginActivity.showConfirmation(credential);
        }
    }

    /**
     * Order matters: the KeyStore and generator must exist before createKey, and both keys must
     * exist before showDialog reads the default key.
     */
    void initFingerPrint() {
        // Set up the keys and cipher for later use.
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        Cipher defaultCipher;
        Cipher cipherNotInvalidated;
        try {
            // Both ciphers use the AES/CBC/PKCS7 transformation that matches the block mode and
            // padding allowed for the keys in createKey.
            defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipherNotInvalidated = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(loginActivity);
        KeyguardManager keyguardManager = loginActivity.getSystemService(KeyguardManager.class);
        FingerprintManager fingerprintManager = loginActivity.getSystemService(FingerprintManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            new PurchaseButtonClickListener(cipherNotInvalidated, KEY_NAME_NOT_INVALIDATED);
        }

        // Either early return leaves the keys uncreated and shows no dialog.
        if (!keyguardManager.isKeyguardSecure()) {
            // Show a message that the user hasn't set up a fingerprint or lock screen.
            Toast.makeText(loginActivity,
                    loginActivity.getString(R.string.fingerprint_nosetup_message) +
                            loginActivity.getString(R.string.fingerprint_nosetup_message_2),
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) {
            // This happens when no fingerprints are registered.
            Toast.makeText(loginActivity,
                    loginActivity.getString(R.string.fingerprint_nosetup_message_2),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Create the keys used by the fingerprint-authenticated ciphers.
        createKey(DEFAULT_KEY_NAME, true);
        // Only the default key above is invalidated by a new fingerprint enrollment; this one is
        // not, and the dialog shown next uses only the default key.
        createKey(KEY_NAME_NOT_INVALIDATED, false);
        new PurchaseButtonClickListener(defaultCipher, DEFAULT_KEY_NAME).showDialog();
    }

    /**
     * Prepares the cipher for the given key and shows the fingerprint authentication dialog.
     */
    private class PurchaseButtonClickListener {
        /**
         * Initialised for mKeyName in showDialog and wrapped in the dialog's CryptoObject.
         */
        Cipher mCipher;
        String mKeyName;

        PurchaseButtonClickListener(Cipher cipher, String keyName) {
            mCipher = cipher;
            mKeyName = keyName;
        }

        @SuppressWarnings("ConstantConditions")
        void showDialog() {
            if (initCipher(mCipher, mKeyName)) {
                // Show the fingerprint dialog.
                FingerprintAuthenticationDialogFragment fragment
                        = new FingerprintAuthenticationDialogFragment();
                fragment.setCryptoObject(new FingerprintManager.CryptoObject(mCipher));
                fragment.setCredential(credential);
                // The preference defaults to true, so the fingerprint stage is used unless it was
                // turned off.
                boolean useFingerprintPreference = mSharedPreferences
                        .getBoolean(loginActivity.getString(R.string.pref_enable_fingerprint_to_authenticate_key),
                                true);
                if (useFingerprintPreference) {
                    fragment.setStage(
                            FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT);
                } else {
                    fragment.setStage(
                            FingerprintAuthenticationDialogFragment.Stage.PASSWORD);
                }
                fragment.show(loginActivity.getFragmentManager(), DIALOG_FRAGMENT_TAG);
            } else {
                // The key was invalidated because the enrolled fingerprints changed.
                FingerprintAuthenticationDialogFragment newFragment
                        = new FingerprintAuthenticationDialogFragment();
                // This path sets no credential on the dialog, unlike the fingerprint path.
                newFragment.setCryptoObject(new FingerprintManager.CryptoObject(mCipher));
                newFragment.setStage(FingerprintAuthenticationDialogFragment.Stage.NEW_FINGERPRINT_ENROLLED);
                newFragment.show(loginActivity.getFragmentManager(), DIALOG_FRAGMENT_TAG);
            }
        }
    }
}
