/*
 * Runs a screen where staff choose how many passes or tickets to activate (one to ten) and for how
 * many days (one to fourteen), then scan the codes, type them into a list, or go on to a details
 * screen. The distributor settings held by UserManager decide whether the codes are passes or
 * tickets, and a switch can change this. The mode decides which controls show and whether the
 * codes are checked by a server call before moving on. The list prioPasses is shared with the list
 * adapter and stored in PrioPassManager before leaving, and onCreateView reads that selection back
 * to restore the list and count. The host must be a SellTicketActivity, whose toolbar, search view
 * and tabs are changed on creation and restored on destroy.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.priopass.callback.CheckPrioPassCallBack;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own buttons through onClick and hears from UserManager through the callback
 * interface; the listener is registered on attach and removed on detach.
 */
public class ActivatePrioPassFragment extends Fragment implements View.OnClickListener, UserManager.UserManagerCallBack {

    /**
     * Top of the pass-count seek bar: progress runs from 0 to 9 and MINIMUM_PASS is added to it,
     * so 1 to 10 passes can be chosen.
     */
    private static final int MAX_PASSES = 9;
    /**
     * Top of the day seek bar: progress 0 to 13 plus one gives 1 to 14 days, so progress 13 means
     * 14 days.
     */
    private static final int MAX_ACTIVATION_DAYS = 13;
    private View rootView;
    /**
     * In pass mode, whether the typed list is shown. It is set when a saved selection is restored
     * or when a check of the list fails, and it is cleared whenever ticket mode is applied.
     */
    boolean isEnterManullyClicked = false;
    /**
     * True for pass codes and false for ticket mode. It is written by initToolbar,
     * onDistributorSettingsLoaded, the restored selection and the switch, so whichever runs last
     * wins.
     */
    private boolean isPriopass = false;
    private ActionBar mActionBar;
    private Toolbar toolbar;

    private RelativeLayout usePrioPass;
    private Switch activationSwitch;
    private TextView passSeekBarLabel;
    private SeekBar activationPassesSeekBar;
    private Button scanButton;
    private Button enterManuallyButton;
    private RecyclerView rvPassesToActivate;
    private Button enterDetailsButton;
    private PrioPassAdapter prioPassAdapter;
    private TextView activationEndTime;
    private TextView activationEndDate;
    private Date endDate;

    private TextView activationDayLabel;
    private SeekBar activationDaysSeekBar;

    private static final int DEFAULT_ACTIVATION_DAYS = 7;
    /**
     * End of the activation period, built as now plus the chosen days. It exists only after
     * setActivationDaysSeekBar has run, and the day listener writes into it.
     */
    private Calendar calendar;

    /**
     * Number of codes the next scan or details step works on. It is mostly recomputed as seek bar
     * progress plus MINIMUM_PASS, but setUpParametersForScan can lower it to the number of passes
     * that still need a code.
     */
    private int passesToActivate = 1;
    /**
     * Passed by reference to every new PrioPassAdapter and stored in the PrioPassManager
     * selection; onCreateView replaces it with the restored list.
     */
    private ArrayList<PrioPass> prioPasses = new ArrayList<>();
    /**
     * Offset between seek bar progress and a count, so progress 0 means 1 pass. The nights value
     * sent to the details screen adds it to the day seek bar as well.
     */
    private int MINIMUM_PASS = 1;
    private ProgressBarDialog progressBarDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Needs the host activity, which is already attached when onCreate runs. It runs again
        // from onCreateView and after distributor settings arrive.
        initToolbar();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        UserManager.addListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the framework calls only this Activity overload, so the listener is
        // registered here. On newer levels the Context overload registers it, and the version
        // check keeps it from being added a second time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            UserManager.addListener(this);
        }
    }

    @Override
    public void onDetach() {
        // Undoes the registration made in onAttach, so each attach is matched by one removal.
        UserManager.removeListener(this);
        super.onDetach();
    }

    private void initToolbar() {
        // When the activity has no toolbar view, nothing below runs, and the mode flag is left as
        // it was.
        toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            // A getSell_priopass value above SELL_PRIOPASS that is not SELL_PRIOPASS_WITHOUT_PASS
            // selects pass mode. SELL_PRIOPASS_WITHOUT_PASS, lower values, or a missing user or
            // missing settings select ticket mode.
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null &&
                    UserManager.getUser().getDistributorSettings().getSell_priopass() > Distributor.DistributorSettings.SELL_PRIOPASS) {
                if (UserManager.getUser().getDistributorSettings().getSell_priopass() == Distributor.DistributorSettings.SELL_PRIOPASS_WITHOUT_PASS) {
                    toolbar.setTitle(R.string.nav_activateprioticket);
                    isPriopass = false;
                } else {
                    toolbar.setTitle(R.string.nav_activatepass);
                    isPriopass = true;
                }
            } else {
                toolbar.setTitle(R.string.nav_activateprioticket);
                isPriopass = false;
            }
            ((SellTicketActivity) getActivity()).setSupportActionBar(toolbar);
            ((SellTicketActivity) getActivity()).getSupportActionBar().show();
            // These casts require the host to be SellTicketActivity; any other activity throws
            // ClassCastException.
            mActionBar = ((SellTicketActivity) getActivity()).getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setHomeButtonEnabled(true);
                mActionBar.setHomeAsUpIndicator(R.drawable.ic_dialog_close_dark);
                // Clearing the scroll flags pins the toolbar while this screen shows, and the
                // search view and category tabs are hidden. onDestroy puts back scroll and
                // enter-always and shows them again.
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                params.setScrollFlags(0);
                ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.GONE);
                ((SellTicketActivity) getActivity()).getTabCategories().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        // The search view and tabs are hidden on every resume, not only on creation, so they stay
        // hidden when this screen comes back from the back stack. The drawer's current item is
        // keyed by this class's simple name.
        super.onResume();
        ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.GONE);
        ((SellTicketActivity) getActivity()).getTabCategories().setVisibility(View.GONE);
        ((SellTicketActivity) getActivity()).getDrawer().setNavItem(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes what initToolbar did to the shared toolbar: the title is cleared, scrolling is
        // turned back on, and the search view and tabs are shown.
        Toolbar shopToolbar = getActivity().findViewById(R.id.toolbar);
        shopToolbar.setTitle("");
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) shopToolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.VISIBLE);
        ((SellTicketActivity) getActivity()).getTabCategories().setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_payment_priopass_fragment_activatepass, container, false);
        initViews();
        // Restore path: the list saved before leaving for the scanner or details screen is reused,
        // so 3 saved passes give progress 2. The progress is set before setActivationPassesSeekBar
        // installs its listener, so onProgressChanged does not run and the scan label has to be
        // set here by hand.
        if (PrioPassManager.getSelectedPrioPass() != null) {
            prioPasses = PrioPassManager.getSelectedPrioPass().prioPasses;
            isEnterManullyClicked = true;
            isPriopass = PrioPassManager.getSelectedPrioPass().priopass;
            activationPassesSeekBar.setProgress(prioPasses.size() - 1);
            scanButton.setText(getResources().getQuantityString(R.plurals.scan_number_of_passes,
                    prioPasses.size(), prioPasses.size()));

        } else {
            // Fresh path: a single entry with an empty code matches progress 0, which means one
            // pass.
            activationPassesSeekBar.setProgress(0);
            prioPasses.add(new PrioPass(""));
            scanButton.setText(getResources().getQuantityString(R.plurals.scan_number_of_passes,
                    1, 1));

        }
        // Runs after the restore above, so when a toolbar is found, the mode taken from the
        // distributor settings replaces the restored one before the switch and buttons read it.
        initToolbar();
        setColors();
        // setActivationSwitch reads isPriopass for its first state, so it has to follow
        // initToolbar. setAdapter runs last, fixes passesToActivate from the seek bar and enables
        // the details button.
        setActivationSwitch();
        setActivationPassesSeekBar();
        setActivationDaysSeekBar();
        scanButton.setOnClickListener(this);
        enterManuallyButton.setOnClickListener(this);
        enterDetailsButton.setOnClickListener(this);
        activationEndTime.setOnClickListener(this);
        setButtonVisibilityAndText();
        setAdapter();
        return rootView;
    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
        // Same mode rule as initToolbar, applied through the action bar. Without an action bar,
        // neither the title nor the mode changes here, but the row visibility and adapter below
        // are still updated.
        if (mActionBar != null) {
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null &&
                    UserManager.getUser().getDistributorSettings().getSell_priopass() > Distributor.DistributorSettings.SELL_PRIOPASS) {
                if (UserManager.getUser().getDistributorSettings().getSell_priopass() == Distributor.DistributorSettings.SELL_PRIOPASS_WITHOUT_PASS) {
                    mActionBar.setTitle(R.string.nav_activateprioticket);
                    isPriopass = false;
                } else {
                    isPriopass = true;
                    mActionBar.setTitle(R.string.nav_activatepass);
                }
            } else {
                isPriopass = false;
                mActionBar.setTitle(R.string.nav_activateprioticket);
            }
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_dialog_close_dark);
        }
        showUsePrioPass();
        // The existing adapter is switched to the new mode in place rather than rebuilt.
        if (prioPassAdapter != null) {
            prioPassAdapter.setPrioPass(isPriopass);
            prioPassAdapter.notifyDataSetChanged();
        }
        // Re-apply the toolbar shortly after the settings have been loaded
        final Handler handler = new Handler();
        // Handler() with no arguments binds to the calling thread's Looper, so this callback has
        // to arrive on a thread that has one. After 300 ms, runOnUiThread makes sure initToolbar
        // runs on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left within the delay.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initToolbar();
                    }
                });
            }
        }, 300);



    }

    /**
     * Must run before any other step that touches views, since every view field is filled here.
     */
    private void initViews() {
        passSeekBarLabel = rootView.findViewById(R.id.passSeekBarLabel);
        usePrioPass = rootView.findViewById(R.id.usePrioPass);
        activationSwitch = rootView.findViewById(R.id.activationSwitch);
        scanButton = rootView.findViewById(R.id.scanButton);
        enterManuallyButton = rootView.findViewById(R.id.enterManuallyButton);
        enterDetailsButton = rootView.findViewById(R.id.enterDetailsButton);
        passSeekBarLabel = rootView.findViewById(R.id.passSeekBarLabel);
        activationPassesSeekBar = rootView.findViewById(R.id.activationPassesSeekbar);
        rvPassesToActivate = rootView.findViewById(R.id.rvPassList);
        activationEndDate = rootView.findViewById(R.id.activationEndDate);
        activationEndTime = rootView.findViewById(R.id.activationEndTime);
        activationDayLabel = rootView.findViewById(R.id.activationDays);
        activationDaysSeekBar = rootView.findViewById(R.id.activationDaysSeekBar);
        // Both buttons stay disabled until setButtonVisibilityAndText or setAdapter enables them.
        enterManuallyButton.setEnabled(false);
        enterDetailsButton.setEnabled(false);
        showUsePrioPass();
    }

    /**
     * The settings callback can arrive after onAttach but before onCreateView has inflated
     * anything, hence the null check. The row is shown only when the setting equals
     * SELL_PRIOPASS_WITH_PASS.
     */
    private void showUsePrioPass() {
        if (usePrioPass != null) {
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null &&
                    UserManager.getUser().getDistributorSettings().getSell_priopass() == Distributor.DistributorSettings.SELL_PRIOPASS_WITH_PASS) {
                usePrioPass.setVisibility(View.VISIBLE);
            } else {
                usePrioPass.setVisibility(View.GONE);
            }
        }
    }

    private void setColors() {
        int colorAccent = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent();
        ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
        // A one-entry list that maps the enabled state to the accent colour, used to tint the
        // thumbs.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled}, // enabled
        };

        int[] colors = new int[] {
                colorAccent
        };

        ColorStateList myList = new ColorStateList(states, colors);
        // Switch.setThumbTintList exists only from API 23, hence the check; the seek bars are
        // tinted at every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activationSwitch.setThumbTintList(myList);
        }
        // MULTIPLY blends the accent colour into the existing track drawable instead of replacing
        // it.
        activationPassesSeekBar.getProgressDrawable().setColorFilter(colorAccent, PorterDuff.Mode.MULTIPLY);
        activationPassesSeekBar.setThumbTintList(myList);
        activationDaysSeekBar.getProgressDrawable().setColorFilter(colorAccent, PorterDuff.Mode.MULTIPLY);
        activationDaysSeekBar.setThumbTintList(myList);
    }

    /**
     * Decides how many codes the scanner asks for. A pass counts as done only when its status is
     * 500 and its code is non-empty; checkIsPassThere sets status 500 on every pass before
     * validating. Every other pass counts as needing a scan.
     */
    public void setUpParametersForScan() {
        int emptyPassCount = 0;
        for (int i = 0; i < prioPassAdapter.getPrioPassArrayList().size(); i++) {
            if (prioPassAdapter.getPrioPassArrayList().get(i).getStatusCode() == 500 && !prioPassAdapter.getPrioPassArrayList().get(i).getCode().isEmpty()) {
                continue;
            }
            emptyPassCount = emptyPassCount + 1;
        }
        // If every selected pass needs a scan, there is no choice to offer. For example, with 4
        // selected and none done, 4 equals 4, the count is cleared, and the scanner opens for all
        // 4.
        if (emptyPassCount == activationPassesSeekBar.getProgress() + MINIMUM_PASS) {
            emptyPassCount = 0;
        }
        // Otherwise the user picks. For example, with 4 selected and one done, the count is 3. The
        // negative button keeps 3 and scans only those with forErrorPasses true, while the
        // positive button restores 4 and scans all. When no pass needs a scan, the count is also 0
        // and the scanner opens straight away.
        if (emptyPassCount > 0) {
            passesToActivate = emptyPassCount;
            CustomDialog customDialog = CustomDialog.newInstance("", VenueApp.getAppContext().getString(R.string.please_choose_scan_option),
                    VenueApp.getAppContext().getString(R.string.empty_error_passes),
                    VenueApp.getAppContext().getString(R.string.all_passes), false, new CustomDialog.CustomDialogListener() {
                        @Override
                        public void onDialogPositiveClick(CustomDialog dialog) {
                            passesToActivate =  activationPassesSeekBar.getProgress() + MINIMUM_PASS;
                            dialog.dismiss();
                            navigateToScanner(false);
                        }
                        @Override
                        public void onDialogNegativeClick(CustomDialog dialog) {
                            dialog.dismiss();
                            navigateToScanner(true);
                        }
                    }, getActivity(), true, null);
            customDialog.show(getActivity().getFragmentManager(), null);
        } else {
            navigateToScanner(false);
        }

    }

    private void setActivationSwitch() {
        // Checked before the listener is attached, so the first state does not trigger the title
        // change and rebuild below.
        activationSwitch.setChecked(isPriopass);
        activationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses mActionBar from initToolbar to retitle the screen for the new mode.
                isPriopass = isChecked;
                if (isPriopass) {
                    mActionBar.setTitle(R.string.nav_activatepass);
                } else {
                    mActionBar.setTitle(R.string.nav_activateprioticket);
                }
                setButtonVisibilityAndText();
                // A new adapter over the same list is built and attached for the new mode, whereas
                // onDistributorSettingsLoaded updates the existing one.
                prioPassAdapter = new PrioPassAdapter(getActivity(), prioPasses, isPriopass);
                prioPassAdapter.notifyDataSetChanged();
                rvPassesToActivate.setAdapter(prioPassAdapter);
            }
        });
    }

    private void setActivationPassesSeekBar() {
        activationPassesSeekBar.setMax(MAX_PASSES);
        activationPassesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // While dragging, only the scan label changes; the list is resized on release.
                int val = progress + MINIMUM_PASS;
                scanButton.setText(getResources().getQuantityString(R.plurals.scan_number_of_passes, val, val));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // setProgress calls from code do not reach this method, so the list is resized
                // only by touch. For example, releasing at progress 4 gives 5 passes, and a list
                // of 3 gets two new empty entries. Releasing at progress 1 afterwards removes
                // entries through the adapter until 2 remain.
                passesToActivate = seekBar.getProgress() + MINIMUM_PASS;
                if (passesToActivate == 0) {
                    if (prioPasses != null) {
                        prioPasses.clear();
                    }
                    if (prioPassAdapter != null) {
                        prioPassAdapter.notifyDataSetChanged();
                    }
                } else if (prioPassAdapter == null) {
                    // With no adapter yet, the list is padded and an adapter is built but not
                    // attached to the RecyclerView; setAdapter or the switch attaches one.
                    while (prioPasses.size() < passesToActivate) {
                        prioPasses.add(new PrioPass());
                    }
                    prioPassAdapter = new PrioPassAdapter(getActivity(), prioPasses, isPriopass);
                } else if (passesToActivate > prioPassAdapter.getItemCount()) {
                    while (prioPasses.size() < passesToActivate) {
                        prioPassAdapter.add(new PrioPass());
                    }
                } else if (passesToActivate < prioPassAdapter.getItemCount()) {
                    while (prioPasses.size() > passesToActivate) {
                        prioPassAdapter.remove();
                    }
                }
                // Refreshes button visibility and enabled state for the new count.
                setButtonVisibilityAndText();
            }
        });
    }

    /**
     * Fills both labels from calendar; it runs once, at setup.
     */
    void setActivationDateAndTime() {
        activationEndDate.setText(LocaleUtil.DISTRIBUTOR_DATE_FORMAT.format(calendar.getTime()));
        activationEndTime.setText(LocaleUtil.DISTRIBUTOR_TIME_FORMAT.format(calendar.getTime()));
    }

    /**
     * Only the date label changes, so a time chosen in the picker stays shown when the day count
     * moves.
     */
    void setActivationDate() {
        activationEndDate.setText(LocaleUtil.DISTRIBUTOR_DATE_FORMAT.format(calendar.getTime()));
    }

    private void setActivationDaysSeekBar() {
        activationDayLabel.setText(getResources().getQuantityString(R.plurals.plural_days, DEFAULT_ACTIVATION_DAYS, DEFAULT_ACTIVATION_DAYS));
        // The calendar is created before the listener is installed, because the listener writes
        // into it.
        calendar = LocaleUtil.getDistributorCalendarFromDateFormat();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, DEFAULT_ACTIVATION_DAYS);
        setActivationDateAndTime();
        activationDaysSeekBar.setMax(MAX_ACTIVATION_DAYS);
        // The progress is set before the listener exists, so the default label and date above are
        // set by hand: progress 6 means 7 days, ending now plus 7 days.
        activationDaysSeekBar.setProgress(DEFAULT_ACTIVATION_DAYS - 1);
        activationDaysSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int val = i + 1;
                activationDayLabel.setText(getResources().getQuantityString(R.plurals.plural_days, val, val));
                // Resets to now on each move instead of adding to the previous end, so progress 2
                // always gives 3 days from the current moment.
                calendar.setTime(new Date());
                calendar.add(Calendar.DAY_OF_MONTH, val);
                setActivationDate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button, shown as a close icon, pops one back stack entry when there is one.
        // True is returned either way, so the event goes no further.
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getActivity().getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showProgressDialog() {
        // A new dialog is created on each call; hideProgressDialog dismisses only the most recent
        // one, and only while it is showing.
        progressBarDialog = new ProgressBarDialog(getActivity());
        progressBarDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));
    }

    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.scanButton:
                // Recomputed from the seek bar, replacing any lower count left by the dialog in
                // setUpParametersForScan. Progress is never negative, so the count is at least 1.
                passesToActivate =  activationPassesSeekBar.getProgress() + MINIMUM_PASS;
                if (passesToActivate > 0) {
                    setUpParametersForScan();
                    break;
                } else {
                    break;
                }

            case R.id.enterManuallyButton:
                // Toggles the typed list; setAdapter then rebuilds the adapter over the same list
                // and enables the details button.
                if (isEnterManullyClicked) {
                    rvPassesToActivate.setVisibility(View.GONE);
                    isEnterManullyClicked = false;
                    enterManuallyButton.setText(R.string.manual_activation_label);
                } else {
                    rvPassesToActivate.setVisibility(View.VISIBLE);
                    isEnterManullyClicked = true;
                    enterManuallyButton.setText(R.string.hide_passlist);
                }
                setAdapter();
                break;

            case R.id.enterDetailsButton:
                // Results from checkIsPassThere: 0 means the list passed, 1 means an empty code or
                // empty list, 2 means a duplicate code, and 3 means an age not selected.
                int returnVal = checkIsPassThere();
                if(returnVal == 0) {
                    // Ticket mode goes to the details screen without a server check. The selection
                    // is saved first, because onCreateView restores from it when this screen is
                    // shown again.
                    if (!isPriopass) {
                        PrioPassManager.SelectedPrioPass selectedPrioPass = new PrioPassManager.SelectedPrioPass();
                        selectedPrioPass.passesToActivate =passesToActivate;
                        selectedPrioPass.priopass = isPriopass;
                        selectedPrioPass.prioPasses = prioPasses;
                        selectedPrioPass.enterManually = isEnterManullyClicked;
                        PrioPassManager.setSelectedPrioPass(selectedPrioPass);
                        FragmentTransaction enterDetailsFragmentTransacction = getActivity().getFragmentManager().beginTransaction();
                        EnterDetailsFragment enterDetailsFragment = new EnterDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isPrioPass", isPriopass);
                        bundle.putSerializable("priopasses", prioPasses);
                        // Nights is the day progress plus one, so the default progress 6 sends 7.
                        bundle.putInt("nights", activationDaysSeekBar.getProgress() + MINIMUM_PASS);
                        enterDetailsFragment.setArguments(bundle);
                        enterDetailsFragmentTransacction.replace(R.id.mainContainer, enterDetailsFragment, "EnterDetailsFragment");
                        enterDetailsFragmentTransacction.addToBackStack(null);
                        enterDetailsFragmentTransacction.commit();
                    } else {
                        // Pass mode checks the codes with the server first; without connectivity,
                        // only a toast is shown and nothing else happens.
                        if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                            showProgressDialog();
                            ApiHandler apiHandler = new ApiHandler(getActivity());
                            // The request body is {"passes": [code, ...]}, with codes in list
                            // order.
                            JSONObject jsonObject = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            for (int index = 0; index < prioPasses.size(); index++) {
                                jsonArray.put(prioPasses.get(index).getCode());
                            }
                            try {
                                jsonObject.put("passes", jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            apiHandler.provideCheckPriopassApi().checkPrioPass(jsonObject, getActivity(), new CheckPrioPassCallBack() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    hideProgressDialog();
                                    // The screen was left while the check ran: there is nothing to open the details on.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    PrioPassManager.SelectedPrioPass selectedPrioPass = new PrioPassManager.SelectedPrioPass();
                                    selectedPrioPass.passesToActivate =passesToActivate;
                                    selectedPrioPass.priopass = isPriopass;
                                    selectedPrioPass.prioPasses = prioPasses;
                                    selectedPrioPass.enterManually = isEnterManullyClicked;
                                    PrioPassManager.setSelectedPrioPass(selectedPrioPass);
                                    FragmentTransaction enterDetailsFragmentTransacction = getActivity().getFragmentManager().beginTransaction();
                                    EnterDetailsFragment enterDetailsFragment = new EnterDetailsFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isPrioPass", isPriopass);
                                    bundle.putSerializable("priopasses", prioPasses);
                                    bundle.putInt("nights", activationDaysSeekBar.getProgress() + MINIMUM_PASS);
                                    enterDetailsFragment.setArguments(bundle);
                                    enterDetailsFragmentTransacction.replace(R.id.mainContainer, enterDetailsFragment, "EnterDetailsFragment");
                                    enterDetailsFragmentTransacction.addToBackStack(null);
                                    // The answer may come while the app is in the background, after its state was saved.
                                    enterDetailsFragmentTransacction.commitAllowingStateLoss();
                                }

                                @Override
                                public void onVolleyError(VolleyError volleyError) {
                                    hideProgressDialog();
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (volleyError != null && volleyError.getMessage() != null) {
                                        Toast.makeText(getActivity(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(JSONObject jsonObject) {
                                    hideProgressDialog();
                                    try {
                                        // The server names the rejected codes in invalid_passes.
                                        // Each is matched case-insensitively against the list, and
                                        // the break means only the first matching pass gets status
                                        // 400; all others keep the 500 set by checkIsPassThere.
                                        if (jsonObject.has("invalid_passes") && jsonObject.getJSONArray("invalid_passes") != null) {
                                            JSONArray invalid_passes = jsonObject.getJSONArray("invalid_passes");
                                            for (int index = 0; index < invalid_passes.length(); index++) {
                                                for (int passIndex = 0; passIndex < prioPasses.size(); passIndex++) {
                                                    if (prioPasses.get(passIndex).getCode().equalsIgnoreCase(invalid_passes.getString(index))) {
                                                        prioPasses.get(passIndex).setStatusCode(400);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (prioPassAdapter != null) {
                                            prioPassAdapter.notifyDataSetChanged();
                                        }
                                        // The message shown is errorMessage, else message, else a
                                        // generic text. A JSON error anywhere in this handler is
                                        // caught, and only its stack trace is printed.
                                        if (jsonObject.has("errorMessage") && jsonObject.getString("errorMessage") != null) {
                                            Toast.makeText(getActivity(), jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                                        } else if (jsonObject.has("message") && jsonObject.getString("message") != null) {
                                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (returnVal == 1) {
                    // For each failure, the typed list is opened so the rows flagged by
                    // checkIsPassThere are visible, and a snackbar explains the reason.
                    isEnterManullyClicked = true;
                    rvPassesToActivate.setVisibility(View.VISIBLE);
                    enterManuallyButton.setText(R.string.hide_passlist);
                    Snackbar.make(rootView, getString(R.string.please_enter_pass), Snackbar.LENGTH_SHORT).show();
                } else if (returnVal == 2) {
                    isEnterManullyClicked = true;
                    rvPassesToActivate.setVisibility(View.VISIBLE);
                    enterManuallyButton.setText(R.string.hide_passlist);
                    Snackbar.make(rootView, getString(R.string.you_have_duplicate_passes), Snackbar.LENGTH_SHORT).show();
                } else if (returnVal == 3) {
                    isEnterManullyClicked = true;
                    rvPassesToActivate.setVisibility(View.VISIBLE);
                    enterManuallyButton.setText(R.string.hide_passlist);
                    Snackbar.make(rootView, getString(R.string.select_age), Snackbar.LENGTH_SHORT).show();
                } else if (returnVal == 4) {
                    isEnterManullyClicked = true;
                    rvPassesToActivate.setVisibility(View.VISIBLE);
                    enterManuallyButton.setText(R.string.hide_passlist);
                    Snackbar.make(rootView, getString(R.string.pass_must_be_of_8_characters_and_start_with_P), Snackbar.LENGTH_SHORT).show();
                }
                break;

            case R.id.activationEndTime:
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                // The picker opens at the current clock time in 24-hour form. The chosen time is
                // written only to the label, padded to two digits so 9 and 5 show as "09:05";
                // calendar is not changed.
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                String hour = String.format("%02d", hourOfDay);
                                String min = String.format("%02d", minute);
                                activationEndTime.setText(hour + ":" + min);
                            }
                        }, mHour, mMinute, true);
                timePickerDialog.show();
                break;

            default:
                // Any view id not handled above is only logged to Crashlytics.
                FirebaseCrashlytics.getInstance().log("6OnClick error" + "invalid view ID");
                break;
        }
    }

    /**
     * Stores the selection in PrioPassManager before opening the scanner, including whether only
     * failed passes are to be rescanned. The scan starts at 1 of passesToActivate, with an empty
     * list of codes.
     */
    private void navigateToScanner(boolean forErrorPasses) {
        Bundle bundle = new Bundle();
        PrioPassManager.SelectedPrioPass selectedPrioPass = new PrioPassManager.SelectedPrioPass();
        selectedPrioPass.passesToActivate =passesToActivate;
        selectedPrioPass.priopass = isPriopass;
        selectedPrioPass.prioPasses = prioPasses;
        selectedPrioPass.enterManually = isEnterManullyClicked;
        selectedPrioPass.forErrorPasses = forErrorPasses;
        PrioPassManager.setSelectedPrioPass(selectedPrioPass);
        bundle.putBoolean("isPriopass", isPriopass);
        bundle.putInt("scanCurrentCount", 1);
        bundle.putInt("scanTotalCount", passesToActivate);
        // The scanner gets the current title, so mActionBar must have been set by initToolbar.
        bundle.putString("activateTitle", mActionBar.getTitle().toString());
        bundle.putStringArrayList("passCodes", new ArrayList<String>());
        Fragment fragment;
        fragment = new ActivatePrioPassScanFragment();
        // The shared scan counter is reset before a new scan fragment is shown.
        PrioPassScanFragment.resetCurrentCount();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mainContainer, fragment, "activateScanPass");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Rebuilds the adapter in the current mode every time it is called, at creation and on each
     * toggle of the typed list, and recomputes the count from the seek bar first.
     */
    private void setAdapter() {
        passesToActivate = activationPassesSeekBar.getProgress() + MINIMUM_PASS;
        prioPassAdapter = new PrioPassAdapter(getActivity(), prioPasses, isPriopass);
        rvPassesToActivate.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPassesToActivate.setHasFixedSize(false);
        rvPassesToActivate.setAdapter(prioPassAdapter);
        enterDetailsButton.setEnabled(true);
    }

    private int checkIsPassThere() {
        // If the list was never set up, a layout manager and adapter are attached here, so the
        // refresh below always has an adapter.
        if (rvPassesToActivate.getLayoutManager() == null) {
            rvPassesToActivate.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvPassesToActivate.setHasFixedSize(false);
            prioPassAdapter = new PrioPassAdapter(getActivity(), prioPasses, isPriopass);
            rvPassesToActivate.setAdapter(prioPassAdapter);
        }
        // Every status is reset to 500 before checking, clearing flags from an earlier check.
        // setUpParametersForScan treats 500 with a non-empty code as done.
        for (int index = 0; index < prioPasses.size(); index++) {
            prioPasses.get(index).setStatusCode(500);
        }
        prioPassAdapter.notifyDataSetChanged();
        // An empty list returns 1, the same as an empty code.
        if (prioPasses.size() == 0 || rvPassesToActivate.getLayoutManager() == null) {
            return 1;
        } else {
            // Ticket mode checks only ages: any age still equal to age_reference_string returns 3,
            // which onClick reports with the select_age message.
            if (!isPriopass) {
                //Returning age
                int ageReturn = 0;
                for (int index = 0; index < prioPasses.size(); index++) {
                    if (prioPasses.get(index).getAge().equals(getResources().getString(R.string.age_reference_string))) {
                        ageReturn = 3;
                    }
                }
                prioPassAdapter.notifyDataSetChanged();
                return ageReturn;
            } else {
                // The result comes from the last flagged pass, not the most serious one: with pass
                // 1 empty and pass 2 without an age, 3 is returned. Duplicates are found with
                // exact matching, so the first copy keeps 500 and later copies get 400, and codes
                // that differ only in letter case are not duplicates here.
                ArrayList<String> passCheck = new ArrayList<>();
                // 1: empty code, 2: duplicate code, 3: age not selected
                int ageReturn = 0;
                for (int index = 0; index < prioPasses.size(); index++) {
                    if (prioPasses.get(index).getCode().isEmpty()) {
                        prioPasses.get(index).setStatusCode(404);
                        ageReturn = 1;
                    } else if (passCheck.contains(prioPasses.get(index).getCode())) {
                        ageReturn = 2;
                        prioPasses.get(index).setStatusCode(400);
                    } else {
                        passCheck.add(prioPasses.get(index).getCode());
                        if (prioPasses.get(index).getAge().equals(getResources().getString(R.string.age_reference_string))) {
                            ageReturn = 3;
                        }
                    }
                }
                prioPassAdapter.notifyDataSetChanged();
                return ageReturn;
            }
        }
    }

    /**
     * Ticket mode shows the list, hides scan and manual entry, and clears the manual flag. In pass
     * mode, the list follows the manual flag. All three buttons are enabled only while
     * passesToActivate is above zero.
     */
    private void setButtonVisibilityAndText() {
        if (!isPriopass) {
            rvPassesToActivate.setVisibility(View.VISIBLE);
            scanButton.setVisibility(View.GONE);
            enterManuallyButton.setVisibility(View.GONE);
            passSeekBarLabel.setText(R.string.pass_seekbar_label_ticket);
            isEnterManullyClicked = false;
        } else {
            scanButton.setVisibility(View.VISIBLE);
            enterManuallyButton.setVisibility(View.VISIBLE);
            if (isEnterManullyClicked) {
                rvPassesToActivate.setVisibility(View.VISIBLE);
            } else {
                rvPassesToActivate.setVisibility(View.GONE);
            }
            passSeekBarLabel.setText(R.string.pass_seekbar_label_pass);
        }
        if (passesToActivate > 0) {
            scanButton.setEnabled(true);
            enterManuallyButton.setEnabled(true);
            enterDetailsButton.setEnabled(true);
        } else {
            scanButton.setEnabled(false);
            enterManuallyButton.setEnabled(false);
            enterDetailsButton.setEnabled(false);
        }
        if (isEnterManullyClicked) {
            enterManuallyButton.setText(R.string.hide_passlist);
        } else {
            enterManuallyButton.setText(R.string.manual_activation_label);
        }
    }

    /**
     * Only distributor settings affect this screen, so the other callbacks shown here are left
     * empty.
     */
    @Override
    public void onUserLoaded(User user) {

    }

    @Override
    public void onUserFCMTokensLoaded(Map<String, ?> fcmTokens) {

    }

    @Override
    public void onUserSettingsChanged(Map<String, ?> changedSettings, Context context) {

    }

    @Override
    public void onCountriesListLoaded(HashMap<String, String> countriesMap) {

    }

    @Override
    public void onDistributorLoaded(Distributor distributor) {

    }

    @Override
    public void onUserSelectedShifts(User.UserSelectedShifts userSelectedShifts) {

    }
}
