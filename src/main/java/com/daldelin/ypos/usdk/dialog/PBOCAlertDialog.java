/*
 * Confirmation dialog with cancel and confirm buttons. The layout is installed and the buttons are
 * wired in onCreate, which the platform runs before the dialog is first displayed. Confirm
 * dismisses the dialog and opens SigninActivity, while cancel only dismisses it.
 */
package com.daldelin.ypos.usdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.SigninActivity;

public class PBOCAlertDialog extends Dialog implements View.OnClickListener{
    private Button btn_cancle;
    private Button btn_confirm;
    private Context mContext;
    private static String TAG = "PBOCAlertDialog";

    public PBOCAlertDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public PBOCAlertDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pboc_alert_dialog);
        // The window spans the parent width, and its height follows the content.
        getWindow().setLayout(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        initView();

    }


    public void initView() {
        btn_cancle = (Button) findViewById(R.id.cancel);
        btn_confirm = (Button) findViewById(R.id.confirm);

        btn_cancle.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.confirm:
                dismiss();
                Intent intent = new Intent(mContext, SigninActivity.class);
                // Starting an activity from a context that is not an activity requires a new task,
                // so the flag lets the start work for any context passed in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;

            case R.id.cancel:
                dismiss();
                break;

        }
    }
}
