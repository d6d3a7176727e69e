/*
 * Receives the note text that the note dialog accepts on OK.
 */
package com.pos.mpos.common;

public interface NoteDialogCallBack {
    void onNoteOkButton(String note);
}
