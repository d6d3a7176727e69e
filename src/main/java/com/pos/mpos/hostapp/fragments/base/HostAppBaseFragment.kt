/*
 * Base fragment for the host app that binds to its hosting activity and its FAB click listeners,
 * gives the OnButtonCallBacks methods empty or logging defaults for subclasses to override, and
 * builds the shared bottom bar model and redemption status views. onAttach stores the host as both
 * SuperActivity and HostAppActivity; onResume registers the fragment as a FAB listener and
 * onDestroyView removes it. initCommonRedemptionView must run on the inflated layout before
 * setCommonRedemptionStatus can show anything.
 */
package com.pos.mpos.hostapp.fragments.base

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pos.mpos.R
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.callbacks.OnButtonCallBacks
import com.pos.mpos.hostapp.model.CommonBottomViewModel
import com.pos.mpos.utils.NFCUtil

open class HostAppBaseFragment : Fragment(), OnButtonCallBacks {

    // getter renamed so it does not clash with Fragment.getActivity()
    @get:JvmName("getActivity_2")
    var activity: SuperActivity? = null
    @get:JvmName("hostAppActivityRef")
    var hostAppActivity: HostAppActivity? = null

    // The forms the subclasses call the host activity by
    fun getSuperActivity(): SuperActivity? = activity
    fun getHostAppActivity(): HostAppActivity? = hostAppActivity
    val superActivity: SuperActivity? @JvmName("superActivityRef") get() = activity

    // views of the common redemption layout
    var tvRedemptionTitle: TextView? = null
    var ivRedemptionImage: ImageView? = null
    var tvRedemptionStatus: TextView? = null

    /**
     * The host must be both a SuperActivity and a HostAppActivity, or the casts throw
     * ClassCastException during attach.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity = context as SuperActivity
        hostAppActivity = context as HostAppActivity
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // Below API 23 the platform calls only this Activity overload, so the references are set
        // here; from 23 on the Context overload sets them.
        if (Build.VERSION.SDK_INT < 23) {
            this.activity = activity as SuperActivity
            hostAppActivity = activity as HostAppActivity
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Checking membership first keeps repeated resumes from adding the fragment twice; the !!
        // needs activity and its onfabclick list to be non-null, which onAttach provides.
        if (!activity?.onfabclick?.contains(this)!!) {
            activity?.addFabClickListener(this)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Unregistering here pairs with the add in onResume, so the fragment stays a listener while
     * merely paused.
     */
    override fun onDestroyView() {
        activity?.removeFabClickListener(this)
        super.onDestroyView()
    }

    override fun onPositiveButtonClick() {
        Log.e("clicked", "positive")
    }

    override fun onNegativeButtonClick() {
    }

    override fun onFabClick() {

    }

    override fun onCustomView1Click() {

    }

    override fun onCustomView2Click() {
    }

    override fun onShoppingCartClick() {

    }

    override fun onActiveButtonClick() {

    }

    override fun onCheckBoxChanged() {

    }

    override fun onEditButtonClick() {

    }

    override fun onCodeRetrieved(code: String?, codeType: NFCUtil.CodeType?) {
    }

    /**
     * The text defaults come from getString, so the fragment must be attached when a caller relies
     * on them.
     */
    fun createCommonRoundedViewModel(showRoundedButton: Boolean =false ,showCustomView1: Boolean = true,showCustomView2: Boolean  = true,
                 drawableCustom1: Int = R.drawable.ic_add_to_pass, drawableCustom2: Int = R.drawable.ic_redeem,textCustom1:String? = getString(R.string.add_to_pass) ,textCustom2:String? = getString(R.string.redeem) ,enableCustom1: Boolean =true ,enableCustom2:Boolean =true,
                 infoText: String = "", custom3Text: String = "", showBottomInfoArrow: Boolean = false, showRedeem: Boolean = false, anyChecked: Boolean = false):CommonBottomViewModel{
        var commonBottomViewModel  = CommonBottomViewModel()
        commonBottomViewModel.showRoundedButton = showRoundedButton
        commonBottomViewModel.showCustomView1 = showCustomView1
        commonBottomViewModel.showCustomView2 = showCustomView2
        // A disabled slot ignores the given drawable; with enableCustom2 = false, drawableCustom2
        // is replaced by ic_redeem_grey.
        if (enableCustom1)
            commonBottomViewModel.drawableCustom1 = drawableCustom1
        else
            commonBottomViewModel.drawableCustom1 = R.drawable.ic_add_to_pass_grey

        if (enableCustom2)
            commonBottomViewModel.drawableCustom2 = drawableCustom2
        else
            commonBottomViewModel.drawableCustom2 = R.drawable.ic_redeem_grey

        // Null texts become empty strings in the model.
        commonBottomViewModel.textCustom1 = textCustom1 ?: ""
        commonBottomViewModel.textCustom2 = textCustom2 ?: ""
        commonBottomViewModel.enableCustom1 = enableCustom1
        commonBottomViewModel.enableCustom2 = enableCustom2
        commonBottomViewModel.infoText = infoText
        commonBottomViewModel.custom3Text = custom3Text
        commonBottomViewModel.showBottomInfoArrow = showBottomInfoArrow
        commonBottomViewModel.showRedeem = showRedeem
        commonBottomViewModel.anyChecked = anyChecked
        return commonBottomViewModel
    }


    /**
     * The views stay null until initCommonRedemptionView runs, so before that the safe calls do
     * nothing.
     */
    fun setCommonRedemptionStatus(name: String, image: Int, message: String) {
        if (name.isEmpty())
            tvRedemptionTitle?.text = "" else tvRedemptionTitle?.text = name

        ivRedemptionImage?.setImageResource(image)

        if (message.isEmpty())
            tvRedemptionStatus?.text = "" else tvRedemptionStatus?.text = message
    }

    /**
     * The layout must hold all three ids, since the non-null casts throw when a view is missing.
     */
    fun initCommonRedemptionView(view: View) {
        tvRedemptionTitle = view.findViewById<View>(R.id.tvRedemptionTitle) as TextView
        ivRedemptionImage = view.findViewById<View>(R.id.ivRedemptionImage) as ImageView
        tvRedemptionStatus = view.findViewById<View>(R.id.tvRedemptionStatus) as TextView
    }
}
