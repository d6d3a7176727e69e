/*
 * Base dialog fragment for the host app that keeps its hosting activity as both a SuperActivity
 * and a HostAppActivity and listens to the activity's FAB. The fields are set in onAttach,
 * registration as a FAB listener happens in onStart and removal happens in onDestroyView. Every
 * OnButtonCallBacks method is an empty default that subclasses override as needed.
 */
package com.pos.mpos.hostapp.dialog

import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import android.os.Build
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.callbacks.OnButtonCallBacks
import com.pos.mpos.utils.NFCUtil

open class HostAppDialgFragment : DialogFragment(), OnButtonCallBacks {
    var activity: SuperActivity? = null
    /**
     * The renamed JVM getter avoids a signature clash with the explicit getHostAppActivity below,
     * and both return this same field.
     */
    @get:JvmName("hostAppActivityRef")
    var hostAppActivity: HostAppActivity? = null

    fun getHostAppActivity(): HostAppActivity? = hostAppActivity

    /**
     * Both casts need the host to be a SuperActivity and a HostAppActivity, and any other host
     * throws here.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity = context as SuperActivity
        hostAppActivity = context as HostAppActivity
    }

    /**
     * From M onward the Context overload above already sets both fields, and below M only this
     * overload runs, so the check keeps the assignments from happening twice.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = activity as SuperActivity
            hostAppActivity = activity as HostAppActivity
        }
    }

    /**
     * The listener added here is removed in onDestroyView.
     */
    override fun onStart() {
        super.onStart()
        if (activity != null) {
            activity!!.addFabClickListener(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (activity != null) {
            activity!!.removeFabClickListener(this)
        }
    }

    override fun onPositiveButtonClick() {
    }

    override fun onNegativeButtonClick() {
    }

    override fun onActiveButtonClick() {
    }

    override fun onEditButtonClick() {
    }

    override fun onFabClick() {
    }

    override fun onShoppingCartClick() {
    }

    override fun onCheckBoxChanged() {
    }

    override fun onCodeRetrieved(code: String?, codeType: NFCUtil.CodeType?) {
    }

    override fun onCustomView1Click() {
    }

    override fun onCustomView2Click() {
    }
}
