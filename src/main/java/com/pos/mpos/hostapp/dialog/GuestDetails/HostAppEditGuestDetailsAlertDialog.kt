/*
 * onCreateView inflates the form, looks up the views and wires the two click handlers, then fills
 * the fields from the HostAppGuestOrderModel passed in the arguments. initViews must run first
 * because getBundleData uses the lateinit fields. Save validates the e-mail and connectivity,
 * builds an edited copy of the guest, sets the supplier from the logged-in user and posts both
 * records with Volley through ApiHandler. The progress bar shown before the call is hidden in both
 * the success and error listeners, and the order model changes only after the server answers
 * status 1.
 */
package com.pos.mpos.hostapp.dialog.GuestDetails

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.android.volley.Response
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.dialog.HostAppDialgFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsEditRequestModel
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.NetworkUtil

import org.json.JSONObject

/**
 * Dialog for editing a guest's customer details (name, e-mail, phone, date of birth, gender,
 * nationality, country of residence, passport). Saving sends the guest record before and after the
 * edit to host_app/update_guest_details; on success the edit is applied to the guest model and
 * handed to the activity's UpdateGuestDetails callback, which refreshes the screens.
 */
class HostAppEditGuestDetailsAlertDialog : HostAppDialgFragment(), View.OnClickListener {
    companion object {
        fun newInstance(content: Bundle): HostAppEditGuestDetailsAlertDialog {
            val fragment = HostAppEditGuestDetailsAlertDialog()
            fragment.arguments = content
            return fragment
        }
    }

    /**
     * Set in initViews; touching any of these before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ivCancel: ImageView
    lateinit var btnSave: Button
    lateinit var edName: EditText
    lateinit var edEmail: EditText
    lateinit var edPhone: EditText
    lateinit var edDob: EditText
    lateinit var edGender: EditText
    lateinit var edNationality: EditText
    lateinit var edCountry: EditText
    lateinit var edPassport: EditText
    /**
     * Null when the arguments carry no order, in which case Save does nothing.
     */
    var mGuestOrderModel: HostAppGuestOrderModel? = null

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivCancel -> {
                // Closes without sending anything, and edits in the fields are lost.
                dialog.cancel()
            }

            R.id.btnSave -> {
                updateGuestDetails()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after the dialog and its window exist, forcing full width and content height each
        // time the fragment resumes.
        val params = dialog.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = params
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.host_app_edit_guest_details_dialog_fragment, container, false)
        initViews(rootView)
        getBundleData()
        return rootView
    }

    private fun initViews(rootView: View) {
        ivCancel = rootView.findViewById(R.id.ivCancel)
        btnSave = rootView.findViewById(R.id.btnSave)
        edName = rootView.findViewById(R.id.edName)
        edEmail = rootView.findViewById(R.id.edEmail)
        edPhone = rootView.findViewById(R.id.edPhone)
        edDob = rootView.findViewById(R.id.edDob)
        edGender = rootView.findViewById(R.id.edGender)
        edNationality = rootView.findViewById(R.id.edNationality)
        edCountry = rootView.findViewById(R.id.edCountry)
        edPassport = rootView.findViewById(R.id.edPassport)
        ivCancel.setOnClickListener(this)
        btnSave.setOnClickListener(this)
    }

    private fun getBundleData() {
        if (arguments != null && arguments!!.get(HostAppActivity.TAG_GUEST_ORDER_DETAILS) != null) {
            // The cast throws if the argument holds another type.
            mGuestOrderModel = arguments!!.get(HostAppActivity.TAG_GUEST_ORDER_DETAILS) as HostAppGuestOrderModel
            // Without guest details, the fields stay empty and updateGuestDetails returns at once.
            val guest = mGuestOrderModel!!.guest_details ?: return
            edName.setText(guest.name)
            edEmail.setText(guest.email_id)
            edPhone.setText(guest.phone_number)
            edDob.setText(guest.dob)
            edGender.setText(guest.gender)
            edNationality.setText(guest.nationality)
            edCountry.setText(guest.country_of_residence)
            edPassport.setText(guest.passport_no)
        }
    }

    /**
     * The edited record: a copy of the current guest details with the fields of this form.
     */
    private fun editedGuestDetails(guest: HostAppGuestDetailsModel): HostAppGuestDetailsModel {
        // Round-trips through Gson to get an independent copy, so setting the form's values below
        // leaves guest, the before-record sent to the server, unchanged; only fields that Gson
        // serializes survive the copy.
        val updated = Gson().fromJson(Gson().toJson(guest), HostAppGuestDetailsModel::class.java)
        // Every field is trimmed, and a blank field is sent as an empty string rather than left at
        // the old value.
        updated.name = edName.text.toString().trim()
        updated.email_id = edEmail.text.toString().trim()
        updated.phone_number = edPhone.text.toString().trim()
        updated.dob = edDob.text.toString().trim()
        updated.gender = edGender.text.toString().trim()
        updated.nationality = edNationality.text.toString().trim()
        updated.country_of_residence = edCountry.text.toString().trim()
        updated.passport_no = edPassport.text.toString().trim()
        return updated
    }

    private fun updateGuestDetails() {
        val guest = mGuestOrderModel?.guest_details ?: return
        // Clears an error left from a previous attempt before validating again.
        edEmail.error = null
        // An empty e-mail is allowed; a filled one must be a valid address.
        if (!TextUtils.isEmpty(edEmail.text.toString().trim()) && !Patterns.EMAIL_ADDRESS.matcher(edEmail.text.toString().trim()).matches()) {
            edEmail.error = getString(R.string.email_error_msg)
            return
        }
        // Checked before any model is built, so a tap while offline changes nothing.
        if (!NetworkUtil.getConnectivityStatusString(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
            return
        }
        val updated = editedGuestDetails(guest)
        val requestModel = HostAppGuestDetailsEditRequestModel()
        val user = UserManager.getUser()
        // Supplier cashiers edit under their own supplier, distributor cashiers under the
        // distributor's own supplier.
        if (user != null && user.cashierType == LoginPrioDataModal.SUPPLIER_CASHIER) {
            // A numeric id string such as "42" becomes 42, while null or text such as "4a" becomes
            // 0.
            requestModel.supplier_id = user.supplierId?.toLongOrNull() ?: 0L
        } else if (user?.distributorSettings != null) {
            requestModel.supplier_id = user.distributorSettings.own_supplier_id
        }
        // guest is still the unedited record, because editedGuestDetails worked on a copy.
        requestModel.guest_details = guest
        requestModel.updated_guest_details = updated

        hostAppActivity?.showProgressBar()
        ApiHandler(getActivity()).hostAppUpdateGuestDetailsApi.callUpdateGuestDetailsApi(
            getActivity(), JSONObject(Gson().toJson(requestModel)), Response.Listener { response ->
                hostAppActivity?.hideProgressBar()
                if (response != null && response.has("status") && response.getInt("status") == 1) {
                    // Applied only on status 1, so a failed save leaves the model as it was and
                    // the dialog open for another try.
                    mGuestOrderModel!!.guest_details = updated
                    // The whole order model goes to the callback, carrying the new guest details.
                    hostAppActivity?.mUpdateGuestDetailsCallBack?.onUpdateData(mGuestOrderModel!!)
                    if (response.has("message")) {
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show()
                    }
                    dialog.dismiss()
                } else {
                    Toast.makeText(getActivity(), activity?.getErrorMessage(response), Toast.LENGTH_SHORT).show()
                }
            }, Response.ErrorListener {
                // Network or server errors give a generic message, and the dialog stays open.
                hostAppActivity?.hideProgressBar()
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            })
    }
}
