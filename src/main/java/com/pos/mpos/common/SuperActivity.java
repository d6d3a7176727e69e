/*
 * Gives the app's screens a shared lifecycle and shared state. onCreate registers with
 * UserManager, builds the Google API client and listens for the local "REMOTE_LOGOUT" broadcast.
 * onStart and onResume add the auth, NFC, cashier-setting and connection listeners and turn on NFC
 * foreground dispatch; onPause, onStop and onDestroy remove them in the opposite order. A subclass
 * calls initToolbar or initBottomView after setContentView and before the matching setters,
 * because those setters use the views the init methods look up. Taps, NFC codes and ITOS key codes
 * then fan out to the screens registered in onfabclick and onITOSScans.
 */
package com.pos.mpos.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.pos.mpos.R;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.hostapp.callbacks.OnButtonCallBacks;
import com.pos.mpos.hostapp.model.CommonBottomViewModel;
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel;
import com.pos.mpos.hostapp.model.HostAppTicketsModel;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.cssendshift.dialog.CSSEndBalanceDialog;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.view.PosPointDialog;
import com.pos.mpos.utils.MyGoogleAPI;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's screens. It keeps the user and distributor callbacks of UserManager, the NFC
 * and ITOS scanner codes, the connection state of the database and the sign-in state; it owns the
 * navigation drawer, the toolbar and the common bottom view (buttons, scan fab, rounded view) of
 * the screens that hold them, the fragment container, the POS-point and end-shift dialogs and the
 * printer connection. A signed-out user is sent to LoginActivity.
 */
public abstract class SuperActivity extends AppCompatActivity implements UserManager.UserManagerCallBack,
        UserManager.CashierSettingCallBack, FirebaseAuth.AuthStateListener, NFCUtil.CodeListener,
        MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener,
        MyFireBaseRealTimeDatabase.UserDatabase.FirebaseSupplierCashierCallBack {

    /**
     * Menu ids of the distributor's custom apps currently added to the drawer.
     */
    private static List<Integer> customAppIds = new ArrayList<>();
    /**
     * Booking and guest that a host-app screen keeps while it reloads the booking details.
     */
    public static HostAppTicketsModel mTempBookingDetailsModel;
    public static HostAppGuestDetailsModel mTempGuestDetailsModel;

    /**
     * Stays null until initToolbar runs; setToolbarInfo relies on the views found there.
     */
    public Toolbar toolbar;
    /**
     * Screens that listen to the bottom view, the toolbar buttons and scanned codes.
     */
    public List<OnButtonCallBacks> onfabclick = new ArrayList<>();
    /**
     * Screens that listen to codes of the ITOS hardware scanner.
     */
    public List<OnITOSScan> onITOSScans = new ArrayList<>();

    /**
     * Created lazily by getDrawer; the user, distributor and cashier callbacks skip drawer work
     * while it is still null, so screens without a drawer never build one through them.
     */
    private Drawer drawer;
    /**
     * Kept so showPosPointDialog can see that a dialog is already on screen and not open a second
     * one.
     */
    private PosPointDialog posPointDialog;
    /**
     * Kept so onDestroy can dismiss the latest end-shift dialog and getEndBalanceTabDialog can
     * return it.
     */
    private CSSEndBalanceDialog endBalanceTabDialog;
    /**
     * Holds the characters a hardware scanner has typed since its last ENTER; dispatchKeyEvent
     * empties it on every ENTER.
     */
    private StringBuilder itosCode = new StringBuilder();

    /**
     * The bottom-view fields stay null until initBottomView assigns them, so setBottomData,
     * setFabScanButton, setCoardinatorLayoutColor and setRoundedBottomView must only be called
     * after it.
     */
    private CoordinatorLayout coordinatorLayout;
    private Button btnPositive, btnNegative, btnRounded;
    private View llBottomView, llCustomView1, llCustomView2;
    private ImageView ivCustomView1, ivCustomView2;
    /**
     * tvToolbarTitle is assigned by initToolbar, while the custom-view text fields come from
     * initBottomView.
     */
    private TextView tvCustomView1, tvCustomView2, tvToolbarTitle;
    private ImageView ivToolbarEdit, ivToolbarActive, ivToolbarShoppingCart;
    private CheckBox cbToolbar;
    private FloatingActionButton fabScan;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives the broadcast for the
     * whole life of the activity, even while the activity is stopped.
     */
    private final BroadcastReceiver remoteLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same rule as the drawer's direct logout: the token goes only when online and synced.
            if (UserManager.getUser() != null && NetworkUtil.getConnectivityStatusString(SuperActivity.this)) {
                if (Prefs.isAllDataSynched(SuperActivity.this)) {
                    // Online but not yet synced leads to no call and no message, so the user stays
                    // signed in here until the data is synced.
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken(UserManager.getUser().getUserID(), SuperActivity.this, true);
                }
            } else {
                Toast.makeText(SuperActivity.this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes the
     * shared static state.
     */
    public static List<Integer> getCustomAppIds() {
        return customAppIds;
    }

    public static void setCustomAppIds(List<Integer> customAppIds) {
        // Stores the given reference as is; it is static, so every screen sees the same list.
        SuperActivity.customAppIds = customAppIds;
    }

    /**
     * A component of the app found that it is offline; the view is where to tell the user.
     */
    public abstract void onAppOffline(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy, so each instance gets user and distributor
        // callbacks from creation until it is destroyed.
        UserManager.addListener(this);
        MyGoogleAPI.getInstance().buildGoogleAPIClient(this);
        // A sender must use exactly the action "REMOTE_LOGOUT" through LocalBroadcastManager,
        // which only delivers within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(remoteLogoutReceiver, new IntentFilter("REMOTE_LOGOUT"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Added here and removed in onStop, so sign-out events reach a screen only while it is
        // started.
        FirebaseAuth.getInstance().addAuthStateListener(this);
        // LoginActivity is itself a SuperActivity; excluding it keeps the login screen from
        // launching itself again when no user is loaded.
        if (UserManager.getUser() == null && !(this instanceof LoginActivity)) {
            openLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, so the screen most recently brought forward is the one
        // registered.
        NFCUtil.setNfcListener(this);
        UserManager.setCashierSettingCallBack(this);
        // Paired with the removal in onPause, so onDisconnect only reaches the screen in front.
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().addConnectionListener(this);
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            // SINGLE_TOP makes a dispatched tag return to this running instance through
            // onNewIntent rather than starting a new copy of the screen.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // From Android 12 a PendingIntent must state its mutability; it has to be mutable so
            // the system can add the tag's extras to the intent.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            // With null filters and tech lists, every tag that is read while this screen is in the
            // foreground is sent to it.
            nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent, flags), null, null);
        }
    }

    @Override
    protected void onPause() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            // Android requires foreground dispatch to be turned off before onPause completes, so
            // this comes before super.onPause().
            nfcAdapter.disableForegroundDispatch(this);
        }
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeConnectionListener(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Paired with the listener added in onStart.
        FirebaseAuth.getInstance().removeAuthStateListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        UserManager.removeListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteLogoutReceiver);
        // Dismisses only a dialog that is still attached; state may already be saved at this
        // point, so a plain dismiss could throw where the state-loss variant does not.
        if (endBalanceTabDialog != null && endBalanceTabDialog.isAdded()) {
            endBalanceTabDialog.dismissAllowingStateLoss();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tags read while the screen is in front arrive here through the foreground dispatch.
        NFCUtil.onPassScanned(intent);
    }

    /**
     * A hardware (ITOS) scanner types its code as key presses ended by ENTER; while a screen listens
     * for those codes, the keys of a real device are gathered into one code.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only when a screen is listening and the key comes from a physical device: the soft
        // keyboard reports VIRTUAL_KEYBOARD and non-device events report id 0 or less, and those
        // go to super unchanged.
        if (!onITOSScans.isEmpty() && event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD && event.getDeviceId() > 0) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Example: a scanner sends A, B, C and then ENTER; the three down events leave
                    // "ABC" in the buffer, and the ENTER turns it into the code "ABC".
                    String code = itosCode.toString();
                    // Emptied before the listeners run, so the next scan always starts from
                    // nothing, even if a listener throws.
                    itosCode.setLength(0);
                    // A lone ENTER with nothing buffered falls through to super, so ENTER from a
                    // hardware keyboard still works in normal views.
                    if (!code.isEmpty()) {
                        // Iterates over a copy so a listener can remove itself in its callback
                        // without a ConcurrentModificationException.
                        for (OnITOSScan onITOSScan : new ArrayList<>(onITOSScans)) {
                            // Every ITOS code is reported as a QR code, whatever the scanner
                            // actually read.
                            onITOSScan.onCodeITOSRetrieved(code, NFCUtil.CodeType.QR);
                        }
                        return true;
                    }
                } else if (event.getUnicodeChar() != 0) {
                    // Returning true keeps the scanned characters out of any focused text field;
                    // keys without a character, such as shift, fall through to super.
                    itosCode.append((char) event.getUnicodeChar());
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && (event.getUnicodeChar() != 0 || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Also consumes the matching key-up events, so a view never sees only the release
                // half of a consumed key.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP together with NEW_TASK brings up login above any existing copy, and finish()
        // removes this screen so back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    // ---------------------------------------------------------------------------------------------
    // Callbacks. Screens override the ones they need; the defaults keep the shared state.
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        // The isFinishing check stops a second login launch when onStart has already redirected
        // this screen and finished it.
        if (firebaseAuth.getCurrentUser() == null && !(this instanceof LoginActivity) && !isFinishing()) {
            openLogin();
        }
    }

    @Override
    public void onUserLoaded(User user) {
        // Skips the header while no drawer or navigation view exists, or while the user is not yet
        // loaded.
        if (drawer != null && drawer.getNavigationView() != null && user != null) {
            drawer.initNavDrawerHeader(user);
        }
    }

    @Override
    public void onUserFCMTokensLoaded(Map<String, ?> map) {
    }

    @Override
    public void onUserSelectedShifts(User.UserSelectedShifts userSelectedShifts) {
        if (UserManager.getUser() != null) {
            // The new shifts are stored only while a user is loaded; after sign-out the update is
            // dropped.
            UserManager.getUser().setUserSelectedShifts(userSelectedShifts);
        }
    }

    @Override
    public void onUserSettingsChanged(Map<String, ?> data, Context context) {
    }

    @Override
    public void onDistributorLoaded(Distributor distributor) {
        // Distributor-based drawer items need both the distributor and its detail; if either is
        // missing, the drawer keeps its current items.
        if (drawer != null && distributor != null && distributor.getDistributorDetail() != null) {
            drawer.initNavDrawerDistributorBased(distributor.getDistributorDetail());
        }
    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings data) {
    }

    @Override
    public void onCountriesListLoaded(HashMap<String, String> data) {
    }

    @Override
    public void onCashierLoaded(Distributor.CashierSetting data) {
        if (drawer != null && drawer.getNavigationView() != null) {
            // Rebuilds the custom menu entries, such as the custom apps whose ids customAppIds
            // holds, once the cashier settings arrive.
            drawer.refreshCustomMenus();
        }
    }

    @Override
    public void onSpecificSupplierCashierLoaded(Distributor.SupplierCashiers specificSupplierCashier) {
        if (UserManager.getUser() != null && specificSupplierCashier != null) {
            // Like the other supplier callbacks, this copies the loaded data onto the current user
            // and ignores a null value.
            UserManager.getUser().setSupplierCashier(specificSupplierCashier);
        }
    }

    @Override
    public void onSupplierSettingsLoaded(User.SupplierSettings supplierSettings) {
        if (UserManager.getUser() != null && supplierSettings != null) {
            UserManager.getUser().setSupplierSettings(supplierSettings);
        }
    }

    @Override
    public void onSupplierCapacityDetailsLoaded(HashMap<String, User.CapacityData> supplierCapacityDetails) {
        if (UserManager.getUser() != null && supplierCapacityDetails != null) {
            UserManager.getUser().setSupplier_capacity_details(supplierCapacityDetails);
        }
    }

    /**
     * An NFC (or other) code was read: every listening screen part gets it.
     */
    @Override
    public void onCodeRetrieved(String code, NFCUtil.CodeType codeType) {
        // Iterates over a copy so a listener can unregister while the code is being delivered.
        for (OnButtonCallBacks callBack : new ArrayList<>(onfabclick)) {
            callBack.onCodeRetrieved(code, codeType);
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnect() {
        // android.R.id.content is the root view of the screen, so the subclass always has a view
        // in which to show the offline message.
        onAppOffline(findViewById(android.R.id.content));
    }

    // ---------------------------------------------------------------------------------------------
    // Drawer, toolbar, bottom view and fragments
    // ---------------------------------------------------------------------------------------------

    public Drawer getDrawer() {
        // The first call creates the drawer for this activity; later calls return the same one.
        if (drawer == null) {
            drawer = new Drawer(this);
        }
        return drawer;
    }

    /**
     * Toolbar of a screen with the common toolbar: back arrow, themed colour, title and the edit,
     * active, check-box and shopping-cart buttons, which report to the onfabclick listeners.
     */
    public void initToolbar() {
        // Needs a layout with R.id.toolbar; this method runs after setContentView.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The action bar's own title is hidden because tvToolbarTitle shows the title instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key.
                onBackPressed();
            }
        });
        // Takes the dark primary colour from the custom theme rather than from the layout.
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        ivToolbarEdit = findViewById(R.id.ivToolbarEdit);
        ivToolbarActive = findViewById(R.id.ivToolbarActive);
        ivToolbarShoppingCart = findViewById(R.id.ivToolbarShoppingCart);
        cbToolbar = findViewById(R.id.cbToolbar);
        ivToolbarEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toolbar button only notifies the listeners; what happens on a tap is
                // decided by the screens that registered.
                for (OnButtonCallBacks callBack : new ArrayList<>(onfabclick)) callBack.onEditButtonClick();
            }
        });
        ivToolbarActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnButtonCallBacks callBack : new ArrayList<>(onfabclick)) callBack.onActiveButtonClick();
            }
        });
        ivToolbarShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnButtonCallBacks callBack : new ArrayList<>(onfabclick)) callBack.onShoppingCartClick();
            }
        });
        cbToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnButtonCallBacks callBack : new ArrayList<>(onfabclick)) callBack.onCheckBoxChanged();
            }
        });
    }

    public void setToolbarInfo(String title, boolean showEdit, boolean showActive, boolean showCheckBox, boolean showShoppingCart) {
        tvToolbarTitle.setText(title);
        ivToolbarEdit.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        ivToolbarActive.setVisibility(showActive ? View.VISIBLE : View.GONE);
        cbToolbar.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        ivToolbarShoppingCart.setVisibility(showShoppingCart ? View.VISIBLE : View.GONE);
    }

    /**
     * The common bottom view: positive and negative buttons, the scan fab, a rounded button and two
     * custom views; their taps go to the onfabclick listeners.
     */
    public void initBottomView() {
        coordinatorLayout = findViewById(R.id.clCommon);
        llBottomView = findViewById(R.id.llBottomView);
        btnPositive = findViewById(R.id.btnPositive);
        btnNegative = findViewById(R.id.btnNegative);
        btnRounded = findViewById(R.id.btnRounded);
        fabScan = findViewById(R.id.fabScan);
        llCustomView1 = findViewById(R.id.llCustomView1);
        llCustomView2 = findViewById(R.id.llCustomView2);
        ivCustomView1 = findViewById(R.id.ivCustomView1);
        ivCustomView2 = findViewById(R.id.ivCustomView2);
        tvCustomView1 = findViewById(R.id.tvCustomView1);
        tvCustomView2 = findViewById(R.id.tvCustomView2);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnButtonCallBacks callBack : new ArrayList<>(onfabclick)) callBack.onPositiveButtonClick();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnButtonCallBacks callBack : new ArrayList<>(onfabclick)) callBack.onNegativeButtonClick();
            }
        });
        btnRounded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rounded button reports onActiveButtonClick, the same event as the toolbar's
                // active icon, so listeners cannot tell these two taps apart.
                for (OnButtonCallBacks callBack : new ArrayList<>(onfabclick)) callBack.onActiveButtonClick();
            }
        });
        fabScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnButtonCallBacks callBack : new ArrayList<>(onfabclick)) callBack.onFabClick();
            }
        });
        llCustomView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnButtonCallBacks callBack : new ArrayList<>(onfabclick)) callBack.onCustomView1Click();
            }
        });
        llCustomView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnButtonCallBacks callBack : new ArrayList<>(onfabclick)) callBack.onCustomView2Click();
            }
        });
    }

    public void setBottomData(String positiveText, String negativeText, boolean showBottomView, boolean showPositive,
                              boolean showNegative, Drawable positiveBackground, Drawable negativeBackground,
                              int positiveTextColor, int negativeTextColor) {
        // Hiding the whole bottom view also hides both buttons, whatever their own flags say.
        llBottomView.setVisibility(showBottomView ? View.VISIBLE : View.GONE);
        btnPositive.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        btnNegative.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        btnPositive.setText(positiveText);
        btnNegative.setText(negativeText);
        btnPositive.setBackground(positiveBackground);
        btnNegative.setBackground(negativeBackground);
        btnPositive.setTextColor(positiveTextColor);
        btnNegative.setTextColor(negativeTextColor);
    }

    /**
     * Shows or hides the scan fab; the colours are colour resource ids.
     */
    public void setFabScanButton(boolean show, int backgroundColor, int iconColor) {
        if (show) {
            fabScan.show();
        } else {
            fabScan.hide();
        }
        // The colours are applied even when the fab is hidden, so it has them the next time it is
        // shown; raw colour values here would fail the resource lookup.
        fabScan.setBackgroundTintList(ContextCompat.getColorStateList(this, backgroundColor));
        fabScan.setColorFilter(ContextCompat.getColor(this, iconColor));
    }

    public void setCoardinatorLayoutColor(int color) {
        // Unlike setFabScanButton, this takes a colour value, not a resource id.
        coordinatorLayout.setBackgroundColor(color);
    }

    public void setRoundedBottomView(CommonBottomViewModel model) {
        // The model must be non-null; each flag, drawable, text and enabled state is copied
        // straight onto the views.
        btnRounded.setVisibility(model.getShowRoundedButton() ? View.VISIBLE : View.GONE);
        llCustomView1.setVisibility(model.getShowCustomView1() ? View.VISIBLE : View.GONE);
        llCustomView2.setVisibility(model.getShowCustomView2() ? View.VISIBLE : View.GONE);
        ivCustomView1.setImageResource(model.getDrawableCustom1());
        ivCustomView2.setImageResource(model.getDrawableCustom2());
        tvCustomView1.setText(model.getTextCustom1());
        tvCustomView2.setText(model.getTextCustom2());
        llCustomView1.setEnabled(model.getEnableCustom1());
        llCustomView2.setEnabled(model.getEnableCustom2());
    }

    public void addFabClickListener(OnButtonCallBacks callBack) {
        // contains() uses equals, so registering the same listener twice still gives it only one
        // callback per event.
        if (!onfabclick.contains(callBack)) {
            onfabclick.add(callBack);
        }
    }

    public void removeFabClickListener(OnButtonCallBacks callBack) {
        // Removing a listener that is not registered does nothing.
        onfabclick.remove(callBack);
    }

    public void addITOSScansListener(OnITOSScan onITOSScan) {
        if (!onITOSScans.contains(onITOSScan)) {
            onITOSScans.add(onITOSScan);
        }
    }

    public void removeITOSScansClickListener(OnITOSScan onITOSScan) {
        onITOSScans.remove(onITOSScan);
    }

    /**
     * Shows the fragment in mainContainer, tagged with its class name; with addToBackStack it can be
     * gone back from.
     */
    public void setFragment(Fragment fragment, Bundle bundle, boolean addToBackStack) {
        // Arguments are set before the transaction, as a fragment needs them before it is
        // attached.
        fragment.setArguments(bundle);
        // The tag is the simple class name, so two fragments of the same class share one tag.
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes whatever fragments are in mainContainer before adding this one.
        transaction.replace(R.id.mainContainer, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Allows a commit after the state is saved; if the activity is then recreated from saved
        // state, this change can be lost.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes every fragment on the back stack.
     */
    public void clearFragments() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and "Immediate" finishes
            // before returning; fragments shown without the back stack are not affected.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Starts from and finishes the given activity, which need not be this one.
     */
    public void switchToNewActivity(android.app.Activity activity, Class<?> activityClass, Bundle bundle, boolean finishActivity) {
        Intent intent = new Intent(activity, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        if (finishActivity) {
            activity.finish();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Messages, dialogs and the printer
    // ---------------------------------------------------------------------------------------------

    /**
     * The error text of a backend answer: errorMessage, else message, else errorCode, else a
     * general error.
     */
    public String getErrorMessage(JSONObject response) {
        if (response != null) {
            // optString with the default "" treats a missing key and an empty value alike and
            // moves on; for example, {"message":"Bad PIN","errorCode":"E12"} gives "Bad PIN".
            if (response.optString("errorMessage", "").length() > 0) {
                return response.optString("errorMessage");
            }
            if (response.optString("message", "").length() > 0) {
                return response.optString("message");
            }
            if (response.optString("errorCode", "").length() > 0) {
                return response.optString("errorCode");
            }
        }
        // A null response or one with none of the three keys gets the general error text.
        return getString(R.string.something_went_wrong);
    }

    /**
     * Tells the user whether the app is on- or offline; an indefinite one stays until replaced.
     */
    public void showConnectionStatusSnackbar(View view, boolean isConnected, boolean indefinite) {
        if (view == null) {
            // With no view given, the snackbar is attached to the screen's root content view.
            view = findViewById(android.R.id.content);
        }
        Snackbar snackbar = Snackbar.make(view, getString(isConnected ? R.string.snackbar_online : R.string.snackbar_offline),
                indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Shows the app version in the view R.id.tvVersionName of screens that have one.
     */
    public void initVersionName() {
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        if (tvVersionName != null) {
            // The version comes from a fixed string passed into the version_name format, not from
            // the installed package info.
            tvVersionName.setText(getString(R.string.version_name, "20.0.6"));
        }
    }

    /**
     * Asks the signed-in cashier for a POS point and shift when none is selected on this device.
     */
    public void showPosPointDialog() {
        // No dialog is shown when there is no user, no distributor data or no POS points to choose
        // from.
        if (UserManager.getUser() == null || UserManager.getUser().getDistributorData() == null
                || UserManager.getUser().getPosPointSettingList() == null || UserManager.getUser().getPosPointSettingList().isEmpty()) {
            return;
        }
        // The choice is stored in Prefs under pref_screen_pos_settings_Selected; the null default
        // means no point has been chosen yet.
        SelectedPosPoint selectedPosPoint = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        boolean showing = posPointDialog != null && posPointDialog.getDialog() != null && posPointDialog.getDialog().isShowing();
        // Opens the dialog only when nothing is selected, none is already showing and the screen
        // is not closing.
        if (selectedPosPoint == null && !showing && !isFinishing()) {
            posPointDialog = new PosPointDialog();
            posPointDialog.posPointsDialog(this, false);
        }
    }

    /**
     * Shows the shift report, from which the cashier prints or mails it and logs out.
     */
    public void showEndShiftDialog(SuperActivity activity) {
        // Each call makes a new dialog and replaces the reference, so onDestroy and
        // getEndBalanceTabDialog only know the latest one.
        endBalanceTabDialog = CSSEndBalanceDialog.newInstance();
        // Uses the fragment manager of the activity that is passed in, which may be a different
        // SuperActivity from this one.
        endBalanceTabDialog.show(activity.getFragmentManager(), getString(R.string.tag_dialog_end_shift));
    }

    public CSSEndBalanceDialog getEndBalanceTabDialog() {
        return endBalanceTabDialog;
    }

    /**
     * Connects the selected printers again; with force, also the ones that are connected.
     */
    public void forceFullyConnectPrinter(boolean force) {
        // Passes new default notification settings on every call.
        PrinterUtil.connectToCurrentPrinters(this, new PrinterUtil.NotificationSettings(), force);
    }
}
