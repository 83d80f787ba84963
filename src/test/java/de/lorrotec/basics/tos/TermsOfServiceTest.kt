/*
 * Checks the terms screen, 202, which is reached from the single clickable span in the launch
 * screen's terms text. The screen becomes visible once its first page finishes loading. It then
 * writes the device language into localStorage through a script run on about:blank, and loads the
 * localized terms page only after that script's callback returns. Every further link goes to an
 * installed browser. FinishingWebView is used as the WebView shadow so that finishLoading can end
 * a load on demand.
 */
package de.lorrotec.basics.tos

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import de.lorrotec.base.idle
import de.lorrotec.base.launch
import de.lorrotec.basics.FinishingWebView
import de.lorrotec.basics.R
import de.lorrotec.basics.RunningApp.activeScreenId
import de.lorrotec.basics.RunningApp.finishLoading
import de.lorrotec.basics.RunningApp.installApp
import de.lorrotec.basics.RunningApp.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FinishingWebView::class])
class TermsOfServiceTest {

    @Test
    fun termsPageGetsTheLanguageIntoLocalStorageFirstAndOpensEveryLinkOutside() {
        installApp("org.example.browser") // a browser: every https link
        val activity = launch().get()
        val terms = activity.findViewById<TextView>(R.id.tosTextView)
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single().onClick(terms)
        idle()
        assertEquals(202, activity.activeScreenId)

        val fragment = activity.screen<TermsOfServiceFragment>(202)
        val webView = shadowOf(fragment.webView)
        // The first load is a blank page, which the language script runs on.
        assertEquals("about:blank", webView.lastLoadedUrl)
        // hidden until a page has loaded
        assertEquals(View.INVISIBLE, fragment.requireView().visibility)
        fragment.webView.finishLoading()
        assertEquals(View.VISIBLE, fragment.requireView().visibility)
        // the language (the device's: English) is a string in the script, stored before the page of the
        // language loads
        assertTrue(webView.lastEvaluatedJavascript, webView.lastEvaluatedJavascript
            .contains("window.localStorage.setItem('DE_mlState', 'en');"))
        assertEquals("about:blank", webView.lastLoadedUrl)
        // Completing the script's callback, here with null, is what starts the page load; until
        // then the URL stays about:blank.
        webView.lastEvaluatedJavascriptCallback.onReceiveValue(null)
        val page = "https://www.shop-example.com/de/en/Legal_information/Conditions_of_use"
        assertEquals(page, webView.lastLoadedUrl)
        // the terms page itself, once loaded, stays
        fragment.webView.finishLoading()
        // A second finish neither reloads nor replaces the terms page.
        assertEquals(page, webView.lastLoadedUrl)

        val client = webView.webViewClient
        // true means the WebView does not load the link itself.
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, "https://www.shop-example.com/de/en/imprint"))
        // Skips any other started activities up to the first VIEW intent.
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("org.example.browser", opened.`package`)
        assertEquals("https://www.shop-example.com/de/en/imprint", opened.dataString)
    }
}
