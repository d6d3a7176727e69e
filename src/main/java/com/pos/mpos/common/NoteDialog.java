/*
 * Shows a full-screen dialog that cannot be cancelled, with a title and a note field that may be
 * read-only. The caller builds it with a title, an editable flag and starting text, then calls
 * showAddNoteDialog to register the callback and show it; onCreate binds the views. In editable
 * mode OK needs non-blank text, passes it to the callback and closes, or else flags the field with
 * an error. In read-only mode OK passes back the original text. The dialog closes whether or not a
 * callback was set.
 */
package com.pos.mpos.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pos.mpos.R;

public class NoteDialog extends Dialog {

    private Context context;
    private TextView tvTitle;
    private Button btnOk;
    private String note, title;
    /**
     * When false, the field cannot be typed into and OK returns the constructor text.
     */
    private boolean isEditable;
    private EditText edNote;
    /**
     * Set only by showAddNoteDialog and may stay null, in which case OK just dismisses.
     */
    private NoteDialogCallBack callBack;

    public NoteDialog(Context context, String title, boolean isEditable, String noteText) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        this.title = title;
        this.isEditable = isEditable;
        this.note = noteText;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dims what lies behind the dialog by half and stretches the window over the whole screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_note);

        // Back presses and outside touches are ignored, so OK is the only way to close the dialog.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        edNote = findViewById(com.citysightseeing.mpos.R.id.edNote);
        btnOk = findViewById(R.id.btnOk);
        tvTitle = findViewById(R.id.tvTitle);

        edNote.setText(note);
        tvTitle.setText(title);

        if (!isEditable) {
            // Dropping the key listener blocks typing but keeps the text visible.
            edNote.setKeyListener(null);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEditable) {
                    // Trimming makes input such as "   " count as empty, so it shows the error
                    // instead of closing.
                    String noteText = edNote.getText().toString().trim();
                    if (noteText != null && !noteText.isEmpty()) {
                        if (callBack != null) {
                            callBack.onNoteOkButton(noteText);
                            dismiss();
                        } else{
                            dismiss();
                        }
                    } else {
                        edNote.setError(context.getString(R.string.please_fill_a_note));
                    }
                }else{
                    if (callBack != null) {
                        // Read-only mode returns the constructor text, not what the field
                        // displays.
                        callBack.onNoteOkButton(note);
                        dismiss();
                    } else{
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * The callback is read when OK is clicked, so it must be set here before the dialog is shown.
     */
    public void showAddNoteDialog(NoteDialogCallBack callBack) {
        this.callBack = callBack;
        show();
    }
}
