/*
 * Screen that echoes the contents of a barcode text field into a label. The activity registers
 * itself as the field's text watcher, and on every edit copies the field's full current text into
 * the label. The other two watcher hooks are left empty.
 */
package android_serialport_api.sample;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class BarcodeActivity extends Activity implements TextWatcher {

    private EditText barcode;
    private TextView translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        barcode = (EditText) findViewById(R.id.editTextBarcode);
        translate = (TextView) findViewById(R.id.textViewBarcode);
        // Must come after both views are looked up, because the first edit makes onTextChanged
        // write to translate.
        barcode.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String translateString = s.toString();
        translate.setText(translateString);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
