/*
 * Drives the QR code scanner fragment under Robolectric without a camera. Each test starts the
 * StandInShop server, selects it and launches the app. It then opens the scanner from the workwear
 * store overview and feeds decoded codes straight into QrCodeScannerFragment.barcodeResult. The
 * helpers rely on that order: scanner casts whatever fragment is shown, so it works only while the
 * scanner is in front, and alert expects a dialog to be open. The tests cover the camera
 * permission flow, which codes are followed into the app, and barcode lookups with and without the
 * stored Basic credentials.
 */
package de.lorrotec.workwearstore.view

import android.Manifest.permission.CAMERA
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import de.lorrotec.base.AppOnStandIn
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.selectStandInShop
import de.lorrotec.base.show
import de.lorrotec.base.waitFor
import de.lorrotec.basics.RunningApp.activeScreenId
import de.lorrotec.workwearstore.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QrCodeScannerFragmentTest {

    /**
     * JUnit applies it as a rule around every test, but each test still calls start itself; the
     * barcode test passes a user and password.
     */
    @get:Rule
    val shop = StandInShop()
    private val app = AppOnStandIn()

    /**
     * A getter, not a stored value: it casts the fragment shown at the moment of the call. It
     * throws once the app has left the scanner, so call it only while the scanner is in front.
     */
    private val scanner get() = app.fragment as QrCodeScannerFragment

    /** The scanner entry of the workwear store overview. */
    private fun openScanner() {
        app.activity.show(11)
        // Adapter position 0 of the overview list is the scanner entry. The 300 ms idle lets the
        // navigation run before the caller reads the screen.
        app.find<RecyclerView>(R.id.workwearstoreRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle(300)
    }

    /** A code as the camera's decoder hands it over; waits until the app has left the scanner or shows a dialog. */
    private fun scan(content: String) {
        // Calls the decoder callback directly with a QR_CODE Result that has no raw bytes and no
        // result points, wrapped without source image data.
        scanner.barcodeResult(BarcodeResult(Result(content, null, null, BarcodeFormat.QR_CODE), null))
        // The wait ends once the screen id is no longer 112 or a dialog is up. This covers both a
        // followed code and a refused one without a fixed long wait.
        waitFor(millis = 20) { app.activity.activeScreenId != 112 || app.dialog != null }
    }

    /** The dialog's message, closed with its OK button. */
    private fun alert(): String {
        val dialog = app.dialog!!
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The OK button is the dialog's negative button. The dialog must be closed before the next
        // scan: while one is showing, scan's wait condition holds at once and would not wait for
        // the next result.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(300)
        return message
    }

    private val unknown get() = app.activity.getString(R.string.wws_qrcode_unknown_content_message)

    @Test
    fun cameraIsAskedForAndARefusalLeavesTheScannerOrPointsToTheAppSettings() {
        shop.start()
        selectStandInShop()
        app.controller = launch(millis = 300)
        openScanner()
        assertEquals(112, app.activity.activeScreenId)
        // Opening the scanner requests exactly one permission, the camera.
        assertEquals(listOf(CAMERA), shadowOf(app.activity).lastRequestedPermission.requestedPermissions.toList())

        // refused, but the system may ask again: back to the overview
        val packages = shadowOf(app.activity.packageManager)
        packages.setShouldShowRequestPermissionRationale(CAMERA, true)
        // Robolectric records the permission request but does not answer it, so the denial is
        // delivered by calling the callback by hand.
        scanner.onRequestPermissionsResult(8765, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle(300)
        assertEquals(110, app.activity.activeScreenId)

        // refused for good: only the app's system settings can allow it
        packages.setShouldShowRequestPermissionRationale(CAMERA, false)
        openScanner()
        scanner.onRequestPermissionsResult(8765, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        // Cleared so that nextStartedActivity below can only be the intent started by the dialog's
        // positive button.
        shadowOf(app.activity).clearNextStartedActivities()
        app.dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(300)
        val settings = shadowOf(app.activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings page is opened for this app's own package, given as a package: URI.
        assertEquals("package:${app.activity.packageName}", settings.dataString)

        // allowed there: after a followed code the scanner scans again on return
        shadowOf(app.activity.application).grantPermissions(CAMERA)
        // The same shop product URL that the second test shows being followed into the app.
        scan("$STAND_IN_HOST/de/de/p/jacket-1001")
        app.activity.show(11)
        assertFalse(app.find<View>(R.id.boxView).isSelected)
    }

    @Test
    fun shopUrlsOpenInTheAppWhileForeignUrlsAndOtherTextAreUnknown() {
        shop.start()
        selectStandInShop()
        app.controller = launch(millis = 300)
        openScanner()

        scan("$STAND_IN_HOST/de/de/p/jacket-1001")
        assertEquals(10, app.activity.activeScreenId)
        // The app leaves the scanner and its web view loads the scanned URL unchanged.
        assertEquals("$STAND_IN_HOST/de/de/p/jacket-1001", app.loadedUrl)

        app.activity.show(11)
        assertEquals(112, app.activity.activeScreenId)
        // The same path shape on a foreign host is refused, as is plain text. After each refusal
        // the scanner stays in front, which is checked after the last one.
        scan("https://www.example.org/jacket")
        assertEquals(unknown, alert())
        scan("jacket 1001")
        assertEquals(unknown, alert())
        // a shop page that no category knows
        scan("$STAND_IN_HOST/de/de/a/b/c/d")
        assertEquals(unknown, alert())
        assertEquals(112, app.activity.activeScreenId)
    }

    @Test
    fun barcodesAreLookedUpOnTheServerWithTheStoredBasicAuth() {
        // Started with a user and password, the shop answers only requests that carry the matching
        // Basic header, so the lookups below depend on the stored credentials.
        shop.start("preview", "secret")
        selectStandInShop()
        app.controller = launch(millis = 300)
        val preferences = koin.get<SharedPreferences>()
        // Stored under the two keys the app reads for confirmed Basic credentials. commit writes
        // synchronously, so both values are in place before the first scan.
        preferences.edit().putString("basic_auth_header_confirmed", "preview").putString("basic_auth_password_confirmed", "secret").commit()
        openScanner()

        // A plain 13-digit barcode: the app is expected to open the page the server links it to,
        // here under /workwear/.
        scan("4012345678901")
        assertEquals(10, app.activity.activeScreenId)
        assertEquals("$STAND_IN_HOST/de/de/workwear/jacket-1001", app.loadedUrl)

        // a GS1 element string: (01) article number, (21) serial number
        app.activity.show(11)
        // The server's pattern takes 13 or 14 digits after (01), with one optional leading 0
        // dropped. So 04012345678918 is looked up as 4012345678918, and the (21) serial part plays
        // no role.
        scan("(01)04012345678918(21)77")
        assertEquals(10, app.activity.activeScreenId)
        assertEquals("$STAND_IN_HOST/de/de/workwear/trousers-2002", app.fragment.arguments!!.getString("URL"))

        app.activity.show(11)
        // The server has no entry for this barcode and answers 404. The app shows that as the same
        // unknown-content message as foreign text.
        scan("4000000000006")
        assertEquals(unknown, alert())

        // without the stored password the server refuses: an error, not "not found"
        preferences.edit().remove("basic_auth_password_confirmed").commit()
        scan("4012345678901")
        assertEquals(app.activity.getString(R.string.wws_qrcode_api_error_message), alert())
    }
}
