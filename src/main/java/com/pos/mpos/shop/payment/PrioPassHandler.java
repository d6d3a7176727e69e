/*
 * Runs the add-to-pass step of checkout as one shared instance. It takes callbacks from the pass
 * dialog and the scan screens, then hands the result to OrderHandler, the shopping cart and
 * SellTicketActivity. New passes go into the static addedPassList, and existing-pass codes go into
 * addedPassMap with their validity. Each new-pass or existing-pass flow clears addedPassList
 * before it starts. Once scanning completes, the codes are either attached to the current order or
 * sent on to validation and order submission. Starting a checkout sets OrderHandler's
 * checkout-called flag, and a second start is ignored until a failure path clears the flag.
 */
package com.pos.mpos.shop.payment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToNewPassConfirmDialog;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToNewPassScanFragment;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToPassDialogFragment;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.ChooseTicketTypeBottomSheet;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.ChooseTicketTypeDialog;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;
import com.pos.mpos.shop.payment.priopass.activate.ValidatePass;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * PrioPassHandler handles UI for Adding PrioPass and validation.
 * <p>
 * <br>  <b>O/P :-</b> Performs validation check and initializes UI for Users
 */
public class PrioPassHandler implements PrioPassScanFragment.AddPassListener, AddToPassDialogFragment.AddToPassDialogListener {
    /**
     * Held in a static field and created on the first getInstance call; the dialogs and fragments
     * receive this instance as their listener.
     */
    private static PrioPassHandler ourInstance;
    /**
     * Built once per handler by the field initializer; validatePass searches only this in-memory
     * list.
     */
    private ArrayList<PrioPass> dbArrayList = initDummyPriopasses();
    /**
     * This list is static, so every caller shares it for the whole process. The same list object
     * is handed to the order by setPrioPasses in showPassIsNotPremiumDialog, a copy of it in
     * onCompleteAddingNewPassesManually. Any later clear() on it empties what the order was given,
     * unless the order copies it.
     */
    public static ArrayList<PrioPass> addedPassList = new ArrayList<>();
    /**
     * Keyed by pass code, so scanning the same code twice keeps one entry, and its validity value
     * is overwritten by the later scan. onCompleteAddingPasses reads only the keys.
     */
    public HashMap<String, Boolean> addedPassMap = new HashMap<>();

    /**
     * Private so that getInstance is the only way to obtain a handler.
     */
    private PrioPassHandler() {

    }

    /**
     * Every caller gets the same object, so addedPassMap and dbArrayList are shared as well as the
     * static list.
     */
    public static PrioPassHandler getInstance() {
        if (ourInstance == null) {
            ourInstance = new PrioPassHandler();
        }
        return ourInstance;
    }

    /**
     * Clears only the existing-pass code map; addedPassList and the scanned guest details are left
     * as they are.
     */
    public void resetPassMap() {
        addedPassMap.clear();
    }

    /**
     * The difference is passed to popBackStack as an entry id, not as a count. With
     * POP_BACK_STACK_INCLUSIVE, that entry and all above it are popped. For example, 5 entries and
     * 2 added passes give id 3. If the list holds more passes than there are entries, the id
     * becomes negative, which the framework FragmentManager rejects with IllegalArgumentException.
     */
    private void clearStackFragment(AppCompatActivity activity){
        int popStackCount= activity.getFragmentManager().getBackStackEntryCount()-addedPassList.size();
        activity.getFragmentManager().popBackStack(popStackCount, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    /**
     * Runs when per-ticket scanning of new passes ends. It removes the scan screens first and then
     * shows the confirmation dialog over addedPassList. It always reports true.
     */
    @Override
    public boolean onCompleteAddingNewPasses(AppCompatActivity activity) {
        clearStackFragment(activity);
        showAddToNewPassAddedDialog(activity);
        return true;
    }

    @Override
    public void onCompleteAddingNewPassesManually(AppCompatActivity activity) {
        OrderHandler.getCurrentOrder().setPrioPasses(new ArrayList<>(addedPassList));
        // The order receives its own ArrayList, so a later clear of addedPassList by a new flow
        // leaves the passes already handed over intact.
        OrderHandler.getCurrentOrder().getPaymentListener().onCheckoutFinished(activity);
    }

    @Override
    public void onDialogNegativeClick(AddToPassDialogFragment dialog) {
        //Cancel
        dialog.setCancelable(true);
        dialog.getDialog().cancel();


        // When paying with an existing pass, cancelling only closes the dialog and opens no
        // ticket-type chooser.
        if (OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS) {
            if(ThemeUtil.isMultiPane()){
                if (UserManager.getUser().getPosPointSettingList().size() > 0){
                    // getConnectivityStatusString yields true when online, as
                    // onDialogPositiveClick uses it, so this branch is the offline case.
                    if (!NetworkUtil.getConnectivityStatusString(dialog.getActivity())){
                        // The multi-pane path passes null instead of a sheet, because the chooser
                        // there is a dialog rather than a bottom sheet.
                        SellTicketActivity.checkTicketTypeOffline((SuperActivity)dialog.getActivity(),null);
                    }else {
                        SellTicketActivity.checkTicketType((SuperActivity)dialog.getActivity(),null);
                    }
                }else{ChooseTicketTypeDialog  dailog  = ChooseTicketTypeDialog.newInstance();
                    dailog.show(dialog.getFragmentManager(),null);
                }
            }else {
                BottomSheetDialogFragment performAppAction = new ChooseTicketTypeBottomSheet();
                if(UserManager.getUser().getPosPointSettingList().size() > 0){
                    if (!NetworkUtil.getConnectivityStatusString(dialog.getActivity())){
                        SellTicketActivity.checkTicketTypeOffline((SuperActivity)dialog.getActivity(),performAppAction);
                    }else {
                        SellTicketActivity.checkTicketType((SuperActivity)dialog.getActivity(),performAppAction);
                    }
                }else{
                    performAppAction.show(((AppCompatActivity) dialog.getActivity()).getSupportFragmentManager(), performAppAction.getTag());
                }
            }
        }
    }

    /**
     * Returns the shared static list itself, so changes made by callers are seen by this handler
     * and by any order that holds the same object.
     */
    public ArrayList<PrioPass> getAddedPassList() {
        return addedPassList;
    }

        /**
         * Replaces mainContainer with the per-ticket scan screen. The counter starts at 1 out of
         * the order's selected item count, so 3 selected tickets give scanTotalCount 3. The screen
         * starts with an empty code list and is flagged as a new pass. Adding to the back stack
         * lets back navigation return to the previous screen.
         */
        void AddToNewscanPass(Activity activity)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("scanCurrentCount", 1);
            bundle.putInt("scanTotalCount", OrderHandler.getCurrentOrder().getItems().getTotalSelectedCount());
            bundle.putStringArrayList("passCodes", new ArrayList<String>());
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            AddToNewPassScanFragment fragment = new AddToNewPassScanFragment();
            // Setting this after the fragment is created is fine, because the bundle is attached
            // only on the next line.
            bundle.putBoolean("isNewPass",true);
            fragment.setArguments(bundle);
            transaction.replace(R.id.mainContainer, fragment, fragment.getClass().getSimpleName());
            transaction.addToBackStack(null);
            transaction.commit();
    }

    /**
     * Starts a new-pass flow by clearing the guest details and the passes from the previous flow.
     * The per-ticket scan screen opens either in the host app or when a saved POS point has
     * settings and the cashier's scan_per_ticket equals LoginPrioDataModal.TAG_SUCCESS. Otherwise
     * the non-cancelable add-to-pass dialog opens in new-pass mode.
     */
    public void showAddToNewPassDialog(final Activity activity) {
        OrderHandler.scannedPassWithGuestDetails.clear();
        if (addedPassList!=null && addedPassList.size()>0)
            addedPassList.clear();
        // Returns null when no POS point has been saved, which sends the flow to the dialog branch
        // unless this is the host app.
        SelectedPosPoint selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (AppUtil.isHostApp()){
            AddToNewscanPass(activity);
        }else if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings()!=null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getScan_per_ticket() == LoginPrioDataModal.TAG_SUCCESS){
            AddToNewscanPass(activity);
        } else {
            //Creating alert dialog
            DialogFragment
                    dialog = AddToPassDialogFragment.newInstance(this,this, true,new ArrayList<>());
            dialog.setCancelable(false);
            //show the dialog
            dialog.show(activity.getFragmentManager(), VenueApp.getAppContext().getString(R.string.tag_add_to_new_pass_dialog));
        }
    }

    /**
     * Opens the same dialog in existing-pass mode under the same fragment tag. Unlike the new-pass
     * path, it leaves OrderHandler.scannedPassWithGuestDetails untouched.
     */
    public void showAddToExistingPassDialog(final Activity activity) {
        if (addedPassList!=null && addedPassList.size()>0)
            addedPassList.clear();
        //Creating alert dialog
        DialogFragment dialog = AddToPassDialogFragment.newInstance(this,this, false,new ArrayList<>());
        dialog.setCancelable(false);
        //show the dialog
        dialog.show(activity.getFragmentManager(), VenueApp.getAppContext().getString(R.string.tag_add_to_new_pass_dialog));
    }

    /**
     * Passes the shared list to the confirmation dialog. It uses the support fragment manager,
     * because this dialog is an androidx DialogFragment while the other dialogs here use the
     * framework manager.
     */
    public void showAddToNewPassAddedDialog(final AppCompatActivity activity) {
        //Creating alert dialog
        androidx.fragment.app.DialogFragment dialog = AddToNewPassConfirmDialog.newInstance(addedPassList);
        dialog.setCancelable(false);
        //show the dialog
        dialog.show(activity.getSupportFragmentManager(), VenueApp.getAppContext().getString(R.string.tag_add_to_new_pass_scanned_dialog));
    }

    /**
     * Returns false only when validate is false, after showing the error dialog. Otherwise it
     * shows the success or not-premium dialog over the shared list and returns true.
     */
    boolean showDialogOnPassValid(Activity activity, boolean validate, boolean isPrioPassPremium) {

        if (validate) {
            //Pass exists, open dialog to show if pass is premium or not
            if (isPrioPassPremium) {
                showPassSuccessDialog(activity, addedPassList);
            } else {
                showPassIsNotPremiumDialog(activity, addedPassList);
            }
        } else {
            //Pass doesn't exist, ask to try again
             showPassErrorDialog(activity);
             return false;
        }
        return true;
    }

    /**
     * Does a linear, case-insensitive match, so a code typed in lower case matches the same code
     * stored in upper case. A null passcode makes equalsIgnoreCase return false, so the result is
     * false.
     */
    boolean validatePass(String passcode) {
        //Checking against the dummy passcodes
        for (PrioPass p : dbArrayList) {
            if (p.getCode().equalsIgnoreCase(passcode)) {
                return true;
            }
        }
        return false;
    }

    //DUMMY VALUES
    ArrayList<PrioPass> initDummyPriopasses(){
        ArrayList<PrioPass> arrayList = new ArrayList<>();
        arrayList.add(new PrioPass("0000", "Adult", PrioPass.Type.POSTPAID));
        arrayList.add(new PrioPass("0001", "Adult", PrioPass.Type.PREPAID));
        arrayList.add(new PrioPass("0003", "Child", "13", PrioPass.Type.POSTPAID));
        arrayList.add(new PrioPass("KHCN5H", "Adult", PrioPass.Type.POSTPAID));
        arrayList.add(new PrioPass("1IBWD6", "Child", "13", PrioPass.Type.PREPAID));
        arrayList.add(new PrioPass("0LWNAB", "Adult", PrioPass.Type.POSTPAID));
        return arrayList;
    }

    /**
     * Shows a message with only an OK button. OK attaches the given list object to the order,
     * resets the back stack and opens the shopping cart with its sheet shown. The negative
     * callback does nothing.
     */
    void showPassIsNotPremiumDialog(final Activity activity, final ArrayList<PrioPass> addedPassList) {
        CustomDialog dialog = CustomDialog.newInstance(
                VenueApp.getAppContext().getString(R.string.priopass_dialog_notpremium_title),
                VenueApp.getAppContext().getString(R.string.priopass_dialog_notpremium_message),
                null,
                VenueApp.getAppContext().getString(R.string.ok),
                false,
                new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onDialogPositiveClick(CustomDialog dialog) {
                        OrderHandler.getCurrentOrder().setPrioPasses(addedPassList);
                        FragmentManager fragmentManager;
                        fragmentManager = activity.getFragmentManager();
                        SellTicketActivity.clearFragmentBackStack(activity);
                        //Open the shopping cart with its sheet shown
                        Fragment shoppingCartFragment = new ShoppingCartFragment();
                        Bundle b = new Bundle();
                        b.putBoolean("showSheet", true);
                        shoppingCartFragment.setArguments(b);
                        // The cart is tagged and named "CART" on the back stack, so it can later
                        // be found by tag or popped by name.
                        fragmentManager.beginTransaction()
                                .replace(R.id.mainContainer, shoppingCartFragment, "CART")
                                .addToBackStack("CART")
                                .commit();
                    }

                    @Override
                    public void onDialogNegativeClick(CustomDialog dialog) {
                    }
                },
                activity,
                true,
                null
        );
        FragmentManager fragmentManager = activity.getFragmentManager();
        dialog.show(fragmentManager, null);
    }

    /**
     * OK hands the given pass list to the order's payment listener through
     * onPaymentValidAndPremium. The negative callback does nothing.
     */
    void showPassSuccessDialog(final Activity activity, final ArrayList<PrioPass> addedPassList) {
        CustomDialog dialog = CustomDialog.newInstance(
                VenueApp.getAppContext().getString(R.string.priopass_dialog_success_title),
                VenueApp.getAppContext().getString(R.string.priopass_dialog_success_message),
                null,
                VenueApp.getAppContext().getString(R.string.ok),
                false,
                new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onDialogPositiveClick(CustomDialog dialog) {
                        OrderHandler.getCurrentOrder().getPaymentListener().onPaymentValidAndPremium(activity, addedPassList);
                    }

                    @Override
                    public void onDialogNegativeClick(CustomDialog dialog) {
                    }
                },
                activity,
                true,
                null
        );
        FragmentManager fragmentManager = activity.getFragmentManager();
        dialog.show(fragmentManager, null);
    }

    /**
     * Offers only an OK button, which dismisses the dialog so the user can try again.
     */
    void showPassErrorDialog(final Activity activity) {
        CustomDialog dialog = CustomDialog.newInstance(
                VenueApp.getAppContext().getString(R.string.priopass_dialog_error_title),
                VenueApp.getAppContext().getString(R.string.priopass_dialog_error_message),
                null,
                VenueApp.getAppContext().getString(R.string.ok),
                false,
                new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onDialogPositiveClick(CustomDialog dialog) {
                        //Do nothing just close dialog
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogNegativeClick(CustomDialog dialog) {
                    }
                },
                activity,
                true,
                null
                );

        FragmentManager fragmentManager = activity.getFragmentManager();
        dialog.show(fragmentManager, null);
    }

    @Override
    public void onNewPrioPassAdded(String code) {
        // Each scan is appended with the current order's payment method. Unlike addedPassMap,
        // duplicates are kept, and a current order with a payment must already exist.
        addedPassList.add(new PrioPass(code, OrderHandler.getCurrentOrder().getPayment().getMethod()));
    }


    @Override
    public void onNewPrioPassAdded(String code, String details, String age) {
        // Same as the one-argument overload, but also stores the scanned details and age for the
        // pass.
        addedPassList.add(new PrioPass(code,details, age, OrderHandler.getCurrentOrder().getPayment().getMethod()));
    }

    /**
     * Empties both the new-pass list and the scanned guest details, so a rescan starts from
     * nothing.
     */
    @Override
    public void clearScannedPasses() {
        if(addedPassList!=null && addedPassList.size()>0)
            addedPassList.clear();
        OrderHandler.scannedPassWithGuestDetails.clear();
    }

    /**
     * Dialog positive click
     * @param dialog
     */
    @Override
    public void onDialogPositiveClick(AddToPassDialogFragment dialog) {
        if (OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS){
            try {
                if(!OrderHandler.isCheckoutCalled()) {
                    OrderHandler.setCheckoutCalled(true);
                    boolean isOnline = NetworkUtil.getConnectivityStatusString(dialog.getActivity());
                    JsonRequest request = new JsonRequest(dialog.getActivity());

                    // Credit/debit payments keep their current order id; other methods get a
                    // freshly generated random id before the request is built.
                    if (OrderHandler.getPaymentMethod() != OrderHandler.CREDIT_DEBIT && OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS) {
                        // Generate new order id
                        OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
                    }
                    if (isOnline) {
                        //Online
                        TicketManager.getShoppingCart().getTotalQuantityPerTicket(isOnline);
                        request.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                        SellTicketActivity.startOrderActivityWithTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS, isOnline, dialog.getActivity());

                    }else {
                        if (TicketManager.getShoppingCart().getTotalQuantityPerTicket(isOnline)) {
                            request.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                            SellTicketActivity.startOrderActivityWithTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS, isOnline, dialog.getActivity());
                        } else {
                            OrderHandler.setCheckoutCalled(false);
                            Toast.makeText(dialog.getActivity(), dialog.getString(R.string.you_have_to_be_online_to_sell_ticket), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                } catch (Exception e) {
                    // Any exception clears the flag, so the user can tap again instead of being
                    // locked out of checkout.
                    e.printStackTrace();
                    OrderHandler.setCheckoutCalled(false);
                }
        }
    }

    @Override
    public void onPrioPassAdded(String code) {
        // Stores whether the code is in dbArrayList; a repeated code replaces the earlier entry.
        addedPassMap.put(code, this.validatePass(code));
    }

    @Override
    public boolean onCompleteAddingPasses(AppCompatActivity activity, boolean isNewPass) {
        ArrayList<String> passCodes =new ArrayList<>();
        for(Map.Entry<String, Boolean> entry : addedPassMap.entrySet()) {
            String code = entry.getKey();
            if(code.isEmpty()==false)
            passCodes.add(code);

        }
        if (passCodes.size()>0) {
            if (isNewPass) {
                validatingPass(activity,passCodes,isNewPass);
            }
            else {
                validatingPass(activity,passCodes,isNewPass);

            }
        }else
            Toast.makeText(VenueApp.getAppContext(),VenueApp.getAppContext().getString(R.string.please_enter_pass),Toast.LENGTH_LONG).show();

        return true;
    }

    /**
     * With the EXISTING_PASS payment method, all codes go to the existing-pass validation API.
     * Otherwise checkout starts once, guarded by the checkout flag. It stores every code on the
     * order as a ValidatePass, sets the order's pass list to the first code only and sets the
     * ticket type. It then submits online through SellTicketActivity or the order screen. Offline,
     * it submits only when the cart check allows it.
     */
    public void validatingPass(Activity context, ArrayList<String> passCode,boolean isNewPass) {
          if (OrderHandler.getPaymentMethod() == OrderHandler.EXISTING_PASS) {
            new ApiHandler(context).provideExistingValidationApi().validatingPassforExisting(passCode,isNewPass);
        } else {
            if(!OrderHandler.isCheckoutCalled())
            {
                OrderHandler.setCheckoutCalled(true);
                TicketManager.getShoppingCart().getCartPrice();
                // When the service cost is positive it is added to the combi discount price:
                // service 2.0 and combi 10.0 give 12.0. A service cost of 0 leaves 10.0.
                double price=0;
                if(TicketManager.getShoppingCart().getServiceCost()>0)
                    price = (TicketManager.getShoppingCart().getServiceCost() + TicketManager.getShoppingCart().getCombiDiscountPrice());
                else
                    price = TicketManager.getShoppingCart().getCombiDiscountPrice();

                Gson gson = new Gson();
                ValidatePass passCodeData = new ValidatePass();
                passCodeData.setPassNo(passCode);
                OrderHandler.getCurrentOrder().setValidatePass(passCodeData);
                boolean isOnline = NetworkUtil.getConnectivityStatusString(context);
                    // ADD_TO_EXISTING_PRIOPASS replaces this value below before any request is
                    // built, and that later value reaches startOrderActivityWithTicketType.
                    OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);

                JsonRequest request = new JsonRequest(context);
                ArrayList<PrioPass> prioPern = new ArrayList<>();
                // Requires at least one code; onCompleteAddingPasses only calls this with a
                // non-empty list, and an empty list would throw IndexOutOfBoundsException here.
                prioPern.add(new PrioPass(passCode.get(0)));
                OrderHandler.getCurrentOrder().setPrioPasses(prioPern);

                if (OrderHandler.getPaymentMethod() != OrderHandler.CREDIT_DEBIT && OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS) {
                    // Generate new order id
                    OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
                }

                    OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS);
                    if (isOnline) {
                        TicketManager.getShoppingCart().getTotalQuantityPerTicket(isOnline);
                        // Inside SellTicketActivity the activity builds and sends the request
                        // itself; from any other context, the request is built here and the order
                        // screen is started.
                        if(context instanceof SellTicketActivity){
                            ((SellTicketActivity)context).OfflineOrderRequest(request,false,context);
                        }else {
                            request.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                            SellTicketActivity.startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(), isOnline, context);


                        }
                    } else {
                        //To check if cart stack have online data
                        if (TicketManager.getShoppingCart().getTotalQuantityPerTicket(isOnline)) {
                            request.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                            SellTicketActivity.startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(), isOnline, context);

                        } else {
                            OrderHandler.setCheckoutCalled(false);
                            Toast.makeText(context, VenueApp.getAppContext().getString(R.string.you_have_to_be_online_to_sell_ticket), Toast.LENGTH_LONG).show();
                        }
                    }
                // Runs whenever checkout was attempted, including the offline refusal. The
                // EXISTING_PASS path and an already-started checkout keep the map's codes.
                addedPassMap.clear();
                }

        }
    }


}
