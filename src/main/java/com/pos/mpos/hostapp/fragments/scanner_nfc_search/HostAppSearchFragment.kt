/*
 * Runs a guest search screen: the user picks a field in a spinner, types or scans a value, and the
 * matches are shown in a list or in a no-data card. onCreate loads the request keys, onCreateView
 * binds the views, restores any earlier result passed in the arguments and then wires the search
 * triggers. The search icon, the keyboard search action and a retrieved code all end in
 * callSearchApi, which validates, builds the request and sends it with this fragment as both
 * listeners. onResponse and onErrorResponse hide the progress bar and render the outcome; the
 * spinner position is the index shared by the labels and the request keys.
 */
package com.pos.mpos.hostapp.fragments.scanner_nfc_search

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppSearchListAdapter
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppSearchRequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithUserListModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NFCUtil
import com.pos.mpos.utils.NetworkUtil
import com.rilixtech.widget.countrycodepicker.CountryCodePicker

import java.util.ArrayList

import org.json.JSONObject

class HostAppSearchFragment : HostAppBaseFragment(),
    Response.Listener<JSONObject>,
    Response.ErrorListener {


    /**
     * The *_INDEX values are spinner positions, valid both in the searchTypeList labels and in
     * searchTypeListKeys. SHOW_ORDER and HIDE_ORDER are values for the request's show_orders
     * field.
     */
    companion object {
        val TAG = "HostAppSearchFragment"
        val EMAIL_INDEX = 1
        val PHONENUMBER_INDEX = 2
        val PASS_NO_INDEX = 5
        val VISITOR_GROUP_NO_INDEX = 6
        val SHOW_ORDER = 1
        val HIDE_ORDER = 0
    }

    var ivSearch: ImageView? = null

    var rvSearchedData: RecyclerView? = null
    var cvNoDataFound: CardView? = null
    var spnSearchType: Spinner? = null
    var tvMessage: TextView? = null
    var edTextSearch: EditText? = null

    var ccp: CountryCodePicker? = null

    var ivBack: ImageView? = null
    var tvTitle: TextView? = null

    var ivClear: ImageView? = null
    var searchTypeListKeys: List<String>? = null
    /**
     * True only while results restored from the arguments are on screen; the first onItemSelected
     * call clears it.
     */
    var onLoad: Boolean? = false
    /**
     * Holds the trimmed text of the latest search. It is set when results are restored, or as soon
     * as a request is sent, before any reply arrives.
     */
    var lastSearchText:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Index-aligned with the spinner labels: callSearchApi sends the key at the selected
        // spinner position, so both arrays must keep the same order and length.
        searchTypeListKeys = resources.getStringArray(R.array.searchTypeListKeys).toList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.host_app_fragment_search_list, container, false)

        // findIds must run first, because getDataFromBundle and filterData dereference the views
        // with !! and would throw on nulls.
        findIds(root)
        getDataFromBundle()
        filterData(root)

        return root
    }

    private fun getDataFromBundle() {
        // The restore path expects the list model, the search text and the spinner position, plus
        // an optional country code. A missing text or position, or one of the wrong type, makes
        // the casts throw.
        if (arguments!=null && arguments?.get(HostAppActivity.TAG_USER_LISTING) != null) {
            onLoad = true
            val mUserListModel =
                arguments?.get(HostAppActivity.TAG_USER_LISTING) as HostAppSearchResponseWithUserListModel

            val text = arguments?.get(HostAppActivity.TAG_CODE) as String

            val index = arguments?.get(HostAppActivity.TAG_KEY_POSITION) as Int

            if (arguments?.containsKey(HostAppActivity.TAG_COUNTRY_CODE)!!) {
                val countryCode = arguments?.get(HostAppActivity.TAG_COUNTRY_CODE) as Int
                ccp!!.setCountryForPhoneCode(countryCode)
            }

            setSpinnerAdapter(index, text)

            // Throws if data is null. With an empty list the spinner and text are still restored,
            // but no list or clear icon is shown.
            if(mUserListModel.data?.size!!>0){

                lastSearchText=text

                setAdapter(mUserListModel.data)

                // Set by hand because setSpinnerAdapter calls setText before the text watcher is
                // registered, so the watcher never sees the restored text.
                ivClear!!.visibility=View.VISIBLE

            }
        } else {
            setSpinnerAdapter()
        }
    }

    override fun onResume() {
        super.onResume()

        // The host activity's toolbar, FAB, bottom bar and background are shared, so they are set
        // again on every resume.
        activity?.setToolbarInfo(getString(R.string.search), false, false, false, false)
        activity?.setFabScanButton(true, R.color.colorPrimary, R.color.white)
        activity?.setBottomData(
            "", "", true,
            false, false, activity?.getDrawable(R.drawable.rounded_corner),
            activity?.getDrawable(R.drawable.rounded_corner),
            activity?.resources!!.getColor(R.color.white),
            activity?.resources!!.getColor(R.color.white)
        )
        activity?.setCoardinatorLayoutColor(resources!!.getColor(R.color.colorAppBackground))

        activity?.setRoundedBottomView(
            createCommonRoundedViewModel(
                false,
                false,
                false,
                0,
                0, null,
                null, false, false

            )
        )

    }

    override fun onCodeRetrieved(code: String?, codeType: NFCUtil.CodeType?) {
        super.onCodeRetrieved(code, codeType)

        // Codes are handled only while this fragment is added and visible. Unlike the manual
        // triggers, this path skips showNoDataFound, but callSearchApi still applies the email
        // check.
        if (isAdded && isVisible && !code.isNullOrEmpty()) {
            edTextSearch?.setText(code)
            callSearchApi()
        }

    }

    private fun findIds(root: View?) {
        ivSearch = root!!.findViewById<View>(R.id.ivSearch) as ImageView
        edTextSearch = root.findViewById<View>(R.id.edTextSearch) as EditText
        cvNoDataFound = root.findViewById<View>(R.id.cvNoDataFound) as CardView
        spnSearchType = root.findViewById<View>(R.id.spnSearchType) as Spinner
        tvMessage = root.findViewById<View>(R.id.tvMessage) as TextView
        rvSearchedData = root.findViewById<View>(R.id.rvSearchedData) as RecyclerView
        rvSearchedData!!.layoutManager = LinearLayoutManager(activity)
        ccp = root.findViewById<View>(R.id.ccp) as CountryCodePicker
        ivClear = root.findViewById<View>(R.id.ivClear) as ImageView
    }

    /**
     * The defaults give a fresh screen: the first spinner entry and an empty field. The selection
     * and the text are applied before the listeners below exist.
     */
    private fun setSpinnerAdapter(index: Int = 0, text: String = "") {


        val searchTypeList = resources.getStringArray(R.array.searchTypeList).toList()

        val spinAdp = HostAppSearchFragmentSetSpinnerAdapterSpinAdpNotificationClosure(this, activity!!, searchTypeList)

        spnSearchType!!.adapter = spinAdp

        spnSearchType!!.setSelection(index)

        edTextSearch!!.setText(text)

        // The spinner reports its initial selection through this listener after layout, which is
        // why onLoad guards the hiding of restored results.
        spnSearchType!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Results restored from the arguments stay visible on the initial selection
                if (!onLoad!!) {
                    cvNoDataFound!!.visibility = View.GONE
                    rvSearchedData!!.visibility = View.GONE
                }

                // The phone type shows the country picker and a phone keyboard; every other type
                // hides the picker and uses plain text input.
                if (spnSearchType!!.selectedItemPosition == PHONENUMBER_INDEX) {
                    ccp!!.visibility = View.VISIBLE
                    edTextSearch!!.inputType = InputType.TYPE_CLASS_PHONE
                } else {

                    if (spnSearchType!!.selectedItemPosition != PHONENUMBER_INDEX) {
                        ccp!!.visibility = View.GONE
                        edTextSearch!!.inputType = InputType.TYPE_CLASS_TEXT
                    }
                }

                // Cleared so that any later selection by the user hides the results of the old
                // search type.
                onLoad = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        edTextSearch!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The clear icon follows the trimmed text, so a field holding only spaces hides
                // it.
                if(edTextSearch!!.text.toString().trim().isNotEmpty()) {
                    ivClear!!.animate().alpha(1f)
                    ivClear!!.visibility=View.VISIBLE
                }else{
                    ivClear!!.animate().alpha(0f)
                    ivClear!!.visibility=View.GONE
                }
            }
        })

    }

    override fun onFabClick() {
        // The FAB delegates to the host activity's permission check.
        getHostAppActivity()?.checkPermission()
    }

    private fun filterData(root: View?) {
        ivSearch!!.setOnClickListener {

            // Only a truly empty field is rejected here; trimming happens later in callSearchApi.
            if (edTextSearch!!.text.isNullOrEmpty()) {
                showNoDataFound()

                Toast.makeText(activity!!, getString(R.string.please_enter_value), Toast.LENGTH_SHORT).show()

            } else {
                callSearchApi()
            }

        }

        edTextSearch!!.setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                if (edTextSearch!!.text.isNullOrEmpty()) {
                    showNoDataFound()

                    Toast.makeText(activity!!, getString(R.string.please_enter_value), Toast.LENGTH_SHORT).show()

                } else {
                    callSearchApi()
                }

            }
            // Returning false leaves the editor action unconsumed, so default handling still runs.
            false
        }

        ivClear!!.setOnClickListener {
            edTextSearch!!.setText("")
        }

    }

    private fun showNoDataFound(message: String = getString(R.string.no_data_found)) {
        cvNoDataFound!!.visibility = View.VISIBLE
        tvMessage!!.text = message
        rvSearchedData!!.visibility = View.GONE
    }

    /**
     * A new adapter replaces the old one on each call, and TAG_SEARCH is passed to it as the
     * source tag.
     */
    private fun setAdapter(mUserListModel: ArrayList<HostAppGuestDetailsModel>?) {

        cvNoDataFound!!.visibility = View.GONE
        rvSearchedData!!.visibility = View.VISIBLE

        rvSearchedData!!.adapter =
            HostAppSearchListAdapter(
                getHostAppActivity()!!,
                mUserListModel,
                HostAppActivity.TAG_SEARCH
            )
    }

    private fun callSearchApi() {

        // Only the email type is format-checked. It returns before the keyboard is hidden or the
        // network is touched, and the results on screen stay as they are.
        if (spnSearchType!!.selectedItemPosition == EMAIL_INDEX && !Patterns.EMAIL_ADDRESS.matcher(
                edTextSearch!!.text.toString().trim()
            ).matches()
        ) {

            Toast.makeText(
                activity,
                getString(R.string.please_enter_valid_email),
                Toast.LENGTH_SHORT
            ).show()

            return
        }

        getHostAppActivity()?.hideSoftKeyboard()

        // When offline, only a toast is shown; the progress bar never starts, so there is nothing
        // to hide.
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            getHostAppActivity()!!.showProgressBar()
            val apiHandler = ApiHandler(activity)

            lastSearchText=edTextSearch!!.text.toString().trim()

            val searchRequestModel = HostAppSearchRequestModel()

            // For example, spinner position 2 (PHONENUMBER_INDEX) sends the third entry of
            // searchTypeListKeys.
            searchRequestModel.search_key = searchTypeListKeys!![spnSearchType!!.selectedItemPosition]

            if (spnSearchType!!.selectedItemPosition == PHONENUMBER_INDEX) {
                // The picker's code with its plus sign is prefixed to the trimmed number: "+1" and
                // " 5550100 " become "+15550100".
                searchRequestModel.search_value = ccp!!.selectedCountryCodeWithPlus + edTextSearch!!.text.toString().trim()
            } else {
                searchRequestModel.search_value = edTextSearch!!.text.toString().trim()
            }

            // The unused filters go out as empty strings, and orders are never requested from this
            // screen.
            searchRequestModel.email_id = ""
            searchRequestModel.name = ""
            searchRequestModel.passport_no = ""
            searchRequestModel.show_orders = HIDE_ORDER

            searchRequestModel.supplier_id = UserManager.getUser().getDistributorSettings().getOwn_supplier_id()
            // The device's current epoch milliseconds and its time zone id go with every search.
            searchRequestModel.current_time = System.currentTimeMillis()
            val timeZone = LocaleUtil.getTimeZoneId()
            searchRequestModel.time_zone = timeZone

            // The model is serialized with Gson and reparsed, because callGetSearchResults takes a
            // JSONObject body.
            val json = Gson().toJson(searchRequestModel)
            val jsonObject = JSONObject(json)

            // This fragment is passed as both the success and the error listener, so replies
            // arrive in onResponse or onErrorResponse.
            apiHandler.getHostAppSearchApi().callGetSearchResults(
                activity!!,
                jsonObject,
                this,
                this
            )
        } else {
            Toast.makeText(
                activity,
                activity!!.getString(R.string.error_no_internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onResponse(response: JSONObject?) {

        // The progress bar is hidden before parsing, so it stops even if the reply is a failure.
        getHostAppActivity()!!.hideProgressBar()

        val mUserListModel = Gson().fromJson<HostAppSearchResponseWithUserListModel>(
            response.toString(),
            HostAppSearchResponseWithUserListModel::class.java
        )

        // A list is shown only for status 1 with at least one item. Anything else goes to the
        // no-data card with the activity's message for the raw reply; status 1 with a null data
        // field throws.
        if (mUserListModel != null && mUserListModel.status == 1 &&
            mUserListModel.data!!.size > 0
        ) {

            setAdapter(mUserListModel.data)

        } else {

            val message = activity?.getErrorMessage(response)!!
            showNoDataFound(message)
        }


    }

    override fun onErrorResponse(error: VolleyError?) {
        getHostAppActivity()!!.hideProgressBar()

        // Network failures only show a toast; the list or the no-data card stays as it was.
        Toast.makeText(activity, activity!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
    }
}
