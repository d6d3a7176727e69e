/*
 * Shows an on-screen PIN keypad whose ten digit buttons get a new random arrangement of 0–9 each
 * time the view is built, so a button's position does not reveal its digit. Each digit press adds
 * one to count, appends the bare digit to mBuffer and inserts the digit plus four spaces into the
 * text field, up to the static MAX_PIN limit. Delete, confirm and cancel each report back through
 * the AIDL listener given to the constructor. These actions can come from the on-screen buttons
 * via onClick or from outside via sendKeyToPinPad, because initView registers the dialog as
 * PinpadPara's static key listener.
 */
package com.daldelin.ypos.usdk.data;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.aidl.AidlOnPinInputListener;
import com.daldelin.ypos.usdk.pinpad.PinKeyCode;

import java.security.SecureRandom;

/**
 * 弹窗键盘
 */
public class PinPadDialog extends Dialog implements View.OnClickListener,PinpadPara.SendKeyToPinPadListener{
	
	private String TAG = "PinPadDialog";
	
    private Button btn0;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private ImageButton btn_del;
    private Button btn_confirm;
    
    private ImageView btn_cancle;
    
    /**
     * Receives every input, confirm and cancel event. Only the three-argument constructor sets it,
     * and it must be non-null before deletePinPad or confirmPin runs, since they call it directly.
     */
    private AidlOnPinInputListener mListener;

    private Context mContext;
    //存储输入的个数
    private int count = 0;
    /**
     * Upper bound on accepted digits, shared by all dialogs because it is static, and set by
     * PinpadPara.setPinLengthLimit. Until that call it is 0, so setTextByButton refuses every
     * digit.
     */
    public static int MAX_PIN;
    //存储输入的密码
    private StringBuffer mBuffer;
    private EditText pinText;
    /**
     * Editable behind pinText, cached so that inserts and deletes change the field's text in
     * place.
     */
    private Editable editable;

    /**
     * This constructor and the next leave mBuffer, mContext and mListener unset, so only the
     * three-argument constructor gives a dialog whose key handlers can run.
     */
    public PinPadDialog(Context context) {
        super(context);
    }

    public PinPadDialog(Context context, int theme) {
        super(context, theme);
    }

    public PinPadDialog(Context context, int theme, AidlOnPinInputListener listener){
        super(context, theme);
        this.mListener = listener;
        if(mListener == null)
        {
        	Log.i("PinPadDialog", "mListener is null mira");
        }
        mBuffer = new StringBuffer();
     
        mContext = context;
    }

    /**
     * The window is sized to full width and to the height of its content. initView must come after
     * setContentView, because findViewById searches that layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    /**
     * 初始化相关控件
     */
    public void initView() {
    	
    	pinText = (EditText) findViewById(R.id.pinText);
    	editable = pinText.getEditableText();
    	
    	// Registering here, before any key arrives, lets PinpadPara.sendKey reach this dialog; a
    	// newer dialog replaces the older one in the static field.
    	PinpadPara.setmSendKeyToPinPadListener(this);
    	
        btn0 = (Button) findViewById(R.id.keyboard_btn0);
        btn1 = (Button) findViewById(R.id.keyboard_btn1);
        btn2 = (Button) findViewById(R.id.keyboard_btn2);
        btn3 = (Button) findViewById(R.id.keyboard_btn3);
        btn4 = (Button) findViewById(R.id.keyboard_btn4);
        btn5 = (Button) findViewById(R.id.keyboard_btn5);
        btn6 = (Button) findViewById(R.id.keyboard_btn6);
        btn7 = (Button) findViewById(R.id.keyboard_btn7);
        btn8 = (Button) findViewById(R.id.keyboard_btn8);
        btn9 = (Button) findViewById(R.id.keyboard_btn9);
        btn_del = (ImageButton) findViewById(R.id.keyboard_btn_del);
        btn_cancle = (ImageView) findViewById(R.id.keyboard_cancle);
        btn_confirm = (Button) findViewById(R.id.keyboard_btn_confirm);
        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        // Labels are shuffled once per initView, so the same button id stands for different digits
        // in different dialogs.
        updateKeyBoard();
    }

    /**
     * 获得0-9十个数字的随机排列
     */
    private int[]getRandomNum(){
        SecureRandom random = new SecureRandom();
        int[] randomInts = new int[10];
        boolean hasNext = true;
        boolean zeroIsok = true;
        for ( int i = 0; i < 10; i++ ){
            while (hasNext){
                boolean isExist = true;
                int ranNum = random.nextInt(10);
                // Slots start at 0, so the duplicate check below would always reject 0. Instead,
                // the first draw of 0 ends the while loop without assigning, which leaves slot i
                // at its default 0; later draws of 0 are rejected as duplicates. Example: draws 3
                // then 0 fill slots 0 and 1 with 3 and 0.
                if ( ranNum == 0 && zeroIsok){
                    zeroIsok = false;
                    hasNext = false;
                }
                for (int j = 0; j < 10; j++){
                    if ( randomInts[j] == ranNum ){
                        isExist = false;
                        break;
                    }
                }
                // A non-zero digit is taken only if no slot holds it yet; otherwise the loop draws
                // again, so the result is a permutation of 0–9.
                if ( isExist ){
                    hasNext = false;
                    randomInts[i] = ranNum;
                }
            }
            hasNext = true;
        }
        return randomInts;
    }

    /**
     * 更新键盘组件上的显示
     */
    private void updateKeyBoard(){
        // Element i becomes the label of button i; for example, randoms starting {7,2} shows 7 on
        // btn0 and 2 on btn1.
        int[] randoms = getRandomNum();
        btn0.setText(randoms[0]+"");
        btn1.setText(randoms[1]+"");
        btn2.setText(randoms[2]+"");
        btn3.setText(randoms[3]+"");
        btn4.setText(randoms[4]+"");
        btn5.setText(randoms[5]+"");
        btn6.setText(randoms[6]+"");
        btn7.setText(randoms[7]+"");
        btn8.setText(randoms[8]+"");
        btn9.setText(randoms[9]+"");
    }

    /**
     * 设置每输入一次的字符，并且显示到文本框中
     */
    public void setTextByButton(Button btn){
        // count is raised before the check and clamped back when it overshoots: with MAX_PIN 6, a
        // seventh press leaves count at 6 and only shows the toast.
        count++;
        String str=mContext.getResources().getString(R.string.over_pin_length);
      
        if(count>MAX_PIN){
            count=MAX_PIN;
            Toast toast= Toast.makeText(getContext(),str,Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            Log.i(TAG,"==========mira:the pin is so long======count======== "+count);
        }else {
            String string=btn.getText().toString();
            int index=pinText.getSelectionStart();
            
            // The digit plus four spaces, five characters in all, goes in at the cursor, and
            // deletePinPad relies on this width. mBuffer gets only the bare digit, which is what
            // confirmPin sends.
            editable.insert(index, string+"    ");
            mBuffer.append(string);
        }
    }


    public void onClick(View view) {
        switch (view.getId()){
            // The digit entered is the button's current shuffled label, not the number in its id.
            case  R.id.keyboard_btn0:
                setTextByButton(btn0);
                break;
            case  R.id.keyboard_btn1:
                setTextByButton(btn1);
                break;
            case  R.id.keyboard_btn2:
                setTextByButton(btn2);
                break;
            case  R.id.keyboard_btn3:
                setTextByButton(btn3);
                break;
            case  R.id.keyboard_btn4:
                setTextByButton(btn4);
                break;
            case  R.id.keyboard_btn5:
                setTextByButton(btn5);
                break;
            case  R.id.keyboard_btn6:
                setTextByButton(btn6);
                break;
            case  R.id.keyboard_btn7:
                setTextByButton(btn7);
                break;
            case  R.id.keyboard_btn8:
                setTextByButton(btn8);
                break;
            case  R.id.keyboard_btn9:
                setTextByButton(btn9);
                break;
            case R.id.keyboard_btn_del:
                deletePinPad();
                break;
            case R.id.keyboard_btn_confirm:
                confirmPin();
                break;
            case R.id.keyboard_cancle:
               cancelPinPad();
               break;
        }

    }
    
    public void deletePinPad()
    {
    		// With an empty buffer nothing is removed, but onInput still fires below with
    		// KEY_CLEAR and the unchanged count.
    		if(mBuffer.length()>0){
                count--;
                mBuffer.deleteCharAt(mBuffer.length()-1);
                try {
                    int index=pinText.getSelectionStart();
                    if(index>0){
                        // Removes the five-character entry just before the cursor. For example,
                        // after entering 4 and 9 the field holds 10 characters with the cursor at
                        // 10, so delete(5,10) drops the 9. Exceptions are caught and printed.
                        editable.delete(index-5,index);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                 
                }
            }
            try {
                mListener.onInput(count,PinKeyCode.KEY_CLEAR);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
	}
    
    public void cancelPinPad()
    {
    		// Only a showing dialog is dismissed and reported. onCancel goes first, then onInput
    		// with KEY_CANCEL and the current count; a later call only logs.
    		if(isShowing())
            {
            	dismiss();
            	if(mListener == null)
            		Log.i(TAG, "========mira pinpad mListener is null======");
            	else
            	{
            		try {   		
					mListener.onCancel();
					mListener.onInput(count,PinKeyCode.KEY_CANCEL);
            		} catch (RemoteException e) {
            			e.printStackTrace();
            		}
            	}
            }
            else
            		Log.i(TAG, "========mira pinpad is not showing=======");
       
	}
    
    public void confirmPin()
    {
    		// The dialog is dismissed if showing, but the result is sent either way, so a second
    		// confirm reports again.
    		if(isShowing())
        {
        	dismiss();
        }
        if(null !=mBuffer ){
            try {
                // Digits go out as the string's bytes in the platform default charset, so "1234"
                // becomes four bytes, followed by onInput with KEY_ENTER.
                mListener.onConfirm(mBuffer.toString().getBytes() , false);
                mListener.onInput(count,PinKeyCode.KEY_ENTER);
            } catch (RemoteException e) {
            	e.printStackTrace();
            }
        }else{
            try {
                mListener.onConfirm(null,true);
            } catch (RemoteException e) {
            	e.printStackTrace();
            }
        }
	}
    
    @Override
	public void sendKeyToPinPad(int key) {
    	Log.i(TAG, "========mira key======="+key);
		// Keys from PinpadPara.sendKey run the same handlers as the on-screen buttons. Codes other
		// than clear, enter and cancel are ignored, so digits cannot be entered this way.
		switch (key) {
		case PinKeyCode.KEY_CLEAR:
			deletePinPad();
			break;
		case PinKeyCode.KEY_ENTER:
			confirmPin();
			break;
		case PinKeyCode.KEY_CANCEL:
			cancelPinPad();
			break;
		}
	}
}
