/*
 * Runs the end-of-shift wizard as panels in one layout, each shown only after the one before it is
 * answered: cash left for the next cashier, an optional advance safety deposit, then an optional
 * cash count by denomination. Answers go into the activity's amount fields and into the
 * LogoutModel made in onCreate, which every button handler reads through non-null assertions. The
 * counted total becomes the next-shift amount, the deposit dialogs and updateFinalTotal refresh
 * the deposit rows, and the Q4 panel sums the deposits. The Q5 panel compares that sum with the
 * expected cash from CashierShiftReport. endShiftLogout then passes the filled model to
 * User.logOut.
 */
package com.pos.mpos.cpos.endshift.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.auth.model.User
import com.pos.mpos.cpos.DialogCashInput
import com.pos.mpos.cpos.endshift.adapters.CashCountAdapter
import com.pos.mpos.cpos.endshift.model.CashCountDataModel
import com.pos.mpos.cpos.endshift.model.LogoutModel
import com.pos.mpos.settings.Prefs
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

class CPosCloseShiftActivity : AppCompatActivity() {

    var logoutModel: LogoutModel? = null

    /**
     * True after Skip in the cash-count step. While it is set, setUpCashInputs keeps
     * nextShiftAmount unchanged and updateFinalTotal rebuilds the Q3 final total from the deposit
     * amounts.
     */
    var isSkipped = false
    var nextShiftAmount = 0.0
    var otherAmount = 0.0
    var safetyAmount = 0.0
    /**
     * Set only by the Q2 Confirm button; choosing None leaves it at 0.0. It is added to
     * safetyAmount for the Q4 row, the Q4 total and the safety_deposit_total_amount sent at
     * logout.
     */
    var advanceSafetyDepositAmount = 0.0
    /**
     * Reset and summed again in calculateTotalCashRevene on each call, and subtracted from revenue
     * in the Q5 figures.
     */
    var refundedCashAmount = 0.0
    var cashIn = 0.0
    var cashOut = 0.0
    var card = 0.0
    /**
     * Sum of the counted denominations from countTotalAndSetOnUi, or 0.0 after Skip. It is sent as
     * cash_count_total.
     */
    var totalAmount: Double = 0.0
    var note: String = ""


    /**
     * Stays null until the cash-count step is opened, where it becomes the list shared with
     * CashCountAdapter.
     */
    var cashCounts: ArrayList<CashCountDataModel>? = null


    /**
     * The layout and logoutModel must exist before showFirstQuestion attaches handlers, because
     * every later handler writes to logoutModel with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cpos_end_shift)
        logoutModel = LogoutModel()
        initViews()
        setDefaultData()
        val currentSymbol = LocaleUtil.getDistributorCurrencySymbol()
        setCurrency(currentSymbol)
        showFirstQuestion()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }
        // Only the layout manager is set here. The adapter is attached later in
        // setUpCashCountView, once the cash list exists.
        findViewById<RecyclerView>(R.id.rvQ3).layoutManager = LinearLayoutManager(this)
    }

    private fun setCurrency(currencySymbol: String) {
        findViewById<TextView>(R.id.tvQ2Symbol1).text = currencySymbol
        findViewById<TextView>(R.id.tvQ3Symbol1).text = currencySymbol
        findViewById<TextView>(R.id.tvQ3Symbol2).text = currencySymbol
        findViewById<TextView>(R.id.tvQ3Symbol3).text = currencySymbol
        findViewById<TextView>(R.id.tvQ3Symbol4).text = currencySymbol
        findViewById<TextView>(R.id.tvQ4Symbol1).text = currencySymbol
        findViewById<TextView>(R.id.tvQ4Symbol2).text = currencySymbol
        findViewById<TextView>(R.id.tvQ4Symbol3).text = currencySymbol
        findViewById<TextView>(R.id.tvQ4Symbol4).text = currencySymbol
        findViewById<TextView>(R.id.tvQ5Symbol1).text = currencySymbol
        findViewById<TextView>(R.id.tvQ5Symbol2).text = currencySymbol
        findViewById<TextView>(R.id.tvQ5Symbol3).text = currencySymbol
        findViewById<TextView>(R.id.tvQ5Symbol4).text = currencySymbol
    }


    /**
     * Both answers run the same steps: clear any error, swap the buttons for an answer row that
     * shows the chosen button's label and a matching icon, store 0 (No) or 1 (Yes), and then open
     * question two.
     */
    private fun showFirstQuestion() {
        findViewById<LinearLayout>(R.id.llQ1Btns).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnQ1No).setOnClickListener {
            commonCallingsOnClick()
            findViewById<LinearLayout>(R.id.llQ1Btns).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llQ1Answer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivQ1Answer).setImageDrawable(getDrawable(R.drawable.ic_cancel_grey_24dp))
            findViewById<TextView>(R.id.tvQ1Answer).text = findViewById<Button>(R.id.btnQ1No).text.toString()
            logoutModel!!.cash_balance_open_for_next_cashier = 0

            showSecondQuestion()
        }

        findViewById<Button>(R.id.btnQ1Yes).setOnClickListener {
            commonCallingsOnClick()
            findViewById<LinearLayout>(R.id.llQ1Btns).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llQ1Answer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivQ1Answer).setImageDrawable(getDrawable(R.drawable.ic_action_check))
            findViewById<TextView>(R.id.tvQ1Answer).text = findViewById<Button>(R.id.btnQ1Yes).text.toString()
            logoutModel!!.cash_balance_open_for_next_cashier = 1

            showSecondQuestion()
        }
    }

    /**
     * Two ways forward. None opens question three and leaves advanceSafetyDepositAmount at 0.0.
     * Confirm does so only when the trimmed input parses as a number; otherwise an error shows and
     * the panel stays open.
     */
    private fun showSecondQuestion() {
        findViewById<LinearLayout>(R.id.llQ2).visibility = View.VISIBLE

        findViewById<Button>(R.id.btnQ2None).setOnClickListener {
            commonCallingsOnClick()
            findViewById<TextView>(R.id.tvQ2Answer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvQ2Answer).text = getString(R.string.none)
            findViewById<LinearLayout>(R.id.llQ2Input).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llQ2Btns).visibility = View.GONE

            showThirdQuestion()
        }

        findViewById<Button>(R.id.btnQ2Confirm).setOnClickListener {
            commonCallingsOnClick()
            if (findViewById<EditText>(R.id.edQ2SafetyDeposit).text.toString().trim().toDoubleOrNull() != null) {
                findViewById<LinearLayout>(R.id.llQ2Input).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llQ2Btns).visibility = View.GONE
                findViewById<TextView>(R.id.tvQ2Answer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvQ2Answer).text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(findViewById<EditText>(R.id.edQ2SafetyDeposit).text.toString().toDouble()))
                advanceSafetyDepositAmount = findViewById<EditText>(R.id.edQ2SafetyDeposit).text.toString().trim().toDouble()
                showThirdQuestion()
            } else {
                showError(getString(R.string.please_enter_safety_amount))
            }
        }
    }

    /**
     * No ends the wizard right away: enable_cash_count is set to 0 and logout is attempted with
     * the cash fields still at their defaults. Yes opens the cash-count panel.
     */
    private fun showThirdQuestion() {
        findViewById<LinearLayout>(R.id.llQ3).visibility = View.VISIBLE

        findViewById<Button>(R.id.btnQ3No).setOnClickListener {
            commonCallingsOnClick()
            logoutModel!!.enable_cash_count = 0
            endShiftLogout()
        }

        findViewById<Button>(R.id.btnQ3Yes).setOnClickListener {
            commonCallingsOnClick()
            findViewById<LinearLayout>(R.id.llQ3Btns).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llCashCountQ3).visibility = View.VISIBLE

            setUpCashCountView()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setUpCashCountView() {

        val currencyDenomin : ArrayList<String> = ArrayList()

        // The distributor's own denominations are used only when the list exists and is non-empty.
        // Otherwise the fixed list from 0.01 to 500.00 below fills the spinner.
        if(UserManager.getUser().distributorSettings!=null && UserManager.getUser().distributorSettings.currency_denomination!=null && UserManager.getUser().distributorSettings.currency_denomination.size>0){
            currencyDenomin.addAll(UserManager.getUser().distributorSettings.currency_denomination)
        }else{
            currencyDenomin.add("0.01")
            currencyDenomin.add("0.02")
            currencyDenomin.add("0.05")
            currencyDenomin.add("0.10")
            currencyDenomin.add("0.20")
            currencyDenomin.add("0.50")
            currencyDenomin.add("1.00")
            currencyDenomin.add("2.00")
            currencyDenomin.add("5.00")
            currencyDenomin.add("10.00")
            currencyDenomin.add("20.00")
            currencyDenomin.add("50.00")
            currencyDenomin.add("100.00")
            currencyDenomin.add("200.00")
            currencyDenomin.add("500.00")
        }
        val suggestionsAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, currencyDenomin)
        suggestionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        findViewById<Spinner>(R.id.spinQ3).adapter = suggestionsAdapter


        // A new list is made each time the panel opens. The adapter receives this same list, and
        // Add changes it in place before calling updateList.
        cashCounts = ArrayList<CashCountDataModel>()

        val cashCountAdapter = CashCountAdapter(cashCounts!!, this, this)
        findViewById<RecyclerView>(R.id.rvQ3).adapter = cashCountAdapter


        findViewById<Button>(R.id.btnQ3Add).setOnClickListener {
            commonCallingsOnClick()
            // Empty input and counts of zero or less are rejected with an error. The entry is not
            // added.
            if (findViewById<EditText>(R.id.etCountQ3).text.toString().trim().isNotEmpty()
                && findViewById<EditText>(R.id.etCountQ3).text.toString().trim().toDouble()>0
            ) {
                var found = false
                // A denomination that is already listed has its count replaced, not added to.
                // Adding 10.00 with 3 and then 10.00 with 5 leaves one row with count 5.
                for (data in cashCounts!!) {
                    if (data.cash ==findViewById<Spinner>(R.id.spinQ3).selectedItem.toString().toDouble()) {
                        data.count = findViewById<EditText>(R.id.etCountQ3).text.toString().toDouble()
                        found = true
                        break
                    }
                }
                if (!found) {
                    cashCounts!!.add(
                        CashCountDataModel(
                            findViewById<Spinner>(R.id.spinQ3).selectedItem.toString().toDouble(), findViewById<EditText>(R.id.etCountQ3).text.toString().toDouble()
                        )
                    )
                }
                cashCountAdapter.updateList(cashCounts!!)

                // The list view is shown only after the first row has been added.
                if(findViewById<RecyclerView>(R.id.rvQ3).visibility == View.GONE) findViewById<RecyclerView>(R.id.rvQ3).visibility = View.VISIBLE

                countTotalAndSetOnUi(cashCounts!!)
                // The count box is cleared after each add. The spinner keeps its selected
                // denomination.
                findViewById<EditText>(R.id.etCountQ3).setText("")
            } else {
                showError(getString(R.string.please_enter_cash_count))
            }
        }

        // Skip ignores any counted rows. totalAmount is set to 0.0 and isSkipped to true before
        // setUpCashInputs, so nextShiftAmount is not overwritten. Skip records enable_cash_count
        // as 1, while Confirm and Q3 No record 0.
        findViewById<Button>(R.id.btnQ3Skip).setOnClickListener {
            isSkipped = true
            commonCallingsOnClick()
            findViewById<TextView>(R.id.tvQ3Result).text = getString(R.string.skipped)
            findViewById<TextView>(R.id.tvQ3Result).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llCashCountQ3).visibility = View.GONE
            totalAmount = 0.0
            setUpCashInputs(totalAmount)
            findViewById<LinearLayout>(R.id.llQ3Inputs).visibility = View.VISIBLE
            logoutModel!!.enable_cash_count = 1
        }

        findViewById<Button>(R.id.btnQ3Confirm).setOnClickListener {
            // Confirm uses the totalAmount last computed by countTotalAndSetOnUi and fills it in
            // as the starting next-shift deposit.
            isSkipped = false
            commonCallingsOnClick()
            findViewById<TextView>(R.id.tvQ3Result).text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalAmount))
            findViewById<TextView>(R.id.edQ3NextShiftDeposit).text = LocaleUtil.convertPriceFormatsWithoutCurrency(totalAmount)

            findViewById<TextView>(R.id.tvQ3Result).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llCashCountQ3).visibility = View.GONE
            setUpCashInputs(totalAmount)
            findViewById<LinearLayout>(R.id.llQ3Inputs).visibility = View.VISIBLE

            logoutModel!!.enable_cash_count = 0
        }
    }

    @SuppressLint("SetTextI18n")
    fun countTotalAndSetOnUi(cashCounts: ArrayList<CashCountDataModel>) {

        var total = 0.0
        for (data in cashCounts) {
            total += (data.cash.toDouble() * data.count)
        }
        totalAmount = total
        findViewById<TextView>(R.id.edQ3Total).text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(total))
    }

    @SuppressLint("SetTextI18n")
    private fun setUpCashInputs(totalAmount: Double) {
        findViewById<TextView>(R.id.tvQ3FinalTotal).text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalAmount))

        // Without Skip, the whole counted total starts out as money left for the next shift.
        if (!isSkipped) {
            nextShiftAmount = totalAmount
        }

        findViewById<TextView>(R.id.edQ3SafetyDeposit).setOnClickListener {
            DialogCashInput(
                this, SafetyDepositCashCallBack(
                    this,
                    totalAmount
                )
            ).show()
        }
        findViewById<TextView>(R.id.edQ3OtherDeposit).setOnClickListener {
            DialogCashInput(
                this, OtherDepositCashCallBack(
                    this,
                    totalAmount
                )
            ).show()
        }
        findViewById<TextView>(R.id.edQ3NextShiftDeposit).setOnClickListener {
            DialogCashInput(
                this, NextShiftDepositCashCallBack(
                    this,
                    totalAmount
                )
            ).show()
        }

        // Final Confirm hides the deposit inputs and builds the Q4 summary from the current amount
        // fields.
        findViewById<Button>(R.id.btnQ3FinalConfirm).setOnClickListener {
            commonCallingsOnClick()
            findViewById<LinearLayout>(R.id.llQ3Inputs).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llQ4Results).visibility = View.VISIBLE
            setEndOfTheDayTotals()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setEndOfTheDayTotals() {

        findViewById<TextView>(R.id.edQ4SafetyDeposit).text = LocaleUtil.convertPriceFormatsWithoutCurrency(safetyAmount.plus(advanceSafetyDepositAmount))
        findViewById<TextView>(R.id.edQ4OtherDeposit).text = LocaleUtil.convertPriceFormatsWithoutCurrency(otherAmount)
        findViewById<TextView>(R.id.edQ4NextShiftDeposit).text = LocaleUtil.convertPriceFormatsWithoutCurrency(nextShiftAmount)
        findViewById<LinearLayout>(R.id.llQ4Total).visibility = View.GONE

        // Add Note shows the note box and hides its own button, so the box can be opened only
        // once.
        findViewById<Button>(R.id.btnQ4AddNote).setOnClickListener {
            commonCallingsOnClick()
            if (findViewById<EditText>(R.id.edQ4Note).visibility == View.GONE) {
                findViewById<EditText>(R.id.edQ4Note).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnQ4AddNote).visibility = View.GONE
            }
        }
        findViewById<Button>(R.id.btnQ4CloseShift).setOnClickListener {
            commonCallingsOnClick()

            // A note is required only when the note box was opened. Text that is empty or only
            // whitespace blocks closing and shows an error. Without the box, logoutModel.note is
            // left unchanged.
            if (findViewById<EditText>(R.id.edQ4Note).visibility == View.VISIBLE) {
                note = findViewById<EditText>(R.id.edQ4Note).text.toString()
                if (note.isNullOrEmpty() || note.trim().isEmpty()) {
                    showError(getString(R.string.please_fill_a_note))
                    return@setOnClickListener
                } else {
                    logoutModel!!.note = note
                }
            }

            findViewById<EditText>(R.id.edQ4Note).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llQ4Total).visibility = View.VISIBLE
            // Example: safety 30 + advance 20 + other 10 + next shift 100 gives 160. This sum is
            // passed to showCashFlow as the counted figure.
            val finalTotal = safetyAmount.plus(advanceSafetyDepositAmount).plus(
                otherAmount
            ).plus(nextShiftAmount)
            findViewById<TextView>(R.id.edQ4Total).text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(finalTotal))
            findViewById<Button>(R.id.btnQ4CloseShift).visibility = View.GONE
            findViewById<Button>(R.id.btnQ4AddNote).visibility = View.GONE
            showCashFlow(finalTotal)
        }
    }


    @SuppressLint("SetTextI18n")
    internal fun updateFinalTotal() {
        findViewById<TextView>(R.id.edQ3SafetyDeposit).text = LocaleUtil.convertPriceFormatsWithoutCurrency(safetyAmount)
        findViewById<TextView>(R.id.edQ3OtherDeposit).text = LocaleUtil.convertPriceFormatsWithoutCurrency(otherAmount)
        findViewById<TextView>(R.id.edQ3NextShiftDeposit).text = LocaleUtil.convertPriceFormatsWithoutCurrency(nextShiftAmount)
        if (isSkipped) {
            val finalTotal = safetyAmount.plus(otherAmount).plus(nextShiftAmount)
            findViewById<TextView>(R.id.tvQ3FinalTotal).text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(finalTotal))

        }
    }



    @SuppressLint("SetTextI18n")
    private fun showCashFlow(totalOfAllEndDayAmounts: Double) {
        findViewById<LinearLayout>(R.id.llQ1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llQ2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llQ3).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llQ5Results).visibility = View.VISIBLE

        val hasSelectedShift = UserManager.getUser().userSelectedShifts!=null && UserManager.getUser().userSelectedShifts.selectedShift!=null
        // The opening balance comes from the user's selected shift. Without one, it shows as 0.0.
        if(hasSelectedShift) findViewById<TextView>(R.id.edQ5OpeningBalance).text = UserManager.getUser().userSelectedShifts.selectedShift.startAmount.toString()
        else findViewById<TextView>(R.id.edQ5OpeningBalance).text = "0.0"

        // These are zeroed here because calculateTotalCashRevene only adds to them. That call must
        // run before cashIn and cashOut are read below.
        cashIn = 0.0
        cashOut = 0.0
        val totalCashRevenue = calculateTotalCashRevene()
        // Net cash revenue, e.g. revenue 100 + cash in 20 − (refunds 5 + cash out 10) = 105.
        findViewById<TextView>(R.id.edQ5CashRevenue).text = LocaleUtil.convertPriceFormatsWithoutCurrency(totalCashRevenue + cashIn - (refundedCashAmount + cashOut))
        findViewById<TextView>(R.id.edQ5CashIn).text = LocaleUtil.convertPriceFormatsWithoutCurrency(cashIn)
        findViewById<TextView>(R.id.edQ5CashOut).text = LocaleUtil.convertPriceFormatsWithoutCurrency(cashOut)
        // Without a selected shift the opening balance counts as 0.0, as shown above
        val openingBalance = if (hasSelectedShift) UserManager.getUser().userSelectedShifts.selectedShift.startAmount else 0.0
        // The expected cash adds the opening balance to that net figure, e.g. 50 + 105 = 155.
        val grandTotal = (openingBalance + totalCashRevenue + cashIn - (refundedCashAmount + cashOut))
        findViewById<TextView>(R.id.edQ5Total).text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(grandTotal))
        // Declared minus expected, e.g. 160 − 155 = 5. A positive value means more cash was
        // declared than expected.
        findViewById<TextView>(R.id.edQ5Difference).text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalOfAllEndDayAmounts - grandTotal))

        // This panel can only be reached through Q3 Yes, which creates cashCounts, so the list
        // read below has been set.
        findViewById<Button>(R.id.btnQ4SendNote).setOnClickListener {
            logoutModel!!.cash_count_total = totalAmount
            logoutModel!!.refunded_cash_amount = refundedCashAmount
            logoutModel!!.sale_by_cash = totalCashRevenue
            logoutModel!!.next_shift_deposit = nextShiftAmount
            logoutModel!!.other_deposit = otherAmount
            logoutModel!!.safety_deposit_total_amount = advanceSafetyDepositAmount.plus(safetyAmount)
            // A LinkedHashMap keeps the rows in the order they were added. Keys come from
            // Double.toString, so a denomination chosen as "0.10" is sent as "0.1".
            logoutModel!!.cash_count = LinkedHashMap()
            for (data in cashCounts!!) {
                logoutModel!!.cash_count!![data.cash.toString()] = data.count
            }

            val manualPayment = LogoutModel.ManualPayment()
            manualPayment.card = card
            manualPayment.cash_in = cashIn
            manualPayment.cash_out = cashOut
            logoutModel!!.manual_payment = manualPayment

            endShiftLogout()
        }
    }

    /**
     * Logout runs only when NetworkUtil reports a connection and Prefs reports all data synced.
     * Offline, a toast is shown instead. Online but not synced, the method returns with no call
     * and no message.
     */
    private fun endShiftLogout() {
        if(NetworkUtil.getConnectivityStatusString(this)) {
            if(Prefs.isAllDataSynched(this)){
                User.logOut(
                    false,
                    this,
                    true,
                    false,
                    true,
                    logoutModel,
                    ""
                )
            }
        }else{
            Toast.makeText(this,getString(R.string.error_no_internet),Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Calls CashierShiftReport.calculateAmount before reading the payment map, then reads the map
     * by key. Key 2 adds its amount and both refund fields. Key 8 adds each payment by
     * paymentType: 2 to cashIn, 15 to cashOut, 28 or 5 to card. Key 9 counts only payments of type
     * 2. Other keys are ignored, and a null or empty map gives 0.0.
     */
    private fun calculateTotalCashRevene(): Double {
        var total = 0.0
        // Reset at the start so repeated calls don't pile up refunds.
        refundedCashAmount = 0.0

        CashierShiftReport.calculateAmount()
        val list: HashMap<Int, PaymentShiftModal>? = CashierShiftReport.getPaymentManagement()
        if (list != null && list.size > 0) {
            for ((key, value) in list) {
                when (key) {
                    2 -> {
                        total += value.amount
                        refundedCashAmount += value.refundedAmount
                        refundedCashAmount += value.webEndRefundedAmount
                    }
                    8 -> {
                        for ((_, payment) in value.payments) {
                            when (payment.paymentType) {
                                2 -> cashIn += payment.amount
                                15 -> cashOut += payment.amount
                                28, 5 -> card += payment.amount
                            }
                        }
                    }
                    9 -> {
                        for ((_, payment) in value.payments) {
                            if (payment.paymentType == 2) {
                                total += payment.amount
                                refundedCashAmount += payment.refundedAmount
                                refundedCashAmount += payment.webEndRefundedAmount
                            }
                        }
                    }
                }
            }
        }
        return total
    }


    private fun showError(message: String) {
        findViewById<TextView>(R.id.tvError).text = message
        findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
    }

    private fun hideError() {
        findViewById<TextView>(R.id.tvError).text = ""
        findViewById<TextView>(R.id.tvError).visibility = View.GONE
    }

    /**
     * Runs at the start of each button handler, so an error from an earlier attempt disappears
     * before the new input is checked.
     */
    private fun commonCallingsOnClick() {
        hideError()
    }





    private fun setDefaultData() {

    }
}
