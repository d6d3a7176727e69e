/*
 * Shows a non-cancelable full-screen dialog in which a cashier picks a point-of-sale location, a
 * shift and an opening balance, then sends the choice through ApiHandler's UpdateCashierData.
 * posPointsDialog builds the window and then calls initViews, setOnClickListeners and
 * preparePosSettingList in that order, because each step relies on the views or lists set up by
 * the one before. preparePosSettingList loads the user's points and the saved selection, picks the
 * current posPointSettings, fills the shift lists through prepareShiftsArrayList and then fills
 * both spinners and the balance field. Choosing another location in the spinner replaces
 * posPointSettings and refills the balance. Tapping rlStartShift reads the spinners back by
 * position into posPointSettingList and shiftIds. When the distributor has in-app POS enabled, the
 * shift UI is hidden and the shift lists stay empty.
 */
package com.pos.mpos.settings.pospoints.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.POSSettings;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;

public class PosPointDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Dialog dialog;
    private Context context;
    private ImageButton ibClose;
    private Spinner spinLocation, spinItemsShift;
    private EditText edBalance;
    private Button btnSave;
    private Button btnCheckIn;
    /**
     * Settings of the location currently chosen; set by preparePosSettingList, replaced on every
     * location spinner selection, and read by showOrHideAmount and the save handler.
     */
    private Distributor.PosPointSettings posPointSettings;
    private RelativeLayout rlStartShift;
    private RelativeLayout llCheckIn;
    /**
     * When null, the back key also deletes the user's FCM token (if online) before dismissing; it
     * is also handed on unchanged to UpdateCashierData.
     */
    POSSettings posSettings;
    LinearLayout llAmountBalance;
    private TextView tvSymbol, tvSelectShift, tvPosHeader;
    private RelativeLayout rlShifts;
    /**
     * Entry i here matches entry i of posPointStringList and position i of the location spinner,
     * which is why onItemSelected and the save handler index this list by spinner position.
     */
    List<Distributor.PosPointSettings> posPointSettingList;
    private ImageView ivDownArrowShift, ivDownArrowLocation;
    ArrayList<String> posPointStringList = new ArrayList<>();
    /**
     * Parallel to shiftIds: label j belongs to shift ID j, so the save handler maps the shift
     * spinner position straight into shiftIds.
     */
    ArrayList<String> shiftArrayList = new ArrayList<>();
    ArrayList<Long> shiftIds = new ArrayList<>();
    private long posPointId = 0;
    SelectedPosPoint selectedPosPoint;
    /**
     * Stays -1 until preparePosSettingList either matches a saved or current point or falls back
     * to the first point.
     */
    private long selectedPosPointId = -1;
    CheckInCodeDialog checkInCodeDialog;

    public Dialog getDialog() {
        return dialog;
    }

    public PosPointDialog() {
        super();
    }

    public PosPointDialog(POSSettings posSettings) {
        this.posSettings = posSettings;
    }

    /**
     * With isEdit the close button shows and the button reads "update shift"; otherwise the close
     * button is hidden and the label depends on whether the user already has a shift with a
     * non-zero ID. Since the dialog is not cancelable, only the back key, the close button or the
     * save path dismiss it.
     */
    public void posPointsDialog(Context mContext, boolean isEdit) {
        context = mContext;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().getAttributes().windowAnimations = R.style.fadeDialogAnimation;
        dialog.setContentView(R.layout.dialog_pos_points);
        LinearLayout mainLay = (LinearLayout) dialog.findViewById(R.id.llContainer);
        // Dim the activity behind the translucent dialog to 60 percent.
        dialog.getWindow().getAttributes().dimAmount = 0.6f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // initViews must run first: the listener setup and preparePosSettingList both dereference
        // the views it binds.
        initViews(dialog);
        setOnClickListeners();
        preparePosSettingList();
        // With no user, preparePosSettingList has already called User.signOut, and the dialog is
        // never shown.
        if (UserManager.getUser() == null) {
            return;
        }
        if (isEdit) {
            ibClose.setVisibility(View.VISIBLE);
            btnSave.setText(context.getString(R.string.update_shift));
        } else {
            if (UserManager.getUser().getUserSelectedShifts() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift().getShiftId() != 0) {
                btnSave.setText(context.getString(R.string.update_shift));
            } else {
                btnSave.setText(context.getString(R.string.start_shift));
            }
            ibClose.setVisibility(View.GONE);
        }

        // Backspace returns false so the balance field still receives it; every other key is
        // consumed by returning true, and only the back key acts, by dismissing the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The FCM token is removed only when no POSSettings was passed in; offline, a
                    // toast is shown instead, and the dialog is dismissed in both cases.
                    if (posSettings == null) {
                        if (NetworkUtil.getConnectivityStatusString(context)) {
                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken(UserManager.getUser().getUserID(), context, true);
                        } else {
                            Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                    PosPointDialog.this.dialog.dismiss();
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Binds every view the rest of the class uses and applies theme colours; must run before any
     * method that touches these fields.
     */
    private void initViews(Dialog dialog) {
        rlShifts = (RelativeLayout) dialog.findViewById(R.id.rlShifts);
        llAmountBalance = (LinearLayout) dialog.findViewById(R.id.llAmountBalance);
        tvPosHeader = (TextView) dialog.findViewById(R.id.tvPosHeader);
        tvSymbol = (TextView) dialog.findViewById(R.id.tvSymbol);
        tvSelectShift = (TextView) dialog.findViewById(R.id.tvSelectShift);
        // Currency symbol or code shown beside the opening balance field.
        tvSymbol.setText(String.valueOf(LocaleUtil.getDistributorCurrencyCodeOrSymbol()));
        edBalance = (EditText) dialog.findViewById(R.id.edBalance);
        rlStartShift = (RelativeLayout) dialog.findViewById(R.id.rlStartShift);
        spinLocation = (Spinner) dialog.findViewById(R.id.spinLocation);
        ivDownArrowLocation = (ImageView) dialog.findViewById(R.id.ivDownArrowLocation);
        ivDownArrowShift = (ImageView) dialog.findViewById(R.id.ivDownArrowLocation);
        ibClose = (ImageButton) dialog.findViewById(R.id.ibClose);
        btnSave = (Button) dialog.findViewById(R.id.btnSave);
        btnCheckIn = (Button) dialog.findViewById(R.id.btnCheckIn);
        llCheckIn = (RelativeLayout) dialog.findViewById(R.id.llCheckIn);
        spinItemsShift = (Spinner) dialog.findViewById(R.id.spinItemsShift);
        setColors();
        // With in-app POS enabled there is no shift to pick, so the shift row and its title are
        // hidden.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
            rlShifts.setVisibility(View.GONE);
            tvSelectShift.setVisibility(View.GONE);
        }
    }

    private void setColors() {
        ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
        btnCheckIn.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimaryDark());

    }

    /**
     * Only the location spinner gets an item listener, so changing the shift spinner updates
     * nothing until the save handler reads its selection.
     */
    private void setOnClickListeners() {
        ivDownArrowLocation.setOnClickListener(this);
        ibClose.setOnClickListener(this);
        rlStartShift.setOnClickListener(this);
        spinLocation.setOnItemSelectedListener(this);
        ivDownArrowShift.setOnClickListener(this);
        btnCheckIn.setOnClickListener(this);
        llCheckIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCheckIn:
            case R.id.llCheckIn: {
                Toast.makeText(VenueApp.getAppContext(), "button clicked", Toast.LENGTH_SHORT).show();
                try {
                    checkInCodeDialog = new CheckInCodeDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The check-in code dialog is opened with the application context, not the
                // dialog's own context.
                checkInCodeDialog.checkInCodeDialog(VenueApp.getAppContext());
                break;
            }
            case R.id.ibClose: {
                dialog.dismiss();
                break;
            }
            // The arrow images open the spinners' drop-downs programmatically.
            case R.id.ivDownArrowLocation: {
                spinLocation.performClick();
                break;
            }
            case R.id.ivDownArrowShift: {
                spinItemsShift.performClick();
                break;
            }
            // Save path: when shifts are required (in-app POS off) but none are listed, a toast is
            // shown and nothing is sent.
            case R.id.rlStartShift: {
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && !UserManager.getUser().getDistributorSettings().isEnable_inApp_pos() && shiftIds.size() == 0) {
                    Toast.makeText(context, context.getString(R.string.no_shift_to_continue), Toast.LENGTH_LONG).show();
                    return;
                }
                // Spinner returns -1 when it has no selection, for example when the user has no
                // POS points; then the dialog just closes without saving.
                int finalLocationSelection = spinLocation.getSelectedItemPosition();
                long finalShiftID = 0;
                String finalShiftName = "";
                if (finalLocationSelection != -1) {
                    String balance = edBalance.getText().toString();
                    // A hidden opening balance is always sent as 0, whatever the field holds, and
                    // an empty field also becomes 0. Any other text goes to Double.parseDouble;
                    // on non-numeric input the flow stops before the loading dialog is shown.
                    if (!posPointSettings.getGeneral_settings().isShow_opening_balance()) {
                        balance = "0";
                    } else if (balance.isEmpty()) {
                        balance = "0";
                    }
                    double startBalance;
                    try {
                        startBalance = Double.parseDouble(balance);
                    } catch (NumberFormatException e) {
                        edBalance.requestFocus();
                        return;
                    }
                    // The loading dialog is shown before the request and passed to
                    // UpdateCashierData along with this dialog; this method dismisses neither on
                    // the save path.
                    ProgressBarDialog barDialog = new ProgressBarDialog(context);
                    barDialog.showLoadingDialogFull(context.getString(R.string.dialog_updating_pos_points), context.getString(R.string.progress_dialog_please_wait));
                    // The shift name sent is the displayed label (name, start, " - ", end), and
                    // the ID is taken from shiftIds at the same spinner position. With in-app POS
                    // the name stays "" and the ID stays 0.
                    if (!UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
                        finalShiftName = spinItemsShift.getSelectedItem().toString();
                        finalShiftID = shiftIds.get(spinItemsShift.getSelectedItemPosition());
                    }
                    new ApiHandler(context).providePOSPointSettingApi().UpdateCashierData(posSettings, barDialog, dialog, posPointSettings, posPointSettingList.get(finalLocationSelection), startBalance, finalShiftName, finalShiftID);
                } else {
                    dialog.dismiss();
                }
                break;
            }
        }
    }

    /**
     * A saved SelectedPosPoint in prefs takes priority for choosing the current point; otherwise
     * the point of the user's current shift is used. Example: list IDs [5, 8, 12] and saved ID 8
     * give finalposSelected 1 and posPointSettings set to point 8. The loop never breaks, so if
     * several entries match, the last one wins.
     */
    private void preparePosSettingList() {
        if (UserManager.getUser() != null) {
            posPointSettingList = UserManager.getUser().getPosPointSettingList();
            selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            // The name list is rebuilt on each call so it stays index-aligned with
            // posPointSettingList.
            posPointStringList = new ArrayList<>();
            if (posPointSettingList == null) {
                posPointSettingList = new ArrayList<>();
            }
            shiftIds = new ArrayList<>();
            int finalposSelected = -1;
            for (int i = 0; i < posPointSettingList.size(); i++) {
                if (selectedPosPoint != null) {
                    if (posPointSettingList.get(i).getPos_point_id() == selectedPosPoint.getPosPointSettings().getPos_point_id()) {
                        posPointSettings = posPointSettingList.get(i);
                        selectedPosPointId = posPointSettingList.get(i).getPos_point_id();
                        finalposSelected = i;
                    }
                } else {
                    if (UserManager.getUser().getUserSelectedShifts() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift() != null && posPointSettingList.get(i).getPos_point_id() == UserManager.getUser().getUserSelectedShifts().getSelectedShift().getPosPointId()) {
                        posPointSettings = posPointSettingList.get(i);
                        selectedPosPointId = posPointSettingList.get(i).getPos_point_id();
                        finalposSelected = i;
                    }
                }
                posPointStringList.add(posPointSettingList.get(i).getPos_point_name());
            }
            // No match: the first point becomes current, but finalposSelected stays -1, so no
            // explicit location selection is posted.
            if (finalposSelected == -1 && posPointSettingList != null && posPointSettingList.size() > 0) {
                posPointSettings = posPointSettingList.get(0);
                selectedPosPointId = posPointSettingList.get(0).getPos_point_id();
            }
            // Amount visibility must follow the point just chosen before the adapters refill the
            // balance.
            showOrHideAmount();
            // prepareShiftsArrayList runs before setLocationAdapter because the shift adapter is
            // built from the lists it fills.
            setLocationAdapter(finalposSelected, prepareShiftsArrayList(selectedPosPoint));
        } else {
            User.signOut(context, false);
        }
    }

    /**
     * The opening balance row shows only when a point is chosen and its general settings allow an
     * opening balance.
     */
    private void showOrHideAmount() {
        if (posPointSettings != null && posPointSettings.getGeneral_settings().isShow_opening_balance()) {
            llAmountBalance.setVisibility(View.VISIBLE);
        } else {
            llAmountBalance.setVisibility(View.GONE);
        }
    }

    // Returns 0 once a shift matching the current or saved selection is added, -1 otherwise.
    public int prepareShiftsArrayList(SelectedPosPoint selectedPosPoint) {
        // The lists are rebuilt from scratch on each call. If the user holds a shift with a
        // non-zero ID, only that shift is listed, and no match leaves both lists empty. Without
        // such a shift and without a saved point, all shifts not in the closed list are listed.
        // With a saved point, only the shift matching its ID is listed. Example: shifts [1, 2, 3]
        // with closed [2] and nothing saved give shiftIds [1, 3] and return -1.
        int finalposShift = -1;
        shiftArrayList = new ArrayList<>();
        shiftIds = new ArrayList<>();
        // In-app POS uses no shifts, so both lists stay empty.
        if (UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
            return finalposShift;
        }
        for (int j = 0; j < UserManager.getUser().getDistributorSettings().getCashier_shifts().size(); j++) {
            if (UserManager.getUser().getUserSelectedShifts() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift().getShiftId() != 0) {
                if (UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getShift_id() == UserManager.getUser().getUserSelectedShifts().getSelectedShift().getShiftId()) {
                    shiftIds.add(UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getShift_id());
                    // Label format is the trimmed name, a space, then start and end times joined
                    // by " - ".
                    shiftArrayList.add(UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getShift_name().trim() + " " + UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getStart_time().trim() + " - " + UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getEnd_time().trim());
                    return 0;
                }
            } else {
                if (selectedPosPoint == null) {
                    // An empty or missing closed-shift list means every cashier shift is offered.
                    if (UserManager.getUser().getUserSelectedShifts() != null && UserManager.getUser().getUserSelectedShifts().getClosedShifts() != null && UserManager.getUser().getUserSelectedShifts().getClosedShifts().size() > 0) {
                        if (!UserManager.getUser().getUserSelectedShifts().getClosedShifts().contains(UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getShift_id())) {
                            shiftIds.add(UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getShift_id());
                            shiftArrayList.add(UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getShift_name().trim() + " " + UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getStart_time().trim() + " - " + UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getEnd_time().trim());
                        }
                    } else {
                        shiftIds.add(UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getShift_id());
                        shiftArrayList.add(UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getShift_name().trim() + " " + UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getStart_time().trim() + " - " + UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getEnd_time().trim());
                    }
                } else {
                    if (UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getShift_id() == selectedPosPoint.getShiftId()) {
                        shiftIds.add(UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getShift_id());
                        shiftArrayList.add(UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getShift_name().trim() + " " + UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getStart_time().trim() + " - " + UserManager.getUser().getDistributorSettings().getCashier_shifts().get(j).getEnd_time().trim());
                        return 0;
                    }
                }
            }
        }
        return finalposShift;
    }

    /**
     * The location adapter is set first, then the shift adapter and balance, and the location
     * selection is posted last. The posted selection fires onItemSelected, which refills the
     * balance for that point.
     */
    private void setLocationAdapter(int posSelected, int selectedShift) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_pos_point_item, posPointStringList);
        spinLocation.setAdapter(dataAdapter);
        setShiftsAdapter(selectedShift);
        setPrefilledLocationSelection(posSelected);
    }

    /**
     * A -1 from prepareShiftsArrayList becomes 0, so the first listed shift is preselected.
     */
    private void setShiftsAdapter(int posSelected) {
        if (!UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
            ArrayAdapter<String> shiftsDataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_pos_point_item, shiftArrayList);
            spinItemsShift.setAdapter(shiftsDataAdapter);
        }

        if (posSelected == -1) {
            posSelected = 0;
        }
        if (!UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
            setPrefilledShiftsSelection(posSelected);
        }

        // Balance prefill priority: the recorded shift's start amount if its point is the current
        // one, then the saved selection's start balance, then the point's default start amount.
        if (UserManager.getUser().getUserSelectedShifts() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift().getPosPointId() != 0 && posPointSettings != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift().getPosPointId() == posPointSettings.getPos_point_id()) {
            // Whole amounts are shown without decimals: 150.0 becomes "150", while 150.5 stays
            // "150.5".
            if (UserManager.getUser().getUserSelectedShifts().getSelectedShift().getStartAmount() % 1 == 0) {
                edBalance.setText(String.valueOf((int) UserManager.getUser().getUserSelectedShifts().getSelectedShift().getStartAmount()));
            } else
                edBalance.setText(String.valueOf(UserManager.getUser().getUserSelectedShifts().getSelectedShift().getStartAmount()));
        } else {
            // This branch uses the saved start balance without checking that the saved point is
            // the current one; onItemSelected does check it.
            if (selectedPosPoint != null) {
                if (selectedPosPoint.getStartBalance() % 1 == 0) {
                    edBalance.setText(String.valueOf((int) selectedPosPoint.getStartBalance()));
                } else
                    edBalance.setText(String.valueOf(selectedPosPoint.getStartBalance()));
            } else if (posPointSettings != null) {
                if (posPointSettings.getGeneral_settings().getDefault_start_amount() % 1 == 0) {
                    edBalance.setText(String.valueOf((int) posPointSettings.getGeneral_settings().getDefault_start_amount()));
                } else
                    edBalance.setText(String.valueOf(posPointSettings.getGeneral_settings().getDefault_start_amount()));
            }
        }
        // Moves the cursor to the end of the prefilled amount.
        edBalance.setSelection(edBalance.getText().length());
    }

    /**
     * The selection is posted to the spinner's message queue, so it runs after the adapter set
     * just before is in place; -1 means leave the default.
     */
    private void setPrefilledShiftsSelection(final int finalPosSelected) {
        if (finalPosSelected != -1) {
            spinItemsShift.post(new Runnable() {
                @Override
                public void run() {
                    spinItemsShift.setSelection(finalPosSelected);
                }
            });
        }
    }

    private void setPrefilledLocationSelection(final int finalPosSelected) {
        if (finalPosSelected != -1) {
            spinLocation.post(new Runnable() {
                @Override
                public void run() {
                    spinLocation.setSelection(finalPosSelected);
                }
            });
        }
    }

    /**
     * position indexes posPointSettingList directly, relying on the spinner adapter being built
     * from the parallel name list. The balance uses the same priority as setShiftsAdapter, but the
     * saved start balance applies only when the saved point is the one just selected. Example:
     * saved point 8 with balance 200, and the user picks point 12 with default 50.0, which shows
     * "50".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        posPointSettings = posPointSettingList.get(position);
        showOrHideAmount();
        if (UserManager.getUser() != null && UserManager.getUser().getUserSelectedShifts() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift().getPosPointId() != 0 && UserManager.getUser().getUserSelectedShifts().getSelectedShift().getPosPointId() == posPointSettings.getPos_point_id()) {
            if (UserManager.getUser().getUserSelectedShifts().getSelectedShift().getStartAmount() % 1 == 0) {
                edBalance.setText(String.valueOf((int) UserManager.getUser().getUserSelectedShifts().getSelectedShift().getStartAmount()));
            } else {
                edBalance.setText(String.valueOf(UserManager.getUser().getUserSelectedShifts().getSelectedShift().getStartAmount()));
            }
        } else {
            if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings().getPos_point_id() == posPointSettings.getPos_point_id()) {
                if (selectedPosPoint.getStartBalance() % 1 == 0) {
                    edBalance.setText(String.valueOf((int) selectedPosPoint.getStartBalance()));
                } else
                    edBalance.setText(String.valueOf(selectedPosPoint.getStartBalance()));
            } else {
                if (posPointSettings.getGeneral_settings().getDefault_start_amount() % 1 == 0) {
                    edBalance.setText(String.valueOf((int) posPointSettings.getGeneral_settings().getDefault_start_amount()));
                } else
                    edBalance.setText(String.valueOf(posPointSettings.getGeneral_settings().getDefault_start_amount()));
            }
        }
        edBalance.setSelection(edBalance.getText().length());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
