/*
 * Stand-in for com.rilixtech:ccp (CountryCodePicker), which no package registry here serves.
 * It keeps the members the host-app search screen calls: choose a country by its calling code,
 * read the chosen code as a number or with a leading "+", and show or hide the view. The picker is a text view
 * showing the chosen country's code; a tap opens a list of the countries below to choose from.
 */
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class CountryCodePicker extends TextView {

    /** ISO 3166 code, English name and calling code of each country offered. */
    private static final String[][] COUNTRIES = {
            {"AE", "United Arab Emirates", "971"},
            {"AR", "Argentina", "54"},
            {"AT", "Austria", "43"},
            {"AU", "Australia", "61"},
            {"BE", "Belgium", "32"},
            {"BG", "Bulgaria", "359"},
            {"BR", "Brazil", "55"},
            {"CA", "Canada", "1"},
            {"CH", "Switzerland", "41"},
            {"CL", "Chile", "56"},
            {"CN", "China", "86"},
            {"CO", "Colombia", "57"},
            {"CY", "Cyprus", "357"},
            {"CZ", "Czech Republic", "420"},
            {"DE", "Germany", "49"},
            {"DK", "Denmark", "45"},
            {"EE", "Estonia", "372"},
            {"EG", "Egypt", "20"},
            {"ES", "Spain", "34"},
            {"FI", "Finland", "358"},
            {"FR", "France", "33"},
            {"GB", "United Kingdom", "44"},
            {"GR", "Greece", "30"},
            {"HK", "Hong Kong", "852"},
            {"HR", "Croatia", "385"},
            {"HU", "Hungary", "36"},
            {"ID", "Indonesia", "62"},
            {"IE", "Ireland", "353"},
            {"IL", "Israel", "972"},
            {"IN", "India", "91"},
            {"IS", "Iceland", "354"},
            {"IT", "Italy", "39"},
            {"JP", "Japan", "81"},
            {"KR", "South Korea", "82"},
            {"LT", "Lithuania", "370"},
            {"LU", "Luxembourg", "352"},
            {"LV", "Latvia", "371"},
            {"MA", "Morocco", "212"},
            {"MT", "Malta", "356"},
            {"MX", "Mexico", "52"},
            {"MY", "Malaysia", "60"},
            {"NL", "Netherlands", "31"},
            {"NO", "Norway", "47"},
            {"NZ", "New Zealand", "64"},
            {"PE", "Peru", "51"},
            {"PH", "Philippines", "63"},
            {"PK", "Pakistan", "92"},
            {"PL", "Poland", "48"},
            {"PT", "Portugal", "351"},
            {"QA", "Qatar", "974"},
            {"RO", "Romania", "40"},
            {"RS", "Serbia", "381"},
            {"RU", "Russia", "7"},
            {"SA", "Saudi Arabia", "966"},
            {"SE", "Sweden", "46"},
            {"SG", "Singapore", "65"},
            {"SI", "Slovenia", "386"},
            {"SK", "Slovakia", "421"},
            {"TH", "Thailand", "66"},
            {"TR", "Turkey", "90"},
            {"TW", "Taiwan", "886"},
            {"UA", "Ukraine", "380"},
            {"US", "United States", "1"},
            {"VN", "Vietnam", "84"},
            {"ZA", "South Africa", "27"}
    };

    private int selected;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        selected = indexOfIso(Locale.getDefault().getCountry());
        if (selected < 0) selected = 0;
        showSelection();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooser();
            }
        });
    }

    private static int indexOfIso(String iso) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][0].equalsIgnoreCase(iso)) return i;
        }
        return -1;
    }

    /**
     * Selects the first country with this calling code; an unknown code leaves the choice as it is.
     */
    public void setCountryForPhoneCode(int phoneCode) {
        String code = String.valueOf(phoneCode);
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][2].equals(code)) {
                selected = i;
                showSelection();
                return;
            }
        }
    }

    public int getSelectedCountryCodeAsInt() {
        return Integer.parseInt(COUNTRIES[selected][2]);
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + COUNTRIES[selected][2];
    }

    private void showSelection() {
        setText(COUNTRIES[selected][0] + " " + getSelectedCountryCodeWithPlus());
    }

    private void showChooser() {
        String[] labels = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            labels[i] = COUNTRIES[i][1] + " (+" + COUNTRIES[i][2] + ")";
        }
        new AlertDialog.Builder(getContext()).setItems(labels, (dialog, which) -> {
            selected = which;
            showSelection();
        }).show();
    }
}
