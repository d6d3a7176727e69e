/*
 * Shows the distributor's supplier cashiers in a list dialog, pre-marking the one the current user
 * already has, and after the dialog ends writes that cashier's first and last name into the
 * summary of the preference found under the select-cashier key. When the dialog view is bound,
 * initView must run before setAdapter because the adapter is attached to the RecyclerView that
 * initView sets up. Both the OK click and the dialog closing refresh the summary from whatever
 * supplier cashier UserManager holds at that moment.
 */
package com.pos.mpos.widgets.CashierPreference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.prioscanner.adapter.PrioScannerSelectUserAdapter;

import java.util.ArrayList;

/**
 * A dialog preference that lets the user pick the active supplier cashier
 * and shows the selected cashier's name as its summary.
 */
public class SelectCashierPreference extends DialogPreference  {

    // Resource ID of the layout to use for this preference
    private int mDialogLayoutResId = R.layout.dialog_pref_prio_select_user;
    private Context mContext;
    private RecyclerView recyclerView;
    View rootView;


    /**
     * The null negative text leaves the dialog with only an OK button.
     */
    public SelectCashierPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_pref_prio_select_user);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(null);
        this.mContext = context;

    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        rootView = view;
        initView();
        setAdapter();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Runs for every close, not only OK, and builds the summary from the cashier UserManager
        // holds now: fname "A" and lname "B" give "A B".
        if (UserManager.getUser().getSupplierCashier() != null && findPreferenceInHierarchy(VenueApp.getAppContext().getString(R.string.pref_key_scan_category_select_cashier)) != null ) {
            findPreferenceInHierarchy(VenueApp.getAppContext().getString(R.string.pref_key_scan_category_select_cashier)).setSummary( UserManager.getUser().getSupplierCashier().getFname() + " " + UserManager.getUser().getSupplierCashier().getLname());
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the preference's default as an integer, using 2 when the XML attribute holds no
        // integer.
        return a.getInt(index, 2);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // When the user selects "OK", refresh the summary with the selected cashier
        if (which == DialogInterface.BUTTON_POSITIVE) {

            if (UserManager.getUser() != null && UserManager.getUser().getSupplierCashier() != null && findPreferenceInHierarchy(VenueApp.getAppContext().getString(R.string.pref_key_scan_category_select_cashier)) != null ) {
                findPreferenceInHierarchy(VenueApp.getAppContext().getString(R.string.pref_key_scan_category_select_cashier)).setSummary( UserManager.getUser().getSupplierCashier().getFname() + " " + UserManager.getUser().getSupplierCashier().getLname());
            }
            dialog.dismiss();
        }

    }

    /**
     * Returns the field, not the value passed to setDialogLayoutResource; both name the same
     * layout here.
     */
    @Override
    public int getDialogLayoutResource() {
        return mDialogLayoutResId;
    }

    private void initView() {

        recyclerView = rootView.findViewById(R.id.rvUsers);
        recyclerView.setLayoutManager(new LinearLayoutManager(VenueApp.getAppContext()));

    }

    private void setAdapter() {

        final ArrayList<Distributor.SupplierCashiers> supplierCashiers = new ArrayList<>();
        // With a null or empty cashier list no adapter is attached and the list stays blank.
        if (UserManager.getUser().getDistributorData().getSupplierCashiers() != null && UserManager.getUser().getDistributorData().getSupplierCashiers().size() > 0) {
            supplierCashiers.addAll(UserManager.getUser().getDistributorData().getSupplierCashiers());

            // The copy holds the same element objects as the distributor data, so setSelected
            // changes those objects too; a row is marked when its email equals the current
            // cashier's email ignoring case.
            for (int i = 0; i < supplierCashiers.size(); i++) {
                if (UserManager.getUser().getSupplierCashier() != null && UserManager.getUser().getSupplierCashier().getEmail().equalsIgnoreCase(supplierCashiers.get(i).getEmail())) {
                    supplierCashiers.get(i).setSelected(true);
                }
            }

            PrioScannerSelectUserAdapter gtCustomersAdapter = new PrioScannerSelectUserAdapter(mContext, supplierCashiers, rootView, true);
            recyclerView.setAdapter(gtCustomersAdapter);
        }

    }

}
