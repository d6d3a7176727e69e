/*
 * Bottom-anchored dialog that shows the result of a consume transaction: its number, batch,
 * amount, date and time. The views are built once in the constructor. The values are copied into
 * them on each show, so setConsumeResult must be called before show. Tapping the back area
 * dismisses the dialog.
 */
package com.daldelin.ypos.usdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.status.ConsumeResult;

public class DisplayConsumeResultDialog extends BaseDialog {
    private TextView txt_transNO;
    private TextView txt_transBatch;
    private TextView txt_transDateTime;
    private TextView txt_transAmt;
    private ConsumeResult consumeResult;

    public DisplayConsumeResultDialog(Activity activity, int theme,int Animstyle){
        super(activity,theme);
        // This runs after the base constructor, so the inherited inflater and activity are already
        // set.
        initDialog(Animstyle);
    }

    public void setConsumeResult(ConsumeResult consumeResult) {
        this.consumeResult = consumeResult;
    }

    @Override
    public void show() {
        txt_transNO.setText(consumeResult.getTrans_NO());
        txt_transBatch.setText(consumeResult.getTrans_Batch());
        txt_transAmt.setText(String.valueOf(consumeResult.getTrans_Amount()));
        // Date and time share one text view, joined by a single space.
        txt_transDateTime.setText(String.valueOf(consumeResult.getTrans_Date()) + " " + consumeResult.getTrans_Time());
        super.show();
    }

    private void initDialog(int Animstyle) {
        View view = inflater.inflate(R.layout.dialog_consume_result, null);
        txt_transNO = (TextView) view.findViewById(R.id.txt_transNO);
        txt_transBatch = (TextView) view.findViewById(R.id.txt_transBatch);
        txt_transDateTime = (TextView) view.findViewById(R.id.txt_transDateTime);
        txt_transAmt = (TextView) view.findViewById(R.id.txt_transAmt);
        LinearLayout back = (LinearLayout) view.findViewById(R.id.viewBack);
        // Passing true keeps the dialog cancelable by the back key.
        InitTransDialog(view,Animstyle, true);



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayCancel();
            }
        });


    }
    protected void displayCancel() {
        dismiss();
    }
}
