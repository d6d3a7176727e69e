/*
 * Screen with three text fields and three buttons that send text to a printer over the serial port
 * inherited from SerialPortActivity. onCreate binds the views, wraps the inherited port in a
 * Printer and registers this activity as each button's click listener. Each click reads the
 * matching field, hands its text and a mode number to the printer, then prints.
 */
package android_serialport_api.sample;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elotouch.printer.Printer;

public class MainActivity extends SerialPortActivity implements View.OnClickListener {
    private EditText editTextCenter;
    private EditText editTextLeft;
    private EditText editTextRight;
    private Button buttonCenter;
    private Button buttonLeft;
    private Button buttonRight;
    private Printer printer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        editTextCenter = (EditText) findViewById(R.id.editTextCenter);
        editTextLeft = (EditText) findViewById(R.id.editTextLeft);
        editTextRight = (EditText) findViewById(R.id.editTextRight);
        buttonCenter = (Button) findViewById(R.id.buttonCenter);
        buttonLeft = (Button) findViewById(R.id.buttonLeft);
        buttonRight = (Button) findViewById(R.id.buttonRight);
        // Built after super.onCreate, so the Printer gets whatever port the inherited mSerialPort
        // holds once the parent setup has run.
        printer = new Printer(mSerialPort);

        buttonCenter.setOnClickListener(this);
        buttonLeft.setOnClickListener(this);
        buttonRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Center passes 2, left 0 and right 1 as setText's second argument. An empty field still
        // passes an empty string and still calls print.
        if (v.getId() == buttonCenter.getId()) {
            String text = editTextCenter.getText().toString();
            printer.setText(text, 2);
            printer.print();
        } else if (v.getId() == buttonLeft.getId()) {
            String text = editTextLeft.getText().toString();
            printer.setText(text, 0);
            printer.print();
        } else if (v.getId() == buttonRight.getId()) {
            String text = editTextRight.getText().toString();
            printer.setText(text, 1);
            printer.print();

        }

    }

    @Override
    protected void onDataReceived(byte[] buffer, int size) {

    }
}
