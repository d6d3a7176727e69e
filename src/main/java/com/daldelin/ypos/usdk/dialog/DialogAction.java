/*
 * Holds a string key that names the sign-in dialog.
 */
package com.daldelin.ypos.usdk.dialog;

public class DialogAction {
    public static String SING_IN_DIALOG="SINGN_IN_DIALOG";
}
