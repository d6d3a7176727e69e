/*
 * Base dialog that keeps its owning activity and a layout inflater for subclasses. Its
 * InitTransDialog helper installs a content view and sets a window animation. It also pins the
 * window to the bottom of the screen at full display width. Subclasses inflate their layout with
 * the inherited inflater and pass the view to that helper. It also offers soft-keyboard hiding and
 * a key listener that only logs key actions.
 */
package com.daldelin.ypos.usdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class BaseDialog extends Dialog{
    protected Activity activity = null;
    protected LayoutInflater inflater;
    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        // The inflater comes from the dialog itself, so subclasses can inflate layouts in their
        // constructors, before the dialog is shown.
        this.inflater = getLayoutInflater();
    }

    /**
     * The id is a window animation style. When canResponseBack is false, the back key and outside
     * taps no longer cancel the dialog. Without an activity, only the content view and the
     * cancelable flag are applied.
     */
    protected void  InitTransDialog(View dialog, int id , boolean canResponseBack){
        setContentView(dialog);
        if(!canResponseBack){
            setCancelable(false);
        }
        if(activity==null) {
            return;
        }
        Window mWindow = this.getWindow();
        mWindow.setWindowAnimations(id);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mWindow.getAttributes();// 获取对话框当前的参数值
        // 设置宽度,高度可以根据实际情况设定
        Point size = new Point();
        display.getSize(size);
        // The width takes the full display width in pixels, e.g. 1080 on a 1080x1920 screen, while
        // the height in lp is left as it was.
        lp.width = size.x;

        lp.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lp);
    }


    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getApplicationWindowToken(),
                0);
    }

    protected class NumberInputListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            Log.d("NumberInputListener", "key event action:" + event.getAction());
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.d("NumberInputListener", "ACTION_DOWN key code:" + keyCode);
            } else if(event.getAction() == KeyEvent.ACTION_UP) {
                Log.d("NumberInputListener", "ACTION_UP key code:" + keyCode);
            } else if(event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                Log.d("NumberInputListener", "ACTION_MULTIPLE key code:" + keyCode);
            }
            // Returning false lets the view still handle the key, so this listener only observes.
            return false;
        }
    }
}
