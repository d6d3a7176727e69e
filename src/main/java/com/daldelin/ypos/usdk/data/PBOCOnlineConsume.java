/*
 * Holds a Context passed at construction and has no other behaviour.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;

public class PBOCOnlineConsume {

    private Context ctx;
    public PBOCOnlineConsume(Context context) {
        this.ctx = context;
    }
}
