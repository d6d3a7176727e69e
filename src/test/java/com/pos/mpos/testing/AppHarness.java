package com.pos.mpos.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GooglePlayServicesUtil;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import stubs.firebase.FirebaseSeeder;

/**
 * Runs the app under Robolectric the way a user does, on the stand-ins: the backend server
 * (stubs/server) and the Firebase stand-in seeded with the sample venue. It starts the launcher
 * activity, answers the system's device-admin and password screens as a user would, follows the
 * activities the app starts, types into and clicks views, and draws the screen to a PNG.
 * Firebase listeners and Volley answers arrive on the main looper: {@link #idleUntil} keeps
 * idling it (and the clock) while the backend works on its own thread.
 */
public final class AppHarness {
    public static final String DISTRIBUTOR_CASHIER = "eva@harbour-sightseeing.example";
    public static final String DISTRIBUTOR_PASSWORD = "Harbour-1001";
    public static final String SUPPLIER_CASHIER = "scanner@harbour-sightseeing.example";
    public static final String SUPPLIER_PASSWORD = "Harbour-2101";
    /** Name of the seeded local_users record that points at the backend stand-in. */
    public static final String LOCAL_SERVER = "Local backend stand-in";
    /** The lock password the "user" sets in the system's password screen. */
    public static final String DEVICE_PASSWORD = "harbour-1234";
    public static final long TIMEOUT_MS = 20000;

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<Intent> otherIntents = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private boolean runningServices;
    private int startId;
    private ActivityController<? extends Activity> current;
    private String backendUrl;

    private AppHarness() {
    }

    /**
     * Starts the backend stand-in, seeds Firebase with the sample venue (its local_users record
     * pointing at the backend) and sets the app's server mode to LOCAL.
     */
    public static AppHarness start() throws IOException {
        AppHarness harness = new AppHarness();
        // what the app keeps per process starts afresh, as in a new process: the preferences it
        // holds (of an earlier test's app), the printers it set up and their connections
        try {
            // The fields are looked up by name. Renaming any of them in the app makes every test
            // fail here with an AssertionError.
            java.lang.reflect.Field prefs = com.pos.mpos.settings.Prefs.class.getDeclaredField("singleton");
            prefs.setAccessible(true);
            prefs.set(null, null);
            java.lang.reflect.Field printers = com.pos.mpos.printing.Printers.class.getDeclaredField("printers");
            printers.setAccessible(true);
            ((Map<?, ?>) printers.get(null)).clear();
            java.lang.reflect.Field rongta = com.pos.mpos.printing.rongta.RongtaPrinter.class.getDeclaredField("currentPrinter");
            rongta.setAccessible(true);
            rongta.set(null, null);
            // the card terminals it registered (per device model) and the settings it read them from
            java.lang.reflect.Field terminals = com.pos.mpos.auth.model.PaymentTerminals.class.getDeclaredField("paymentTerminals");
            terminals.setAccessible(true);
            ((Map<?, ?>) terminals.get(null)).clear();
            java.lang.reflect.Field terminalPrefs = com.pos.mpos.utils.PaymentTerminalUtil.class.getDeclaredField("sharedPreferences");
            terminalPrefs.setAccessible(true);
            terminalPrefs.set(null, null);
            // the BBVA printer's peripherals service connection an earlier test made (none on this device)
            lorlavan.es.extralibrary.PeripheralsManager.remoteService = null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The URL it returns is what the seeded local_users record points at, so the server is
        // started before seeding.
        harness.backendUrl = BackendServer.start(0);
        // Resetting first means no data from an earlier test sits beside the new seed.
        FirebaseSeeder.reset();
        FirebaseSeeder.seed(harness.backendUrl);
        // The server mode is written before anything launches, because the login screen reads it
        // when it starts.
        harness.serverMode("LOCAL");
        // This device has no lorlavan peripherals service (the BBVA printer's): binding to it fails,
        // as on a device without that app, instead of Robolectric connecting a null binder.
        shadowOf(app()).declareActionUnbindable("com.lorlavan.t_android.appservice");
        // The device's ANDROID_ID, which Settings.System also answers for (moved to Secure).
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e71b04d68");
        Settings.System.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e71b04d68");
        // Idling here lets the seeding's listeners and callbacks run before the test starts.
        harness.idle();
        return harness;
    }

    /** Ends the session: closes the screens, signs the app's user out, empties Firebase, stops the backend. */
    public void close() {
        // Screens close newest first, the way the back stack unwinds.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            // A screen that is already destroyed is skipped, because the controller can't take it
            // through its lifecycle again.
            if (!activity.isDestroyed()) {
                try {
                    // finished, so the cleanup a screen does when it goes away runs before the next test
                    activity.finish();
                    controllers.get(i).pause().stop().destroy();
                } catch (RuntimeException ignored) {
                    // a screen that can't close cleanly doesn't keep the next test from starting
                }
            }
        }
        controllers.clear();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        // Signing out happens only when a user is signed in.
        if (UserManager.getUser() != null) {
            User.signOut(app(), false);
        }
        // The sign-out's posted work runs before Firebase is emptied, and the second idle delivers
        // the reset to any listeners still attached.
        idle();
        FirebaseSeeder.reset();
        idle();
        BackendServer.stop();
    }

    public String backendUrl() {
        return backendUrl;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The setting (pref_key_latest_servermode) that LoginActivity and VenueApp read the server mode from. */
    public void serverMode(String mode) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString(app().getString(R.string.pref_key_latest_servermode), mode).commit();
    }

    // ---------------------------------------------------------------------------------------------
    // Screens
    // ---------------------------------------------------------------------------------------------

    /** Taps the app's icon: starts the MAIN/LAUNCHER activity and follows the screens it opens. */
    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        // When the manifest has more than one launcher activity, the first one resolved is used.
        launcher.setClassName(app(), found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launcher);
        return follow();
    }

    /** Opens an activity of the app from an intent (as the system would) and follows what it starts. */
    public Activity launch(Intent intent) {
        open(intent);
        return follow();
    }

    /** The system hands a new intent to the screen in front (an NFC tag, a singleTop start) and follows. */
    public Activity newIntent(Intent intent) {
        current.newIntent(intent);
        return follow();
    }

    /** The screen in front. */
    public Activity current() {
        return current == null ? null : current.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity activity = current();
        if (!type.isInstance(activity)) {
            throw new AssertionError("expected " + type.getSimpleName() + " in front, found "
                    + (activity == null ? "none" : activity.getClass().getName()) + "\n" + visibleText());
        }
        return (T) activity;
    }

    /** Intents the app fired that no activity of the app takes (browser, settings ...), oldest first. */
    public List<Intent> otherIntents() {
        return otherIntents;
    }

    /**
     * Idles the main looper and opens the activities the app started since, answering the
     * system's device-admin and password screens, until nothing more is started; returns the
     * screen in front.
     */
    public Activity follow() {
        while (true) {
            idle();
            runServices();
            answerPlayServicesDialog();
            List<Intent> started = new ArrayList<>();
            // Robolectric hands started intents back newest first. They are collected here and
            // reversed below, so the intent started last is opened last and ends up in front.
            for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
                started.add(intent);
            }
            if (started.isEmpty()) {
                // The loop stops when nothing new was started and the front screen is not
                // finishing, is already destroyed, or has no live screen below it.
                if (current == null || !current.get().isFinishing() || current.get().isDestroyed() || below() == null) {
                    return current();
                }
                // the screen in front finished: the one below comes back, with its result when it asked for one
                ActivityController<? extends Activity> finished = current;
                // This follows the system's order: the finished screen pauses, the one below
                // restarts and gets the result before it resumes, and only then is the finished
                // screen stopped and destroyed.
                finished.pause();
                current = below();
                current.restart();
                deliverResult(finished.get(), current.get());
                current.resume();
                finished.stop().destroy();
                continue;
            }
            Collections.reverse(started);
            for (Intent intent : started) {
                // The device-admin and password screens are answered in place and never opened.
                // Intents that resolve to none of the app's activities are recorded for the test.
                if (DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(intent.getAction())) {
                    answerSystem(intent, activateAdmin(intent));
                } else if (DevicePolicyManager.ACTION_SET_NEW_PASSWORD.equals(intent.getAction())) {
                    answerSystem(intent, setPassword());
                } else if (appActivity(intent) != null) {
                    open(intent);
                } else {
                    otherIntents.add(intent);
                }
            }
        }
    }

    /**
     * From now on the services the app starts run as the system runs them: created once, each
     * start handed to onStartCommand, destroyed when they stop themselves (follow() does this).
     */
    public AppHarness withServices() {
        runningServices = true;
        return this;
    }

    private void runServices() {
        if (!runningServices) {
            return;
        }
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            // Only the app's own services are run. Another app's services are left for the test to
            // play.
            if (intent.getComponent() == null || !app().getPackageName().equals(intent.getComponent().getPackageName())) {
                // another app's service (bound with BIND_AUTO_CREATE, or started by action and package) runs in that app: the test plays it
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            // A service is created once per class. Later starts reuse the same instance, as the
            // system does while it runs.
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError("no class for service " + name, e);
                }
                services.put(name, controller);
            }
            // Each start gets a new id, so a service that stops itself for a given start id sees
            // the ids it expects.
            controller.withIntent(intent).startCommand(0, ++startId);
            idle();
        }
        // The keys are copied because stopped services are removed while the loop runs.
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
    }

    /** Idles and follows until a screen of the given type is in front (or the timeout passes). */
    public <T extends Activity> T waitFor(Class<T> type) {
        idleUntil(() -> type.isInstance(follow()), TIMEOUT_MS);
        return current(type);
    }

    private void open(Intent intent) {
        ComponentName component = appActivity(intent);
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no class for " + component, e);
        }
        // The previous screen pauses before the next one is created and stops after the next one
        // resumes, as the system orders it. It is destroyed only if it was finishing.
        ActivityController<? extends Activity> previous = current;
        if (previous != null && !previous.get().isDestroyed()) {
            previous.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent);
        controllers.add(next);
        current = next;
        next.setup();
        if (previous != null && !previous.get().isDestroyed()) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        // A screen that finished at once (a gate, a redirect) gives the front back.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            Activity activity = controller.get();
            if (activity != current.get() && activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The system hands the finished screen's result to the screen that started it for a result. */
    private static void deliverResult(Activity finished, Activity requester) {
        try {
            // Robolectric throws when the requester didn't start the finished screen for a result.
            // In that case there is nothing to hand back.
            shadowOf(requester).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity: nothing to hand back
        }
    }

    private ActivityController<? extends Activity> below() {
        // This returns the newest live screen other than the one in front, or null.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (controllers.get(i) != current && !activity.isFinishing() && !activity.isDestroyed()) {
                return controllers.get(i);
            }
        }
        return null;
    }

    private ComponentName appActivity(Intent intent) {
        // An explicit component is taken as it stands. An implicit intent counts only when it
        // resolves to an activity of this package.
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo != null && app().getPackageName().equals(info.activityInfo.packageName)) {
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return null;
    }

    /**
     * Another app (a payment app, a scanner ...) that the screen in front started for a result
     * answers it, as the system returns it: the screen pauses, gets the result and resumes.
     */
    public Activity answer(Intent request, int resultCode, Intent data) {
        Activity requester = current();
        current.pause();
        shadowOf(requester).receiveResult(request, resultCode, data);
        // The requester may finish in onActivityResult, and a finishing screen is not resumed.
        if (!requester.isFinishing()) {
            current.resume();
        }
        return follow();
    }

    /** The system screen returns to the activity in front, which asked for the result. */
    private void answerSystem(Intent request, int resultCode) {
        Activity requester = current();
        current.pause();
        shadowOf(requester).receiveResult(request, resultCode, null);
        if (!requester.isFinishing()) {
            current.resume();
        }
    }

    /**
     * What the user does in the "Activate device admin app?" screen: taps Activate. The system
     * makes the admin active and tells the admin's receiver (DEVICE_ADMIN_ENABLED).
     */
    private int activateAdmin(Intent request) {
        ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is made active before the broadcast, so the receiver already sees itself
        // active. The receiver needs a public no-argument constructor.
        shadowOf(dpm).setActiveAdmin(admin);
        try {
            DeviceAdminReceiver receiver = (DeviceAdminReceiver) Class.forName(admin.getClassName()).getDeclaredConstructor().newInstance();
            receiver.onReceive(app(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("device admin receiver " + admin, e);
        }
        idle();
        return Activity.RESULT_OK;
    }

    /** What the user does in the system's "Set a screen lock" screen: chooses a password that meets the policy. */
    private int setPassword() {
        DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // If the password is refused, the screen answers as a user backing out would.
        if (!dpm.resetPassword(DEVICE_PASSWORD, 0)) {
            return Activity.RESULT_CANCELED;
        }
        // After this, isActivePasswordSufficient reports true, as it would after a real lock is
        // set.
        shadowOf(dpm).setActivePasswordSufficient(true);
        return Activity.RESULT_OK;
    }

    /**
     * There are no Google Play services on this device: a screen whose GoogleApiClient is
     * auto-managed shows Play services' error dialog, and the user taps its button.
     */
    private void answerPlayServicesDialog() {
        if (!(current() instanceof FragmentActivity)) {
            return;
        }
        Fragment fragment = ((FragmentActivity) current()).getSupportFragmentManager().findFragmentByTag(GooglePlayServicesUtil.GMS_ERROR_DIALOG);
        Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
        if (dialog != null && dialog.isShowing()) {
            // The dialog's positive button is tapped when it has one; any other dialog is
            // cancelled.
            Button button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) : null;
            if (button != null) {
                button.performClick();
            } else {
                dialog.cancel();
            }
            idle();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // The user's hands
    // ---------------------------------------------------------------------------------------------

    /** The view of the screen in front, else of the dialog showing (waiting for it to show). */
    public <V extends View> V view(int id) {
        idleUntil(() -> find(id) != null, TIMEOUT_MS);
        V view = find(id);
        if (view == null) {
            throw new AssertionError("no view " + app().getResources().getResourceEntryName(id) + " on " + current().getClass().getSimpleName());
        }
        return view;
    }

    private <V extends View> V find(int id) {
        // The screen is searched before the dialog here, while findShown looks at the dialog first
        // because it covers the screen.
        V view = current().findViewById(id);
        if (view == null && dialog() != null) {
            view = dialog().findViewById(id);
        }
        return view;
    }

    /** Types the text into a field (replacing what it held). */
    public void type(int id, String text) {
        TextView field = view(id);
        // This fails on a hidden or disabled field, which a user couldn't type into. setText
        // replaces the field's whole content.
        shown(field).requestFocus();
        field.setText(text);
        idle();
    }

    public void click(int id) {
        click(view(id));
    }

    public void click(View view) {
        shown(view).performClick();
        // The click may start screens or services, so they are followed before returning.
        follow();
    }

    public void longPress(int id) {
        shown(view(id)).performLongClick();
        follow();
    }

    /** The back key. */
    public Activity back() {
        current().onBackPressed();
        return follow();
    }

    /**
     * Taps a menu item: one of the navigation drawer (a NavigationView on the screen) or else one
     * of the toolbar's options menu.
     */
    public Activity menu(int itemId) {
        NavigationView drawer = findNavigationView(current().getWindow().getDecorView());
        if (drawer != null && drawer.getMenu().findItem(itemId) != null) {
            // A hidden drawer item fails the test instead of being tapped, since the user couldn't
            // reach it.
            if (!drawer.getMenu().findItem(itemId).isVisible()) {
                throw new AssertionError("drawer item " + app().getResources().getResourceEntryName(itemId) + " is hidden");
            }
            drawer.getMenu().performIdentifierAction(itemId, 0);
        } else if (!shadowOf(current()).clickMenuItem(itemId)) {
            throw new AssertionError("no menu item " + app().getResources().getResourceEntryName(itemId) + " on " + current().getClass().getSimpleName());
        }
        return follow();
    }

    private static NavigationView findNavigationView(View view) {
        if (view instanceof NavigationView) {
            return (NavigationView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NavigationView found = findNavigationView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles and follows until the screen (or its dialog) shows the text; fails after the timeout. */
    public void waitForText(String text) {
        // follow() runs inside the condition, so a screen started while waiting comes to the front
        // before its text is checked.
        if (!idleUntil(() -> follow() != null && visibleText().contains(text), TIMEOUT_MS)) {
            throw new AssertionError("\"" + text + "\" not shown on " + current().getClass().getSimpleName() + "\n" + visibleText());
        }
    }

    /** Clicks the shown view (of the screen, else of the dialog) whose text is the given text. */
    public void clickText(String text) {
        idleUntil(() -> findShown(text) != null, TIMEOUT_MS);
        View found = findShown(text);
        if (found == null) {
            throw new AssertionError("no view shows \"" + text + "\"\n" + visibleText());
        }
        View target = found;
        // The climb goes up to the first clickable ancestor but stops below an AdapterView. A list
        // row is clicked through performItemClick, which is what the list's item listener
        // receives.
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            follow();
        } else {
            click(target);
        }
    }

    /** The view that shows the text, on the dialog showing or the screen in front, or null. */
    public View findShown(String text) {
        View found = null;
        Dialog dialog = dialog();
        if (dialog != null) {
            found = findText(dialog.getWindow().getDecorView(), text);
        }
        if (found == null) {
            found = findText(current().getWindow().getDecorView(), text);
        }
        return found;
    }

    /** The dialog showing (the latest shown of those still showing, not of a closed screen), or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Activity owner = shown.get(i).getOwnerActivity();
            // a dialog goes with the screen whose context it was built on (its window closes with it)
            for (Context c = shown.get(i).getContext(); owner == null && c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
                owner = c instanceof Activity ? (Activity) c : null;
            }
            if (shown.get(i).isShowing() && (owner == null || !(owner.isFinishing() || owner.isDestroyed()))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The text of the latest toast, or null. */
    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** On the login screen: long-presses the logo and picks the local server (the backend stand-in) from the list. */
    public void pickLocalServer() {
        // the local_users list loads from the database; until it has, a long press shows nothing
        boolean listed = idleUntil(() -> {
            // The logo is long-pressed again only while no dialog shows. A dialog without the
            // entry yet stays open while its list loads.
            if (dialog() == null) {
                longPress(R.id.logo_layout);
            }
            return dialog() != null && findText(dialog().getWindow().getDecorView(), LOCAL_SERVER) != null;
        }, TIMEOUT_MS);
        if (!listed) {
            throw new AssertionError("no local server \"" + LOCAL_SERVER + "\" listed\n" + visibleText());
        }
        clickText(LOCAL_SERVER);
    }

    /**
     * From the launcher to the first screen after signing in: launches the app (unless a screen
     * is already open), picks the local server on the login screen, types the e-mail and
     * password and taps Sign in; waits until the login screen has handed over.
     */
    public Activity signIn(String email, String password) {
        if (current() == null) {
            launch();
        }
        // This fails unless the login screen is in front, for example when a session is already
        // signed in.
        current(com.pos.mpos.auth.LoginActivity.class);
        pickLocalServer();
        type(R.id.emailInput, email);
        type(R.id.passwordInput, password);
        click(R.id.signInButton);
        idleUntil(() -> !(follow() instanceof com.pos.mpos.auth.LoginActivity), TIMEOUT_MS);
        return current();
    }

    private static View shown(View view) {
        if (!view.isShown() || !view.isEnabled()) {
            throw new AssertionError("view " + view + " is not shown or not enabled");
        }
        return view;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // Only the whole text matches, not a part of it. Views that aren't shown, and everything
        // under them, are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Time
    // ---------------------------------------------------------------------------------------------

    /** Runs what is due on the main looper (Firebase listeners, task callbacks, Volley answers). */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper, letting its clock run with real time, until the condition holds;
     * false when the timeout passed first. Background threads (the backend, Volley) keep working
     * meanwhile.
     */
    public boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Sleeping in real time gives the backend and Volley threads time to work. The
                // looper clock then moves by the same 10 ms, so delayed posts come due as they
                // would in real time.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // What the user sees
    // ---------------------------------------------------------------------------------------------

    /** The texts shown on the screen in front and its dialog, one a line (field hints included). */
    public String visibleText() {
        StringBuilder text = new StringBuilder();
        if (current() != null) {
            collectText(current().getWindow().getDecorView(), text);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            text.append("-- dialog --\n");
            collectText(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            out.append(((TextInputLayout) view).getHint()).append(" [field]\n");
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Password fields are written as their masked form, so typed passwords don't appear in
            // failure messages.
            CharSequence text = textView.getTransformationMethod() instanceof PasswordTransformationMethod
                    ? textView.getTransformationMethod().getTransformation(textView.getText(), textView) : textView.getText();
            // Texts that are empty or whitespace only add no line.
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Draws the screen in front (and its dialog, over a dim) at the display's size into a PNG;
     * needs @GraphicsMode(NATIVE) on the test.
     */
    public File screenshot(String path) throws IOException {
        DisplayMetrics metrics = app().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(current().getWindow().getDecorView(), canvas, width, height, false);
        Dialog dialog = dialog();
        if (dialog != null) {
            // The dim is black at 0x99 alpha, drawn over the screen before the dialog.
            canvas.drawColor(0x99000000);
            draw(dialog.getWindow().getDecorView(), canvas, width, height, true);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void draw(View view, Canvas canvas, int width, int height, boolean centred) {
        // A dialog is laid out at nine tenths of the width and at most the display's height. At
        // 720 px wide (360dp at xhdpi) it measures 648 px and is centred.
        int w = centred ? width * 9 / 10 : width;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                centred ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
                        : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The save and restore keep the centring translation from carrying over to later drawing.
        int save = canvas.save();
        if (centred) {
            canvas.translate((width - view.getMeasuredWidth()) / 2f, (height - view.getMeasuredHeight()) / 2f);
        }
        view.draw(canvas);
        canvas.restoreToCount(save);
    }
}
