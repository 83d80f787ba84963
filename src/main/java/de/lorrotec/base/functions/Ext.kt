package de.lorrotec.base.functions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import de.lorrotec.base.R
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.image.ImageRequestOptions
import de.lorrotec.base.logger.Logger
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.crosslink.hasWebScheme
import de.lorrotec.base.view.retry.RetryDialogFragment
import de.lorrotec.base.view.shared.SharedViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URI
import java.net.URLDecoder
import java.util.regex.Pattern

import kotlin.math.roundToInt

import okhttp3.Headers
import okhttp3.Response

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

const val INLINE_HTML = "data:text/html;charset=utf-8;base64,"

/**
 * Helper method to avoid unwraped nullable value warnings if the null case is not handled,
 * e.g. simply throwing an exception.
 */
fun <T : Any> T?.guard(block: (T?) -> Unit): T {
    if (this == null) block(this)
    // If block returns without throwing for a null receiver, this throws NullPointerException.
    return this!!
}

/** Helper to convert dp to pixels. */
fun Float.dpToFloatPx(): Float {
    val metrics = Resources.getSystem().displayMetrics
    // 160 dpi is the 1x baseline. At 480 dpi, 10dp gives 30px.
    return this * (metrics.densityDpi / 160f)
}

/**
 * Shortens a string by replacing its middle part with dots. The string needs a content length of
 * at least [max].
 *
 * e.g. "SomeLongString".ellipsize(8) results in "So...ong".
 */
fun String.ellipsize(
    /** The amount of characters for which an ellipses should be applied. */
    max: Int
): String {
    // Needs max >= 4 and length >= max, or substring throws. For max 8: characters 0..1, "...",
    // then 5..7, so the result is always max long.
    val beginningCharCount = max / 2 - 2
    val beginning = substring(0, beginningCharCount)
    val endingCharCount = max / 2 + 1
    val end = substring(endingCharCount, max)
    return "${beginning}...${end}"
}

/** Checks if the value is a valid number (Nan and Infinite checks). */
fun Float.invalidNumber(): Boolean = isNaN() || isInfinite()

/**
 * Simple wrapper function to support the kotlin idiom where everything seems to be an object
 */
fun Disposable.disposedBy(disposables: CompositeDisposable) {
    disposables.add(this)
}

fun Bundle.flatCopy(): Bundle = Bundle(this)

/**
 * BigDecimal(Double) takes the exact binary value, so 1.005.round(2) gives 1.0, not 1.01.
 */
fun Double.round(digits: Int): Double =
    BigDecimal(this).setScale(digits, RoundingMode.HALF_EVEN).toDouble()

fun Double.msToSeconds(): Double = this / 1000

/**
 * For example, 90.0 gives 1.5.
 */
fun Double.secondsToMinutes(): Double = this / 60.0

fun Double.msToMinutes(): Double = msToSeconds().secondsToMinutes()

fun String.getUrlWithoutQueryPart(): String =
    try {
        val fixedUrl = replace(" ", "%20")
        val uri = URI(fixedUrl)
        val newUri =
            URI(
                uri.scheme,
                uri.authority,
                uri.path,
                null, // Ignore the query part of the input url
                uri.fragment
            )
        newUri.toString()
    } catch (e: Throwable) {
        Logger.e("getUrlWithoutQueryPart", e.toString())
        this
    }

/**
 * Fill parameter DSL getters.
 */
fun DefinitionParameters.fragment(): Fragment = this.values.first { it is Fragment } as Fragment

/**
 * The getters above throw NoSuchElementException when no matching value was passed. Check with
 * these first.
 */
fun DefinitionParameters.hasFragment(): Boolean =
    this.values.any { it is Fragment }

fun DefinitionParameters.activityContext(): AppCompatActivity =
    this.values.first { it is AppCompatActivity } as AppCompatActivity

fun DefinitionParameters.hasActivityContext(): Boolean =
        this.values.any { it is AppCompatActivity }

fun DefinitionParameters.sharedViewModel(): SharedViewModel =
    this.values.first { it is SharedViewModel } as SharedViewModel

fun DefinitionParameters.parentTransitionService(): TransitionService =
    this.values.first { it is TransitionService } as TransitionService

fun DefinitionParameters.imageRequestOptions(): ImageRequestOptions? =
    this.values.mapNotNull { it as? ImageRequestOptions }.firstOrNull()

/**
 * Attempt to spawn an intent to view an url.
 */
fun URI.intentForExternalDestination(): Intent =
    Intent(Intent.ACTION_VIEW, Uri.parse(this.toString()))

fun String.hasWebScheme(): Boolean = startsWith("http://") || startsWith("https://")

/**
 * Attempt to spawn an intent to view an url if it contains a scheme that is neither http nor https.
 */
fun String.intentForExternalDestination(): Intent =
    Intent(
        Intent.ACTION_VIEW,
        Uri.parse(this.ensureUriDecodedIfNotWebScheme())
    )

/**
 * Try to immitate the "open with" notification on android, including all apps which support the
 * given action on the intent passed as receiver, but remove the own app from the options.
 */
fun Intent.excludeSelf(activity: Activity): Intent? {
    // We need Intents with http/https scheme for finding the matching activities.
    val searchForWebApps =
        Intent().apply {
            // The probe always uses a fixed https address so that browsers are found even when the
            // receiver's data has another scheme.
            action = this@excludeSelf.action
            data = Uri.parse("https://www.google.de")
        }

    // get all installed activities that can handle web urls
    val candidates = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // On API 33 and later only activities that accept CATEGORY_DEFAULT are listed; older
        // levels query with no flags.
        activity.packageManager.queryIntentActivities(
            searchForWebApps,
            PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
        ).orEmpty()
    } else {
        @Suppress("DEPRECATION")
        activity.packageManager.queryIntentActivities(
            searchForWebApps,
            0
        )
    }
    val intents = ArrayList<Intent>()

    // mimic chooser to make us look like other apps on this device
    for (app in candidates) {
        val packageName = app.activityInfo.packageName
        if (packageName != activity.packageName) {
            intents.add(
                Intent(searchForWebApps).also {
                    it.setPackage(packageName)
                    // Each copy keeps the probe's action but carries the receiver's own data, not
                    // the probe address.
                    it.data = data
                }
            )
        }
    }

    return when {
        intents.size == 1 -> intents.first()
        intents.isNotEmpty() -> {
            // The first candidate becomes the chooser target and the rest go in as initial
            // intents. Null means only this app can handle the action.
            val chooser = Intent.createChooser(intents.removeAt(0), null)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
            chooser
        }
        else -> null
    }
}

/**
 * Decodes the url, but preserves the already-encoded escape sequences for web schemes
 * (http and https).
 */
fun String.ensureUriDecodedIfNotWebScheme(): String {
    if (hasWebScheme()) {
        return this
    }

    // Web URLs keep their escapes. Other schemes are decoded, e.g. "mailto:a%40b" becomes
    // "mailto:a@b", and a "+" stays (tel:+49...). Malformed "%" sequences throw.
    val decoded = URLDecoder.decode(replace("+", "%2B"), "UTF-8")
    return if (this == decoded) this else decoded
}

/**
 * Helper property to ensure view actions are only executed if all required properties are ok, thus
 * preventing early app crashes.
 */
fun Fragment.isAvailableAndVisible() =
    !isHidden && isAdded && view != null && !isStateSaved

fun Fragment.showRetryDialog(onRetryAccepted: () -> Unit) {
    // Showing a dialog after state is saved throws, so the call is skipped then.
    if (!isAvailableAndVisible()) return

    // Reusing the tagged dialog keeps repeated calls from stacking dialogs. Only the latest
    // callback stays attached.
    val fragment =
        this.childFragmentManager.findFragmentByTag(RetryDialogFragment.TAG) as? RetryDialogFragment
            ?: RetryDialogFragment().apply { show(this@showRetryDialog.childFragmentManager, RetryDialogFragment.TAG) }

    fragment.onRetryAccepted = onRetryAccepted
}

fun Resources.getStatusBarHeight(): Float {
    // An identifier of 0 means the dimension is absent, which yields 0f.
    return getIdentifier("status_bar_height", "dimen", "android")
        .takeIf { it > 0 }
        ?.let(this::getDimension)
        ?: 0f
}

fun Resources.getNavigationBarHeight(): Float {
    return getIdentifier("navigation_bar_height", "dimen", "android")
        .takeIf { it > 0 }
        ?.let(this::getDimension)
        ?: 0f
}

fun isProductionBuild() = Endpoints.BUILD_PRODUCTION == "production"

fun isPreviewBuild() =
    "production" == Endpoints.BUILD_QA || "production" == Endpoints.BUILD_PREV_STA

@Suppress("ThrowsCount")
fun Response.webViewResponse(mimeType: String) =
    WebResourceResponse(
        mimeType,
        "UTF-8",
        code,
        code.reasonPhrase(),
        headers.toMap(),
        body!!.byteStream()
    )

fun Headers.toMap(): Map<String, String> = mutableMapOf<String, String>().apply {
    for (headerName in this@toMap.names()) {
        // WebResourceResponse takes one value per header name, so repeated values are joined.
        val headerValue = this@toMap.values(headerName).joinToString(";")
        put(headerName, headerValue)
    }
}

fun String.ensureValidProductionUrl(): String {
    val host = URI.create(this).host
    if (host != "shop.example") {
        return this
    }

    return this.replace("http://shop.example", "http://www.shop.example")
        .replace("https://shop.example", "https://www.shop.example")
}

fun String.removeQuotes(): String {
    // Drops the first and last character whatever they are. Shorter than two characters throws.
    return substring(1, length - 1)
}

fun String?.isEmptyOrInvalidJsString() =
    this == null || this == "null" || isEmpty() || this == "\"\""

fun isEmulator(): Boolean =
    Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
            || Build.PRODUCT == "google_sdk"

fun Context.resolveUserAgent(): String {

    val strippedVersionName = strippedVersionName

    return if (isEmulator()) {
        // fixed user agent on emulators
        "Mozilla/5.0 (Linux; Android 8.0.0; Nexus 5X Build/OPR4.170623.006) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Mobile Safari/537.36 e.s. App/$strippedVersionName"
    } else {
        // get user agent via webview
        val webView = WebView(applicationContext)
        // Only the string is needed, so the WebView is destroyed at once.
        val defaultUserAgent = webView.settings.userAgentString
        webView.destroy()
        "$defaultUserAgent e.s. App/$strippedVersionName"
    }
}

val Context.strippedVersionName: String
    get() {
        val versionName = this.packageManager.getPackageInfo(packageName, 0).versionName
        Pattern.compile("^(\\d+\\.\\d+\\.\\d+).*").matcher(versionName).apply {
            find()
            // A versionName without three dotted numbers makes group(1) throw. For example,
            // "4.12.0-beta" gives "4.12.0".
            return group(1)
        }
    }

/**
 * Remove a trailing slash, if found.
 */
fun String.stripTrailingSlashIfFound(): String =
    if (length <= 1 || !endsWith("/")) this else stripTrailingSlash()

/**
 * Removes only one slash, so "a//" becomes "a/". A lone "/" is kept by the caller.
 */
private fun String.stripTrailingSlash(): String =
    this.substring(0, this.length - 1)

fun String.isInlineHtml(): Boolean = this == INLINE_HTML

/**
 * Checks if the app runs in unit test mode under Robolectric.
 */
fun isRobolectric(): Boolean {
    return Build.FINGERPRINT.contains("robolectric")
}

fun footerView(context: Context): View = FrameLayout(context).also {
    it.layoutParams = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT,
        RecyclerView.LayoutParams.WRAP_CONTENT
    )

    // Half of 80dp is 40dp, which is 120px at 480 dpi, on top and bottom.
    val spacing = 80f.dpToFloatPx().times(.5f).roundToInt()
    it.setPadding(0, spacing, 0, spacing)
}

fun View.centerInPhoneWindow() {

    val screenOffsetTop = (context.resources.getStatusBarHeight())
    val toolbarHeightPixelsFl = TypedValue().run {
        context.theme.resolveAttribute(R.attr.actionBarSize, this, true)
        TypedValue.complexToDimension(data, Resources.getSystem().displayMetrics)
    }
    val viewMarginTop = screenOffsetTop + toolbarHeightPixelsFl

    val viewMarginBottom = if (context.phoneWindowHasSoftKeys()) {
        context.resources.getNavigationBarHeight()
    } else {
        0f
    }

    // Swapped offsets shift the view so that it is centered in the whole phone window
    (layoutParams as ViewGroup.MarginLayoutParams).let {
        // Top gets the navigation bar height and bottom gets status bar plus toolbar. For example,
        // a 24dp status bar and a 56dp toolbar give an 80dp bottom margin.
        it.setMargins(it.leftMargin, viewMarginBottom.roundToInt(), it.rightMargin, viewMarginTop.roundToInt())
        // Assigning layoutParams again makes the view lay itself out with the new margins.
        layoutParams = it
    }
}

private fun Context?.getActivity(): Activity? {
    if (this == null) return null
    if (this is ContextWrapper) {
        var activity: Activity? = null
        // Walks the ContextWrapper chain until an Activity is found. Non-wrapper contexts give
        // null.
        if (this is Activity) {
            activity = this
        }
        if (activity == null) {
            activity = baseContext.getActivity()
        }

        return activity
    }

    return null
}

fun Context.phoneWindowHasSoftKeys() : Boolean {
    // With no Activity behind the context, soft keys are assumed.
    val display = getActivity()?.windowManager?.defaultDisplay ?: return true

    val realDisplayMetrics = DisplayMetrics()
    display.getRealMetrics(realDisplayMetrics)

    val realHeight = realDisplayMetrics.heightPixels
    val realWidth = realDisplayMetrics.widthPixels

    val displayMetrics = DisplayMetrics()
    display.getMetrics(displayMetrics)

    val displayHeight = displayMetrics.heightPixels
    val displayWidth = displayMetrics.widthPixels

    // Real metrics include system decorations, so any difference means part of the screen is taken
    // by them.
    return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
}

/**
 * Lazily resolves an instance of [T] from the scope returned by [scopeProvider].
 */
inline fun <reified T : Any> lazyInject(
    noinline scopeProvider: () -> Scope,
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): Lazy<T> {
    // scopeProvider runs only on first access, so the scope may appear after this declaration.
    return lazy { scopeProvider().get(T::class, qualifier, parameters) }
}

fun authHeader(userName: String, password: String): String {
    val authHeaderValue = "$userName:$password"

    // NO_WRAP keeps line breaks out of the header value. For example, "a:b" gives "Basic YTpi".
    return "Basic ${Base64.encodeToString(authHeaderValue.encodeToByteArray(), Base64.NO_WRAP)}"
}

fun normalize(min: Float, max: Float, value: Float, targetMin: Float, targetMax: Float): Float =
    (targetMax - targetMin) * (value - min) / (max - min) + targetMin

fun Int.reasonPhrase(): String =
    when {
        // WebResourceResponse rejects an empty reason phrase, so every code maps to some text.
        this in 200..299 -> "OK"
        this == 404 -> "Not Found"
        this == 500 -> "Internal Server Error"
        else -> "Unknown"
    }
