/*
 * Opens LicenseActivity from MainActivity and checks the screen-name analytics call, the menu
 * fragment's fade-in and the version in the first row. It then opens one library's licence text in
 * the WebView and presses back twice, first to the menu and then to MainActivity.
 */
package de.lorrotec.app.license

import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.lorrotec.app.R
import de.lorrotec.app.RecordingApp
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = RecordingApp::class)
class LicenseActivityTest {

    private val app get() = RuntimeEnvironment.getApplication() as RecordingApp

    @Test
    fun licenceScreenFadesInWithVersionAndLibrariesShowsTheirTextsAndGoesBackToTheApp() {
        acceptTermsAndSelectStandIn()
        val main = launch().get()
        main.showLicenseActivity()
        // Robolectric only records the started intent, so the activity is built from that intent
        // here.
        val licence = Robolectric.buildActivity(LicenseActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        assertTrue("setCurrentScreenName[License]" in app.analytics)

        val menu = licence.supportFragmentManager.findFragmentById(R.id.licenseContainer)!!
        // getEnterAnim is not public, so it is read by reflection to see the animation set on the
        // fragment.
        val enterAnim = Fragment::class.java.getDeclaredMethod("getEnterAnim").apply { isAccessible = true }
        assertEquals(R.anim.fade_in, enterAnim.invoke(menu))
        val list = licence.findViewById<RecyclerView>(R.id.licenseRecyclerView)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.licenseListItemTitleTextView) }
        assertTrue(rows[0].text.toString(), rows[0].text.contains("1.0.0"))
        rows.first { it.text == "Firebase-Messaging" }.performClick()
        idle()

        // The WebView is given the text as data, not as a URL, so its last loaded data is compared
        // with the asset file.
        val text = licence.assets.open("license/firebase-messaging.license").reader().readText()
        assertEquals(text, shadowOf(licence.findViewById<WebView>(R.id.licenseWebView)).lastLoadData.data)
        licence.onBackPressed()
        idle()
        assertEquals(menu, licence.supportFragmentManager.findFragmentById(R.id.licenseContainer))
        // The second back press, from the menu, starts MainActivity.
        licence.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(licence).nextStartedActivity.component!!.className)
    }
}
