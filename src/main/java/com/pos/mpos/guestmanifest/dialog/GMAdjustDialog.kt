/*
 * A Dialog subclass built from a Context; it adds no members of its own.
 */
package com.pos.mpos.guestmanifest.dialog

import android.app.Dialog
import android.content.Context

class GMAdjustDialog(context: Context) : Dialog(context)
