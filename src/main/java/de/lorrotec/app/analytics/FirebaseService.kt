/*
 * Sends the app's analytics events, user properties and exceptions to Firebase Analytics and
 * Crashlytics, gated by the stored opt-in in AnalyticsSettings. initializeServices is meant to run
 * first. It turns on Crashlytics collection and sets Analytics collection to the stored flag. When
 * notifications are enabled, it also starts an asynchronous messaging-token fetch in preview
 * builds. The token is kept in a private field and exposed read-only as fcmToken, which stays null
 * until that fetch succeeds. Each track method checks the flag at call time and builds its event
 * parameters with a small inline Bundle helper.
 */
package de.lorrotec.app.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import de.lorrotec.app.BuildConfig
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.AnalyticsSettings
import de.lorrotec.base.functions.isRobolectric
import de.lorrotec.base.logger.Logger

class FirebaseService(
    private val context: Context,
    private val settings: AnalyticsSettings,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val firebaseCrashlytics: FirebaseCrashlytics
) : AnalyticsService {

    companion object {
        @JvmStatic
        val LOG_TAG = FirebaseService::class.java.simpleName
    }

    /**
     * Written only by the messaging completion listener on success with a non-empty result. It
     * stays null in non-preview builds, under Robolectric, or when notifications were off at
     * initialization.
     */
    private var token: String? = null
    override val fcmToken: String? get() {
        return token
    }

    override fun initializeServices() {
        // Notification state is read only here, so enabling notifications later fetches no token
        // until initializeServices runs again.
        if (settings.areNotificationsEnabled()) {
            logInstanceIdToken()
        }
        // Crashlytics collection is enabled regardless of the analytics opt-in, and
        // recordException has no gate either.
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true)
        firebaseAnalytics.setAnalyticsCollectionEnabled(settings.isAnalyticsEnabled())
    }

    private fun logInstanceIdToken() {
        // The token is fetched only in preview builds that are not running under Robolectric.
        if (BuildConfig.IS_PREVIEW && !isRobolectric()) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful || task.result == null || TextUtils.isEmpty(task.result)) {
                    return@addOnCompleteListener
                }
                token = task.result

                Logger.d(LOG_TAG, task.result!!)
            }
        }
    }

    /**
     * Sets both the live collection switch and the persisted flag, so initializeServices applies
     * the same choice again after a restart.
     */
    override fun setAnalyticsEnabled(enabled: Boolean) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled)
        settings.setAnalyticsEnabled(enabled)
    }

    /**
     * With analytics off, the property is dropped rather than kept for later.
     */
    override fun setUserProperty(name: String, value: String) {
        if (settings.isAnalyticsEnabled()) {
            firebaseAnalytics.setUserProperty(name, value)
        }
    }

    override fun recordException(throwable: Throwable) {
        firebaseCrashlytics.recordException(throwable)
    }

    /**
     * Creates a fresh Bundle and lets the lambda fill it. For example, bundleOf {
     * it.putString("item", "home") } yields a Bundle with the single key "item".
     */
    private inline fun bundleOf(crossinline keyValuePairs: (Bundle) -> Unit) =
        Bundle().apply { keyValuePairs(this) }


    /**
     * The time is sent twice, under the generic "value" key and under an event-specific key.
     * trackSocialWallScreenTime follows the same pattern.
     */
    override fun trackScreenTimeInMinutes(time: Double) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "app_screen_time", bundleOf {
                it.putDouble("value", time)
                it.putDouble("app_screen_time_value", time)
            }
        )
    }

    override fun trackDeepLink(origin: String, source: String, category: String) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "deeplink", bundleOf {
                it.putString("origin", origin)
                it.putString("source", source)
                it.putString("category", category)
            }
        )
    }

    override fun trackUserSelected(tabName: String) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "tab_selected", bundleOf {
                it.putString("item", tabName)
            }
        )
    }

    override fun trackPush(title: String, reactionTimeInMinutes: Double) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "push_open", bundleOf {
                it.putString("title", title)
                it.putDouble("reaction_time", reactionTimeInMinutes)
            }
        )
    }

    override fun trackSocialWallScreenTime(screenTime: Double) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "social_wall_screen_time", bundleOf {
                it.putDouble("value", screenTime)
                it.putDouble("sw_screen_time_value", screenTime)
            }
        )
    }

    override fun trackSocialWallInteraction(type: String, url: String) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "social_wall_interaction", bundleOf {
                it.putString("type", type)
                it.putString("link", url)
            }
        )
    }

    override fun trackNavigationSettings(item: String) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "navigation_settings", bundleOf {
                it.putString("item", item)
            }
        )
    }

    /**
     * Logged with no parameter Bundle.
     */
    override fun trackScanUnknown() {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "scan_unknown", null
        )
    }

    override fun trackBarcodeScan(url: String) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "scan_barcode", bundleOf {
                it.putString("link", url)
            }
        )
    }

    override fun trackDataMatrixScan(url: String) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "scan_datamatrix", bundleOf {
                it.putString("link", url)
            }
        )
    }

    override fun trackQrCodeScan(url: String) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "scan_qrcode", bundleOf {
                it.putString("link", url)
            }
        )

    }

    override fun trackPurchase(url: String) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.logEvent(
            "purchase", bundleOf {
                it.putString("link", url)
            }
        )
    }

    /**
     * Gated like the events, so with analytics off the screen name is not reported.
     */
    override fun setCurrentScreenName(activity: Activity, screenName: String) {
        if (!settings.isAnalyticsEnabled()) return
        firebaseAnalytics.setCurrentScreen(activity, screenName, null)
    }
}
