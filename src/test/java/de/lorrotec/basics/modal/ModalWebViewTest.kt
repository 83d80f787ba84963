/*
 * Checks how the modal web screen handles a foreign page. A URL handed to the transition service,
 * or a VIEW intent at launch, puts a ModalWebViewFragment on screen -11. A navigation to an exit
 * URL on STAND_IN_HOST then closes the modal to the HomeFragment on -10. Download offers are
 * routed by MIME type either to a viewer app or to the download manager. Each test drives the
 * WebView through its Robolectric shadow's client and listener, and calls idle() after each step
 * so that posted work has run before the assertions.
 */
package de.lorrotec.basics.modal

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.launch
import de.lorrotec.base.waitFor
import de.lorrotec.basics.R
import de.lorrotec.base.StandInShop
import de.lorrotec.basics.RunningApp.activeScreenId
import de.lorrotec.basics.RunningApp.screen
import de.lorrotec.basics.home.HomeFragment
import de.lorrotec.app.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModalWebViewTest {

    @get:Rule
    val shop = StandInShop()

    /**
     * Runs before each test, so every launch starts with the shop running, the terms accepted and
     * the StandInShop selected.
     */
    @Before
    fun homeOfTheStandInShop() {
        shop.start()
        acceptTermsAndSelectStandIn()
    }

    /**
     * A URL outside STAND_IN_HOST, which the tests expect to open in the modal and not in
     * HomeFragment.
     */
    private val news = "https://www.example.org/news"

    /**
     * Lets the transition service handle the foreign URL and checks that the modal is active
     * before returning it; a second call, after the modal has closed, opens a fresh one.
     */
    private fun MainActivity.openModal(): ModalWebViewFragment {
        viewModel.transitionService.handleUrl(news)
        // Without idle the navigation would still be queued, and activeScreenId would not yet be
        // -11.
        idle()
        assertEquals(-11, activeScreenId)
        return screen(-11)
    }

    @Test
    fun aForeignPageOpensInTheModalWhichAnExitToTheCatalogueClosesForTheScreenBefore() {
        val activity = launch().get()
        val webView = activity.openModal().webView
        // The modal loads exactly the URL it was given, as the shadow records it.
        assertEquals(news, shadowOf(webView).lastLoadedUrl)

        // An exit path on STAND_IN_HOST with an article query, which must leave the modal rather
        // than load inside it.
        val exit = "$STAND_IN_HOST/de/de/Exit/OnlineKat?article=4711"
        // Calls the client's hook directly, as a tap on a link would, through the String overload.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, exit)
        idle()
        assertEquals(-10, activity.activeScreenId)
        // Home receives the whole exit URL, query included, under its "URL" argument.
        assertEquals(exit, activity.screen<HomeFragment>(-10).arguments?.getString("URL"))
    }

    @Test
    fun aForeignPageOpenedByALinkIntoTheAppClosesToHome() {
        // The foreign URL arrives as a VIEW intent, as a link from outside the app would deliver
        // it.
        val activity = launch(Intent(Intent.ACTION_VIEW, Uri.parse(news))).get()
        // Waits until the modal is active rather than asserting after a single idle.
        waitFor { activity.activeScreenId == -11 }
        val webView = activity.screen<ModalWebViewFragment>(-11).webView
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "$STAND_IN_HOST/de/de/Exit/OnlineKat?article=4711")
        idle()
        // Even with the modal as the first screen reached, the exit lands on home, -10.
        assertEquals(-10, activity.activeScreenId)
    }

    /**
     * Feeds a download offer to the WebView's DownloadListener as the WebView would: user agent
     * "agent", length 1000 and, by default, an empty Content-Disposition.
     */
    private fun WebView.offer(url: String, mimeType: String, contentDisposition: String = "") {
        shadowOf(this).downloadListener.onDownloadStart(url, "agent", contentDisposition, mimeType, 1000)
        idle()
    }

    @Test
    fun aPdfOpensInDrivesViewerAndOtherFilesGoToTheDownloadManager() {
        val application = RuntimeEnvironment.getApplication()
        val activity = launch().get()
        activity.openModal().webView.offer("https://www.example.org/catalogue.pdf", "application/pdf")
        // A PDF is handed to an activity in PdfHandler.GOOGLE_DRIVE_PACKAGE_NAME with the file URL
        // as its data, and the modal closes back to home.
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(PdfHandler.GOOGLE_DRIVE_PACKAGE_NAME, viewer.`package`)
        assertEquals("https://www.example.org/catalogue.pdf", viewer.dataString)
        assertEquals(-10, activity.activeScreenId)

        // another file goes to the download manager once the storage may be written
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.openModal().webView.offer("https://www.example.org/sizes.xlsx", "application/vnd.ms-excel", "attachment; filename=sizes.xlsx")
        val downloads = shadowOf(application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Exactly one request is queued after both offers, so the PDF before it never reached the
        // download manager.
        assertEquals(1, downloads.requestCount)
        assertEquals(-10, activity.activeScreenId)
    }

    /**
     * Finds the WebView by id in the fragment's view; requireView throws if the fragment has no
     * view yet.
     */
    private val ModalWebViewFragment.webView get() = requireView().findViewById<WebView>(R.id.modalWebView)
}
