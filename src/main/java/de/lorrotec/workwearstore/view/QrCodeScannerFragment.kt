/*
 * Scans QR, Code 128 and Data Matrix codes with the camera and routes each decoded text either as
 * a URL or as a product barcode lookup. Lifecycle callbacks ask for camera permission in onStart,
 * resume and pause the BarcodeView, and restart continuous decoding when no dialog is open. A
 * decoded result stops decoding and starts a main-thread coroutine that marks the box view, waits
 * 250 ms and then sorts the text: shop URLs go to transitionService, digit-only or element strings
 * go through the view model, and anything else shows an alert. The isDecoding and dialogDisplayed
 * flags are shared state, and each failure alert's OK button calls resetScanner to start decoding
 * again.
 */
package de.lorrotec.workwearstore.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.transition.TransitionManager
import android.util.Patterns
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory

import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.ellipsizeIfThresholdExceeded
import de.lorrotec.base.functions.ensureValidProductionUrl
import de.lorrotec.base.functions.getUrlWithoutQueryPart
import de.lorrotec.base.functions.isAvailableAndVisible
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.transition.TransitionResult
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.CrosslinkableFragment
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.meta.WORKWEARSTORE_QR_CODE_ID
import de.lorrotec.workwearstore.R
import de.lorrotec.workwearstore.api.QrCodeModel

import java.net.URISyntaxException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class QrCodeScannerFragment : CrosslinkableFragment(), BarcodeCallback {

    /**
     * True while a dialog raised here is showing; onResume and onHiddenChanged check it so
     * decoding does not restart behind the dialog.
     */
    private var dialogDisplayed = false
    /**
     * Holds the current result-handling coroutine so it can be cancelled before a new one starts
     * and in onDestroyView.
     */
    private var handleResultCodeJob: Job? = null
    /**
     * Set to true by initQRCodeScanner and resetScanner, and to false as soon as a barcode
     * arrives.
     */
    private var isDecoding = false

    private val viewModel: QrCodeViewModel by viewModel {
        parametersOf(sharedViewModel)
    }

    private val analyticsService: AnalyticsService by inject()
    private val serverUrl: String by inject(named("endpointServerUrl"))
    private val urlCategorizer: UrlCategorizer by inject()
    /**
     * Both getters look the view up again on every access through requireView, so they throw if
     * used while the fragment has no view.
     */
    private val wwsBarcodeView get() = requireView().findViewById<BarcodeView>(R.id.wwsBarcodeView)
    private val boxView get() = requireView().findViewById<View>(R.id.boxView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.workwearstore_qrcode_scanner, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
    }

    private fun setupView() {
        initQRCodeScanner()
    }

    private fun initQRCodeScanner() {
        // decodeContinuous keeps calling barcodeResult until stopDecoding is called.
        wwsBarcodeView.decoderFactory = DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.DATA_MATRIX))
        wwsBarcodeView.decodeContinuous(this)
        isDecoding = true
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so after the user returns from the settings screen the permission
        // is checked again.
        checkPermissionAndOpenCamera()
    }

    override fun onResume() {
        super.onResume()
        wwsBarcodeView.resume()
        // Restart decoding if it was stopped and no dialog is open
        if (!isDecoding && !dialogDisplayed) {
            resetScanner()
        }
    }

    override fun onPause() {
        super.onPause()
        wwsBarcodeView.pause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The fragment is shown again; decoding restarts only if it was stopped and no alert is
        // open.
        if (!hidden && !dialogDisplayed) {
            if (!isDecoding) {
                resetScanner()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            INTENT_REQUEST_CODE_PERMISSION_CAMERA -> {
                // An empty result array means the request was interrupted, so it is passed to
                // super.
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // We do have permission and can use the camera
                        wwsBarcodeView.resume()
                    } else {
                        // After a denial, a false rationale flag means the system will not ask
                        // again, so the dialog offers the settings screen; otherwise the user is
                        // sent back.
                        if (permissionDeniedPermanently(Manifest.permission.CAMERA)) {
                            showScannerNeedsCameraPermissionDialog()
                        } else {
                            findCrosslinkContainer()?.dispatchHandleBackPress()
                        }
                    }
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun checkPermissionAndOpenCamera() {
        activity?.let {
            if (isGranted(Manifest.permission.CAMERA, it)) {
                wwsBarcodeView.resume()
            } else {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), INTENT_REQUEST_CODE_PERMISSION_CAMERA)
            }
        }
    }

    private fun showScannerNeedsCameraPermissionDialog() {
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(R.string.scanner_camera_permission_denied_title)
                setMessage(R.string.scanner_camera_permission_denied_message)
                setPositiveButton(R.string.scanner_navigate_to_settings) { _, _ ->
                    dialogDisplayed = false
                    openApplicationSettings()
                }
                setNegativeButton(R.string.close) { _, _ ->
                    dialogDisplayed = false
                    navigateBack()
                }
                setCancelable(false)
                // Neither back nor an outside touch closes the dialog, so only the two buttons
                // dismiss it, and each one clears dialogDisplayed.
                show().setCanceledOnTouchOutside(false)
            }
            dialogDisplayed = true
        }
    }

    private fun navigateBack() {
        findCrosslinkContainer()?.dispatchHandleBackPress()
    }

    private fun permissionDeniedPermanently(permission: String): Boolean {
        return activity?.let {
            // With no activity, let yields null and null != false is true, so the permission
            // counts as permanently denied.
            !ActivityCompat.shouldShowRequestPermissionRationale(it, permission)
        } != false
    }

    private fun openApplicationSettings() {
        activity?.let {
            with(Intent()) {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package URI makes the settings screen open on this app's details.
                data = Uri.fromParts("package", it.packageName, null)
                it.startActivity(this)
            }
        }
    }

    private fun isGranted(permission: String, activity: FragmentActivity): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun barcodeResult(result: BarcodeResult?) {
        // A null result is ignored, and a result with null text is only logged.
        result ?: return
        result.text?.let { text ->
            wwsBarcodeView.stopDecoding()
            isDecoding = false
            handleResultCodeJob?.cancel()
            handleResultCodeJob = GlobalScope.launch(Dispatchers.Main) {
                handleResult(text)
            }
        } ?: Logger.e(LOG_TAG, "Barcode could not be read: content is null")
    }

    private suspend fun handleResult(content: String) {
        boxView.isSelected = true
        performHapticFeedback()

        // The short pause lets the selection state and haptic feedback show before the result is
        // acted on.
        delay(250)

        // After the delay the fragment may be detached or hidden; returning leaves isDecoding
        // false, so onResume or onHiddenChanged restart scanning later.
        if (!isAvailableAndVisible()) {
            return
        }
        // toUrl returns null for text that is not a URL, so url is non-null only when
        // isUrl(content) is true.
        val url = toUrl(content)?.ensureValidProductionUrl()
        if (isUrl(content)) {
            // Foreign or external links are not opened from the scanner; they get the
            // unknown-content alert instead.
            if (url != null && !urlCategorizer.categorize(url).isForeignOrExternal()) {
                handleUrlContent(url)

                // Analytics gets the URL without its query part, ellipsized once it passes the
                // threshold.
                val ellipsizedUrl = url.getUrlWithoutQueryPart().ellipsizeIfThresholdExceeded()
                analyticsService.trackQrCodeScan(ellipsizedUrl)
            } else {
                boxView.isSelected = false
                showAlertForFailedScan(message = R.string.wws_qrcode_unknown_content_message)
                analyticsService.trackScanUnknown()
            }
        } else {
            // Text that is not a URL, such as "4006381333931", is tried as a barcode.
            tryHandleAsNumericContent(content)
        }
    }

    private fun toUrl(url: String): String? {
        if (!isUrl(url)) return null
        val scheme = Uri.parse(url).scheme
        return adjustBaseUrl(
            if (scheme.isNullOrEmpty()) "https://$url"
            else url
        )
    }

    private fun performHapticFeedback() {
        boxView.performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING or HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
        )
    }

    private fun resetScanner() {
        wwsBarcodeView.decodeContinuous(this@QrCodeScannerFragment)
        isDecoding = true
        // Clears the highlight that handleResult set on the box.
        boxView.isSelected = false
    }

    /**
     * matchEntire needs the whole string to be digits, so "12a" and "" fail.
     */
    private fun isNumeric(content: String) = CHECK_NUMERIC_REGEX.matchEntire(content) != null

    /**
     * The "(21)" check does not care about position, only that it appears somewhere.
     */
    private fun isElementString(content: String) = content.startsWith("(01)") && content.contains("(21)")

    @Throws(URISyntaxException::class)
    private suspend fun tryHandleAsNumericContent(content: String) {
        if (isNumeric(content) || isElementString(content)) {
            val result = viewModel.findProductForBarcode(content)

            // The lookup suspends, so the fragment's state is checked again before any view is
            // touched.
            if (!isAvailableAndVisible()) {
                return
            }

            when (result) {
                is QrCodeModel.Valid -> {
                    boxView.isSelected = false
                    transitionTo(result.link)

                    val ellipsizedUrl =
                        result.link.getUrlWithoutQueryPart().ellipsizeIfThresholdExceeded()
                    // A digit-only string counts as a barcode scan; a matching element string
                    // counts as a Data Matrix scan.
                    if (isNumeric(content)) analyticsService.trackBarcodeScan(ellipsizedUrl)
                    else if (isElementString(content)) analyticsService.trackDataMatrixScan(ellipsizedUrl)
                }
                is QrCodeModel.NotFound -> {
                    boxView.isSelected = false
                    showAlertForFailedScan(message = R.string.wws_qrcode_unknown_content_message)
                    analyticsService.trackScanUnknown()
                }
                is QrCodeModel.Error -> {
                    boxView.isSelected = false
                    Logger.e(LOG_TAG, result.exception.toString())
                    showAlertForFailedScan(R.string.wws_qrcode_api_error_title, R.string.wws_qrcode_api_error_message)
                }
            }
        } else {
            // The content is not a URL, not all digits and not an element string.
            showAlertForFailedScan(message = R.string.wws_qrcode_unknown_content_message)
            analyticsService.trackScanUnknown()
            Logger.e(LOG_TAG, "Undetectable content: $content")
        }
    }

    private fun handleUrlContent(url: String) {
        // Animates the layout change of the box's parent while the transition is handled.
        TransitionManager.beginDelayedTransition(boxView.parent as ViewGroup)

        transitionTo(url)
    }

    private fun transitionTo(url: String) {
        // Links from the product lookup reach this method without the foreign or external check
        // done in handleResult, so the category is checked here as well.
        val category = urlCategorizer.categorize(url)
        // Unknown destinations are reported like unknown content; its OK button restarts the scanner.
        if (category == Category.Unknown) {
            boxView.isSelected = false
            showAlertForFailedScan(message = R.string.wws_qrcode_unknown_content_message)
            return
        }

        if (category == Category.External) {
            boxView.isSelected = false
        }

        val result = transitionService.handleUrl(url, WORKWEARSTORE_QR_CODE_ID)
        // If transitionService does not handle the URL, scanning restarts at once without an
        // alert.
        if (result != TransitionResult.Handled) {
            resetScanner()

            Logger.e(LOG_TAG, "Unknown destination for: $url")
        }
    }

    private fun showAlertForFailedScan(
        title: Int? = null,
        message: Int
    ) {
        activity?.let {
            // A missing title id is passed on as an empty title, so the dialog shows only the
            // message.
            val titleString = title?.let { resId -> it.getString(resId) } ?: ""
            val messageString = it.getString(message)
            showAlertForFailedScan(titleString, messageString)
        }
    }

    private fun showAlertForFailedScan(
        title: String? = null,
        message: String
    ) {
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(title)
                setMessage(message)
                setCancelable(false)
                // The only button clears the flag and restarts decoding.
                setNegativeButton(R.string.wws_alert_ok) { _, _ ->
                    dialogDisplayed = false
                    resetScanner()
                }
                show()
            }

            dialogDisplayed = true
        }
    }

    /**
     * Patterns.WEB_URL also accepts addresses with no scheme, which is why toUrl adds https.
     */
    private fun isUrl(url: String) = Patterns.WEB_URL.matcher(url).matches()

    /**
     * replace is case-sensitive, so both spellings of the sta host are listed, and each match is
     * rewritten to serverUrl.
     */
    private fun adjustBaseUrl(url: String) =
        url.replace("https://www-preview.shop.example", serverUrl)
            .replace("https://www-preview-sta.shop.example", serverUrl)
            .replace("https://www-preview-STA.shop.example", serverUrl)
            .replace("https://www.shop.example", serverUrl)

    override fun onDestroyView() {
        // The coroutine reaches views through requireView, so it is cancelled before the view is
        // destroyed.
        handleResultCodeJob?.cancel()
        viewModel.stopLoading()

        super.onDestroyView()
    }

    override val requiresInternetConnectivity = false

    override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {
        // Not used
    }

    companion object {
        /**
         * Request code for the camera permission request, matched in onRequestPermissionsResult.
         */
        const val INTENT_REQUEST_CODE_PERMISSION_CAMERA = 8765

        @JvmStatic
        val LOG_TAG = "QrCodeScannerFragment"

        @JvmStatic
        val CHECK_NUMERIC_REGEX = Regex("[0-9]+")
    }

}
