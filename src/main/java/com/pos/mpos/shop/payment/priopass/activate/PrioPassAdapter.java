/*
 * Binds an editable list of PrioPass entries to RecyclerView rows, each with a row number, an
 * optional pass-code field and two spinners for age type and child age. Edits flow straight back
 * into the shared prioPasses list: the text watcher writes the code, and the spinner listeners
 * write the age type and age for the row at the holder's adapter position. Spinner positions are
 * matched to stored strings through ageTypesList and ageListString, which load the same array
 * resources the spinner adapters use, so their indexes line up. Callers grow or shrink the list
 * with add and remove, and read the edited entries back through getPrioPassArrayList.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.pos.mpos.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class PrioPassAdapter extends RecyclerView.Adapter<PrioPassAdapter.ViewHolder> {

    private final Context context;
    /**
     * Read only when a ViewHolder is built, so changing it later affects only holders created
     * afterwards.
     */
    private boolean isPrioPass;
    List<String> ageTypesList = new ArrayList<>();
    List<Integer> ageList = new ArrayList<>();
    List<String> ageListString = new ArrayList<>();
    private ArrayList<PrioPass> prioPasses = new ArrayList<>();

    public boolean isPrioPass() {
        return isPrioPass;
    }

    public void setPrioPass(boolean prioPass) {
        isPrioPass = prioPass;
    }

    ArrayList<PrioPass> getPrioPassArrayList() {
        return prioPasses;
    }

    public void setPrioPasses(ArrayList<PrioPass> prioPasses) {
        this.prioPasses = prioPasses;
    }

    /**
     * Counts bind calls, not passes: it grows on every onBindViewHolder, including rebinds of
     * recycled rows.
     */
    private int nPasses = 0;

    PrioPassAdapter(Context context, ArrayList<PrioPass> prioPasses, boolean isPrioPass) {
        this.context = context;
        this.isPrioPass = isPrioPass;
        this.prioPasses = prioPasses;
        // Loaded from the same resource as adapterAgeTypes, so index i here is spinner position i;
        // Arrays.asList gives a fixed-size list backed by the array.
        ageTypesList = Arrays.asList(context.getResources().getStringArray(R.array.age_types));

        // Built from the same resource as adapterChildAgesString, so indexOf on this list yields
        // the matching child-age spinner position.
        String[] arrayChilds = context.getResources().getStringArray(R.array.child_ages_string);
        for (int k = 0; k < arrayChilds.length; k++) {
            ageListString.add(arrayChilds[k]);
        }

    }

    /**
     * Returns the current count and then increments it, so successive binds get 0, 1, 2 and so on,
     * whichever position is bound.
     */
    private int getAmountOfPasses() {
        return nPasses++;
    }

    void add(PrioPass prioPass) {
        prioPasses.add(prioPass);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Replaces the contents in place without notifying RecyclerView, so the list object returned
     * by getPrioPassArrayList stays the same.
     */
    void updateList(List<PrioPass> list) {
        prioPasses.clear();
        prioPasses.addAll(list);
    }

    void remove() {
        // Drops the last entry; on an empty list the index is -1 and ArrayList throws
        // IndexOutOfBoundsException.
        prioPasses.remove(getItemCount() - 1);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.shop_payment_activate_priopass_single_pass, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position parameter is not passed on; populateRow looks up its row through
        // getAdapterPosition and ignores the number it receives.
        holder.populateRow(getAmountOfPasses());
    }

    @Override
    public int getItemCount() {
        return prioPasses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView passNo;
        TextInputLayout passInputLayout;
        EditText passNumber;
        Spinner passAgeType, passAgeValue;
        ArrayAdapter<CharSequence> adapterAgeTypes;
        ArrayAdapter<CharSequence> adapterChildAgesString;
        ArrayAdapter<Integer> adapterChildAges;


        public ViewHolder(View itemView) {
            super(itemView);

            // initViews must run first, because it creates the spinner adapters that
            // setAgeAdapters configures.
            initViews(itemView);
            setAgeAdapters();

            if (isPrioPass) {
                passInputLayout.setVisibility(View.VISIBLE);
            } else {
                passInputLayout.setVisibility(View.GONE);
            }
            setPassNumberListener();
        }

        void initViews(View view) {
            passNo = view.findViewById(R.id.passAgeNo);
            passInputLayout = view.findViewById(R.id.passInputLayout);
            passAgeType = view.findViewById(R.id.passAgeType);
            passAgeValue = view.findViewById(R.id.passAgeValue);
            passNumber = view.findViewById(R.id.passNumber);

            boolean enabledd = passAgeValue.isEnabled();

            adapterAgeTypes = ArrayAdapter.createFromResource(context, R.array.age_types, R.layout.spinner_item_default_text);

            // Copies the child-age strings into a new array in the same order as ageListString, so
            // the spinner and ageListString stay index-aligned.
            String[] arrayChilds = context.getResources().getStringArray(R.array.child_ages_string);
            String[] arrayChild_ages_string = new String[arrayChilds.length];
            int counter = 0;
            for (String str : arrayChilds) {
                arrayChild_ages_string[counter] = str;
                counter++;
            }
            adapterChildAgesString = new ArrayAdapter<>(context, R.layout.spinner_item_default_text, arrayChild_ages_string);

        }

        @Override
        public void onClick(View v) {

        }

        void setPassNumberListener() {
            passNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // An empty field stores an empty code. If the holder is detached,
                        // getAdapterPosition returns -1, get throws IndexOutOfBoundsException, and
                        // the catch below only prints it.
                        if (editable.length() > 0)
                            prioPasses.get(getAdapterPosition()).setCode(editable.toString());
                        else
                            prioPasses.get(getAdapterPosition()).setCode("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        void setAgeAdapters() {
            adapterAgeTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterChildAgesString.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            passAgeType.setAdapter(adapterAgeTypes);
            passAgeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions map straight into ageTypesList because both come from
                    // R.array.age_types.
                    prioPasses.get(getAdapterPosition()).setAgeType(ageTypesList.get(position));
                    // Only age type index 1 shows the child-age spinner; any other choice stores
                    // the ticketAge string as the age and hides that spinner.
                    if (position != 1) {
                        prioPasses.get(getAdapterPosition()).setAge(context.getString(R.string.ticketAge));
                        passAgeValue.setVisibility(View.GONE);
                    } else {
                        passAgeValue.setAdapter(adapterChildAgesString);
                        passAgeValue.setVisibility(View.VISIBLE);
                    }

                }

                @Override

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Visibility is checked once, at holder creation, so the child-age listener is
            // attached only if the inflated layout shows that spinner; making it visible later in
            // onItemSelected does not attach it.
            if (passAgeValue.getVisibility() == View.VISIBLE) {
                passAgeValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // If a real child age is already stored and the spinner picked a different
                        // index, the spinner is moved back to the stored one. Example: stored age
                        // at index 3, adapter set selects 0, setSelection(3) fires this again with
                        // position 3, and that age is stored. Otherwise the picked string is
                        // stored.
                        if (getAdapterPosition() != -1 && prioPasses.get(getAdapterPosition()).getAge() != null) {
                            if (getAdapterPosition() != -1 && !prioPasses.get(getAdapterPosition()).getAge().isEmpty() && !prioPasses.get(getAdapterPosition()).getAge().equalsIgnoreCase(context.getString(R.string.ticketAge))) {
                                if (ageListString.indexOf(prioPasses.get(getAdapterPosition()).getAge()) != position && ageListString.indexOf(prioPasses.get(getAdapterPosition()).getAge()) != 0) {
                                    passAgeValue.setSelection(ageListString.indexOf(prioPasses.get(getAdapterPosition()).getAge()));
                                } else {
                                    prioPasses.get(getAdapterPosition()).setAge(ageListString.get(position));
                                }
                            } else {
                                prioPasses.get(getAdapterPosition()).setAge(ageListString.get(position));
                            }
                        } else {
                            prioPasses.get(getAdapterPosition()).setAge(ageListString.get(position));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // Without the listener, the row's age falls back to the ticketAge string for the
                // pass at this holder's position.
                prioPasses.get(getAdapterPosition()).setAge(context.getString(R.string.ticketAge));
            }
        }

        public void populateRow(int number) {

            // Shows a 1-based row number, so position 0 displays as 1.
            passNo.setText(String.format(Locale.getDefault(), "%d", getAdapterPosition() + 1));
            // Setting the text fires the text watcher, which writes the same code back to the
            // pass.
            passNumber.setText(prioPasses.get(getAdapterPosition()).getCode().toString());

            // indexOf returns -1 when the stored age type is not in ageTypesList.
            int selectedAge = ageTypesList.indexOf(prioPasses.get(getAdapterPosition()).getAgeType());
            passAgeType.setSelection(selectedAge);

            // Posted to the view's message queue so the child-age selection is applied after this
            // bind returns, once the age-type selection above has been handled.
            if (selectedAge != 0) {
                passAgeValue.post(new Runnable() {
                    public void run() {
                        try {
                            passAgeValue.setSelection(ageListString.indexOf(prioPasses.get(getAdapterPosition()).getAge()));
                        } catch (NumberFormatException numberFormatException) {
                        }

                    }
                });

            }

            // Status 400 shows the duplicate-passes message, 510 the format message, 404 the
            // enter-pass message; any other code clears the error, so a recycled row does not keep
            // an old one.
            switch (prioPasses.get(getAdapterPosition()).getStatusCode()) {
                case 400:
                    passInputLayout.setErrorEnabled(true);
                    passInputLayout.setError(context.getString(R.string.you_have_duplicate_passes));
                    break;
                case 510:
                    passInputLayout.setErrorEnabled(true);
                    passInputLayout.setError(context.getString(R.string.pass_must_be_of_8_characters_and_start_with_P));
                    break;
                case 404:
                    passInputLayout.setErrorEnabled(true);
                    passInputLayout.setError(context.getString(R.string.please_enter_pass));
                    break;
                default:
                    passInputLayout.setErrorEnabled(false);
                    passInputLayout.setError(null);
                    break;
            }
        }
    }
}
