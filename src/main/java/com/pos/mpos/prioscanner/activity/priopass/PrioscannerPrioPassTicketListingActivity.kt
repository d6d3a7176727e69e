/*
 * Hosts PrioticketListingFragment. onCreate sets the orientation and the themed layout. It then
 * copies the show object and the previous-pass string from the launching intent into a bundle, and
 * hands that bundle to the fragment. getIntentData must run before setFragment, because the bundle
 * is null until it does. initToolbar and setTitle are exposed for callers to style and retitle the
 * toolbar. Back navigation leaves for PrioScanner only when the fragment back stack holds at most
 * one entry.
 */
package com.pos.mpos.prioscanner.activity.priopass

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import com.pos.mpos.R
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity
import com.pos.mpos.prioscanner.fragments.priopass.PrioticketListingFragment
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel
import com.pos.mpos.prioscanner.scanner.PrioScanner
import com.pos.mpos.settings.Prefs
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.CustomTheme
import com.pos.mpos.utils.ThemeUtil

import java.io.Serializable

class PrioscannerPrioPassTicketListingActivity : PrioScannerSuperActivity() {

    /**
     * Filled by getIntentData and passed as the fragment's arguments; it stays null until onCreate
     * calls getIntentData.
     */
    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mContext = this

        AppUtil.setOrientation(this)
        ThemeUtil.setContentView(R.layout.activity_prio_pass_scanner_ticket_listing, mContext)
        getIntentData()
        setFragment(PrioticketListingFragment(), bundle, true)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow goes through onBackPressed, so it follows the same back-stack
        // rule.
        if (id == android.R.id.home){
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getIntentData() {
        bundle = Bundle()

        // The launching intent must carry a PrioTicketListingModel under this key, because the
        // non-null cast throws when the extra is absent or of another type.
        val mPrioTicketListingModel : PrioTicketListingModel = intent.getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT) as PrioTicketListingModel

        // getStringExtra returns null when the extra is absent, and that null is put into the
        // bundle unchanged.
        val mTicketHistory = intent.getStringExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS)

        bundle!!.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, mPrioTicketListingModel)
        bundle!!.putString(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, mTicketHistory)
    }

    internal fun initToolbar() {
        this.setToolBarTitle(getString(R.string.prio_scanner_Select_tickets))
        val mToolbar = toolbar
        // The toolbar colour comes from colorPrimaryDark of the CustomTheme read under the theme
        // preference key, with a new CustomTheme() passed as the fallback argument.
        val mCustomTheme = Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme::class.java, CustomTheme())

        mToolbar.setBackgroundColor(mCustomTheme.colors.colorPrimaryDark)
        this.showToolBar(true)
    }

    fun setTitle(title: String) {
        this.setToolBarTitle(title)
    }

    override fun onBackPressed() {
        // For example, with 0 or 1 entries this opens PrioScanner and finishes; with 2 or more,
        // nothing happens here because super is not called.
        if (fragmentManager.backStackEntryCount <= 1){
            startActivity(Intent(this, PrioScanner::class.java))
            finish()
        }
    }

}
