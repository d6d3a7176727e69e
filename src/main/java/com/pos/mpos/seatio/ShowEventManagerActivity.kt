package com.pos.mpos.seatio

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.pos.mpos.R
import org.json.JSONObject

/**
 * Shows a booked seat on its seats.io chart: the seats.io event manager of the event passed in
 * SEAT_IO_EVENT, opened with the workspace secret key passed in SEAT_IO_SECRET_KEY, rendered in a
 * WebView. Without both keys there is nothing to show and the screen closes.
 */
class ShowEventManagerActivity : AppCompatActivity() {

    companion object {
        val SEAT_IO_SECRET_KEY = "seat_io_secret_key"
        val SEAT_IO_EVENT = "seat_io_event"
        private const val CHART_JS = "https://cdn-eu.seatsio.net/chart.js"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val secretKey = intent.getStringExtra(SEAT_IO_SECRET_KEY)
        val eventKey = intent.getStringExtra(SEAT_IO_EVENT)
        // Both keys are required, and an empty string counts as missing.
        if (secretKey.isNullOrEmpty() || eventKey.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // The up arrow closes the screen through onSupportNavigateUp.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val webView = WebView(this)
        // The chart is built by script, so the page does nothing without JavaScript.
        webView.settings.javaScriptEnabled = true
        // A default client keeps page navigation inside this WebView instead of handing it to a
        // browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // The inline page takes the chart script's host as its base and origin.
        webView.loadDataWithBaseURL(CHART_JS, eventManagerPage(secretKey, eventKey), "text/html", "UTF-8", null)
    }

    /**
     * A page with one full-size div that the seats.io event manager renders the event into,
     * read-only. The keys are written as JSON strings, so quotes in them cannot break the script.
     */
    private fun eventManagerPage(secretKey: String, eventKey: String): String {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<style>html,body,#event-manager{margin:0;height:100%;}</style></head><body>" +
                "<div id=\"event-manager\"></div>" +
                "<script src=\"" + CHART_JS + "\"></script>" +
                "<script>new seatsio.EventManager({divId: 'event-manager', secretKey: " + JSONObject.quote(secretKey) +
                ", event: " + JSONObject.quote(eventKey) + ", mode: 'static'}).render();</script>" +
                "</body></html>"
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
