/*
 * Declares the analytics operations the app calls, from exception reporting and screen names to
 * scan, purchase, push, deep-link, tab and social-wall events. It also has a switch to turn
 * collection on or off. The companion object holds the parameter, event, FCM and user-property key
 * strings and their flag values, so implementations and callers share one set of names.
 */
package de.lorrotec.base.analytics

import android.app.Activity

interface AnalyticsService {

    fun initializeServices()

    fun recordException(throwable: Throwable)

    fun setCurrentScreenName(activity: Activity, screenName: String)

    fun setUserProperty(name: String, value: String)

    fun trackQrCodeScan(url: String)

    fun trackDataMatrixScan(url: String)

    fun trackBarcodeScan(url: String)

    fun trackPurchase(url: String)

    fun trackScanUnknown()

    /**
     * Reaction time is passed in minutes as a Double, so fractions of a minute are kept.
     */
    fun trackPush(title: String, reactionTimeInMinutes: Double)

    fun trackNavigationSettings(item: String)

    fun trackDeepLink(origin: String, source: String, category: String)

    fun trackScreenTimeInMinutes(time: Double)

    fun trackUserSelected(tabName: String)

    fun setAnalyticsEnabled(enabled: Boolean)

    fun trackSocialWallScreenTime(screenTime: Double)

    fun trackSocialWallInteraction(type: String, url: String)

    /**
     * Nullable, so callers must handle a missing token.
     */
    val fcmToken: String?

    companion object {
        // -------------------------
        // PARAMS
        // -------------------------
        const val ATTRIBUTE_SOURCE = "source"
        const val ATTRIBUTE_ORIGIN = "origin"
        const val ATTRIBUTE_TYPE = "type"
        const val ATTRIBUTE_CATEGORY = "category"
        const val ATTRIBUTE_REACTION_TIME = "reaction_time"
        const val ATTRIBUTE_APP_SCREEN_TIME = "app_screen_time_value"
        const val ATTRIBUTE_SOCIAL_WALL_SCREEN_TIME = "sw_screen_time_value"

        const val ATTRIBUTE_LINK = "link"
        const val ATTRIBUTE_TITLE = "title"
        const val ATTRIBUTE_ITEM = "item"

        // -------------------------
        // VALUES
        // -------------------------
        const val ATTRIBUTE_ACTIVE = "1"
        // Flag values are strings, and several share them: ACTIVE and TOS_ACCEPTED are both "1",
        // INACTIVE and TOS_NOT_ACCEPTED are both "0".
        const val ATTRIBUTE_INACTIVE = "0"
        const val ATTRIBUTE_TOS_ACCEPTED = "1"
        const val ATTRIBUTE_TOS_NOT_ACCEPTED = "0"
        // Authentication state as a three-way value: "1" logged in, "2" logged out, "0" anonymous.
        // Because LOGIN equals ACTIVE, only the key tells these apart.
        const val ATTRIBUTE_LOGIN = "1"
        const val ATTRIBUTE_LOGOUT = "2"
        const val ATTRIBUTE_ANONYMOUS = "0"
    
    // -------------------------
    // EVENTS
    // -------------------------

    const val EVENT_SCAN_UNKNOWN = "scan_unknown"
    const val EVENT_SCAN_QRCODE = "scan_qrcode"

    const val EVENT_SCAN_DATA_MATRIX = "scan_datamatrix"
    const val EVENT_SCAN_BARCODE = "scan_barcode"
    const val EVENT_PURCHASE = "purchase"
    const val EVENT_NAVIGATION_SETTINGS = "navigation_settings"
    const val EVENT_SOCIAL_WALL_SCREEN_TIME = "social_wall_screen_time"
    const val EVENT_PUSH_OPEN = "push_open"
    const val EVENT_DEEPLINK = "deeplink"

    const val EVENT_APP_SCREEN_TIME = "app_screen_time"
    const val EVENT_TAB_SELECTED = "tab_selected"

    // Limit used by ellipsizeIfThresholdExceeded: a 100-character string passes unchanged, while a
    // 101-character one is handed to ellipsize with max 100.
    const val MAX_CHAR_THRESHOLD = 100
    const val EVENT_SOCIAL_WALL_INTERACTION = "social_wall_interaction"
    const val USER_PROPERTY_DATA_PRIVACY_ENABLED = "data_privacy_enabled"

    // -------------------------
    // DEFAULT FCM
    // -------------------------

    const val GOOGLE_MESSAGE_ID = "google.message_id"
    // Keys of the data FCM attaches to incoming messages, naming the message id and when it was
    // sent.
    const val GOOGLE_TIME_SENT = "google.sent_time"

    // -------------------------
    // USER PROPERTIES
    // -------------------------

    const val USER_PROPERTY_AUTHENTICATED = "authenticated"
    // The constant named COUNTRY is reported under the property name "shop".
    const val USER_PROPERTY_COUNTRY = "shop"
    const val USER_PROPERTY_LANGUAGE = "language"

    const val USER_PROPERTY_TERMS_OF_USE_ACCEPTED = "terms_of_use_accepted"
    const val USER_PROPERTY_PUSH_ENABLED = "push_enabled"
    }
}
