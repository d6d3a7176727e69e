/*
 * Adapter over a caller-owned list of PrioPass items with two row layouts. In the normal layout
 * each row shows a 1-based number, an error chosen by the pass's status code, an editable pass
 * code whose edits a TextWatcher writes back into the list, and age spinners whose selections also
 * write back. When isConfirmDialog is set and AppUtil.isHostApp() is true, a card instead shows
 * guest details taken from OrderHandler.scannedPassWithGuestDetails by pass code, with the
 * passport number masked. add notifies the RecyclerView of the insertion; updateList, clearList
 * and remove change the list without notifying, so the view reflects them only after the caller
 * notifies it.
 */
package com.pos.mpos.shop.ordercompleted.addtopriopass;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class AddToPrioPassAdapter extends RecyclerView.Adapter<AddToPrioPassAdapter.ViewHolder> {
    private final Context context;
    /**
     * Shared with the caller: rows write codes, age types and ages straight into these items.
     */
    private ArrayList<PrioPass> prioPasses = new ArrayList<>();
    private AddToPassDialogFragment.AddToPassDialogListener addToPassDialogListener;
    /**
     * Read in initViews, which runs when a holder is created, and in populateRow on every bind. A
     * change made after holders exist therefore switches the layout but leaves the old holders'
     * field-enabled state as it was.
     */
    boolean isConfirmDialog = false;

    /**
     * Leaves isConfirmDialog false, which gives the editable row layout.
     */
    AddToPrioPassAdapter(Context context, ArrayList<PrioPass> prioPasses) {
        this.context = context;
        this.prioPasses = prioPasses;

    }

    public AddToPrioPassAdapter(Context context, ArrayList<PrioPass> prioPasses, boolean isConfirmDialog) {
        this.context = context;
        this.prioPasses = prioPasses;
        this.isConfirmDialog = isConfirmDialog;
    }

    void add(PrioPass prioPass) {
        prioPasses.add(prioPass);
        // The index passed is that of the inserted item, the last one in the list.
        notifyItemInserted(getItemCount() - 1);
    }

    public void updatePasses() {

    }

    /**
     * Refills the existing list instead of swapping it, so references obtained through
     * getPrioPasses stay valid.
     */
    void updateList(List<PrioPass> prioPassList) {
        prioPasses.clear();
        prioPasses.addAll(prioPassList);
    }

    void clearList() {
        prioPasses.clear();
    }

    /**
     * Drops the last pass; on an empty list the index is -1 and ArrayList throws
     * IndexOutOfBoundsException.
     */
    void remove() {
        prioPasses.remove(getItemCount() - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_payment_priopass_single_pass, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.populateRow();
    }

    @Override
    public int getItemCount() {
        return prioPasses.size();
    }

    /**
     * Returns the live list, not a copy, so codes typed into rows can be read through it.
     */
    public ArrayList<PrioPass> getPrioPasses() {
        return prioPasses;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llPass;
        TextView passNo, tvName, tvDOB_OI, tvEmail, tvPassNo, tvPhoneNo, tvPassportNumber;
        CardView cvMain;
        TextInputLayout passInputLayout;
        EditText passNumber;
        Spinner passAgeType;
        Spinner passAgeValue;
        ArrayAdapter<CharSequence> adapterAgeTypes;
        ArrayAdapter<Integer> adapterChildAges;

        /**
         * The order matters: initViews creates the two age adapters that setAgeAdapters attaches,
         * and finds passNumber before the listener is added to it.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            initViews(itemView);

            setAgeAdapters();

            setPassNumberListener();

        }

        void initViews(View itemView) {
            tvName = itemView.findViewById(R.id.tvName);
            tvDOB_OI = itemView.findViewById(R.id.tvDOB_OI);
            tvEmail = itemView.findViewById(R.id.tvEmail);
            tvPassNo = itemView.findViewById(R.id.tvPassNo);
            tvPassportNumber = itemView.findViewById(R.id.tvPassportNumber);
            tvPhoneNo = itemView.findViewById(R.id.tvPhoneNo);
            cvMain = itemView.findViewById(com.citysightseeing.mpos.R.id.cvMain);
            llPass = itemView.findViewById(R.id.pass);
            passNo = itemView.findViewById(R.id.passAgeNo);
            passInputLayout = itemView.findViewById(R.id.passInputLayout);
            passAgeType = itemView.findViewById(R.id.passAgeType);
            passAgeValue = itemView.findViewById(R.id.passAgeValue);
            passNumber = itemView.findViewById(R.id.passNumber);

            // Row 1 of this resource array is the one that shows the child-age spinner, as set in
            // the selection listener below.
            adapterAgeTypes = ArrayAdapter.createFromResource(context, R.array.age_types, R.layout.spinner_item_default_text);

            int colorEnabled = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
            // A one-state list keyed on state_enabled, used to tint the input box with the theme's
            // primary color.
            int[][] states = new int[][]{new int[]{android.R.attr.state_enabled},};
            int[] colors = new int[]{colorEnabled};
            ColorStateList myList = new ColorStateList(states, colors);
            passInputLayout.setBackgroundTintList(myList);

            // ArrayAdapter needs an object array, so the int values are boxed one by one; for
            // example, {3, 4} becomes Integer[]{3, 4}.
            int[] childAges = context.getResources().getIntArray(R.array.child_ages);
            Integer[] childAges_ = new Integer[childAges.length];
            int i = 0;
            for (int age : childAges) {
                childAges_[i] = age;
                i++;
            }

            adapterChildAges = new ArrayAdapter<>(context, R.layout.spinner_item_default_text, childAges_);

            // Nothing in this class makes passAgeType visible again; passAgeValue is shown only by
            // passAgeType's selection listener.
            passAgeType.setVisibility(View.GONE);
            passAgeValue.setVisibility(View.GONE);

            // In the confirm dialog the pass number is display-only.
            if (isConfirmDialog) {
                passNumber.setEnabled(false);
            } else {
                passNumber.setEnabled(true);
            }
        }

        void setAgeAdapters() {
            adapterAgeTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterChildAges.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            passAgeType.setAdapter(adapterAgeTypes);

            passAgeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Every choice records its label as the bound pass's age type; only position 1
                    // attaches the child-age adapter and shows that spinner, and any other
                    // position hides it.
                    if (position != 1) {
                        prioPasses.get(getAdapterPosition()).setAgeType(adapterAgeTypes.getItem(position).toString());
                        passAgeValue.setVisibility(View.GONE);
                    } else {
                        passAgeValue.setAdapter(adapterChildAges);
                        prioPasses.get(getAdapterPosition()).setAgeType(adapterAgeTypes.getItem(position).toString());
                        passAgeValue.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            passAgeValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the selected row's index as text rather than the age shown; for
                    // example, picking the third entry stores "2".
                    prioPasses.get(getAdapterPosition()).setAge(String.valueOf(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        void validateInput() {

        }

        /**
         * Null or empty data hides the view entirely, so for example "" gives GONE; anything else
         * is shown as its text.
         */
        private void setVisibility(TextView view, String data) {
            if (data == null || data.isEmpty()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(data);
            }
        }

        public void populateRow() {
            // The pass is found through getAdapterPosition instead of the position passed to
            // onBindViewHolder.
            PrioPass prioPass = prioPasses.get(getAdapterPosition());
            if (isConfirmDialog && AppUtil.isHostApp()) {
                llPass.setVisibility(View.GONE);
                cvMain.setVisibility(View.VISIBLE);

                // The lookup key is the pass code; a pass with no entry shows only its code, and
                // every other field is hidden.
                if (OrderHandler.scannedPassWithGuestDetails.containsKey(prioPass.getCode())) {
                    HostAppGuestOrderModel ticket = OrderHandler.scannedPassWithGuestDetails.get(prioPass.getCode());

                    setVisibility(tvName, ticket.getGuest_details().getName());
                    setVisibility(tvEmail, ticket.getGuest_details().getEmail_id());
                    setVisibility(tvDOB_OI, ticket.getGuest_details().getDob());
                    setVisibility(tvPassNo, prioPass.getCode());
                    setVisibility(tvPhoneNo, ticket.getGuest_details().getPhone_number());

                    String passport = "";

                    // Mask all but the last six characters of the passport number
                    if (ticket.getGuest_details().getPassport_no() != null && !ticket.getGuest_details().getPassport_no().isEmpty()) {
                        if (ticket.getGuest_details().getPassport_no().length() > 6) {
                            // For example, "AB12345678" (10 characters) keeps "345678" and
                            // prepends four stars, giving "****345678"; numbers of six characters
                            // or fewer are shown unmasked.
                            passport = ticket.getGuest_details().getPassport_no().substring(ticket.getGuest_details().getPassport_no().length() - 6,
                                    ticket.getGuest_details().getPassport_no().length());

                            for (int i = 0; i < ticket.getGuest_details().getPassport_no().length() - 6; i++) {
                                passport = "*" + passport;
                            }
                        } else {
                            passport = ticket.getGuest_details().getPassport_no();
                        }
                    }

                    setVisibility(tvPassportNumber, passport);
                } else {
                    setVisibility(tvName, "");
                    setVisibility(tvEmail, "");
                    setVisibility(tvDOB_OI, "");
                    setVisibility(tvPassNo, prioPass.getCode());
                    setVisibility(tvPhoneNo, "");
                    setVisibility(tvPassportNumber, "");
                }
            } else {
                llPass.setVisibility(View.VISIBLE);
                cvMain.setVisibility(View.GONE);
                // The first row shows "1", formatted with the default locale's digits.
                passNo.setText(String.format(Locale.getDefault(), "%d", (getAdapterPosition() + 1)));

                // Codes 400, 404 and 510 each map to a message; any other code clears the error,
                // so a recycled holder doesn't keep an earlier pass's error.
                switch (prioPass.getStatusCode()) {
                    case 400:
                        passInputLayout.setError(context.getString(R.string.pass_invalid));
                        break;
                    case 404:
                        passInputLayout.setError(context.getString(R.string.please_enter_pass));
                        break;
                    case 510:
                        passInputLayout.setError(context.getString(R.string.pass_must_be_of_16_characters));
                        break;
                    default:
                        passInputLayout.setError(null);
                        break;
                }

                // A known code is pushed into the field; otherwise the field is cleared.
                if (prioPass.getCode() != null) {
                    // setText fires the TextWatcher, which writes the text back into the pass, so
                    // a null code is stored as "" after binding.
                    passNumber.setText(prioPass.getCode());
                } else {
                    passNumber.setText("");
                }

                // The age type is overwritten on every bind with the spinner's current selection,
                // so a value set elsewhere doesn't survive a rebind.
                prioPass.setAgeType(adapterAgeTypes.getItem(passAgeType.getSelectedItemPosition()).toString());

                // Adult types get the ticketAge string as their age; other types take the
                // child-age entry at the age-type spinner's selected position.
                if (prioPass.getAgeType().equalsIgnoreCase(context.getString(R.string.ticket_type_adult)) ||
                        prioPass.getAgeType().equalsIgnoreCase(context.getString(R.string.ticket_type_adult_short))) {
                    prioPass.setAge(context.getString(R.string.ticketAge));
                } else {
                    prioPass.setAge(adapterChildAges.getItem(passAgeType.getSelectedItemPosition()).toString());
                }

            }

        }

        void setPassNumberListener() {
            // Added once per holder, so each edit goes to whichever pass the holder is bound to at
            // that moment.
            passNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Both branches store the field's text, so an emptied field stores ""
                        // rather than null.
                        if (s.length() > 0) {
                            prioPasses.get(getAdapterPosition()).setCode(s.toString());
                        } else {
                            prioPasses.get(getAdapterPosition()).setCode("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
