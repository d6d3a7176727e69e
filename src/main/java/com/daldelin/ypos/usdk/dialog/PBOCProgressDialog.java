/*
 * Full-width progress dialog whose layout holds a spinner image and a message view. The layout is
 * set in onCreate. The spinner's background animation is started each time the window focus
 * changes.
 */
package com.daldelin.ypos.usdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldelin.ypos.usdk.R;

public class PBOCProgressDialog extends Dialog {
    private TextView text;
    private Context mContext;

    public PBOCProgressDialog(Context context) {
        super(context);
    }

    public PBOCProgressDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        text = (TextView) findViewById(R.id.message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.progress_dialog);
        // The width fills the parent, and the height wraps the content.
        getWindow().setLayout(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);



    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        // The spinner image's background must be an AnimationDrawable or this cast fails. Start is
        // called on every focus change, both gain and loss.
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();

    }


}
