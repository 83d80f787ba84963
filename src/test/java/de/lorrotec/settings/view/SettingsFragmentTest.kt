/*
 * Checks the settings screen. show(15) loads a list whose first row is the notification switch,
 * followed by the country and language rows and by groups from the server. A tap on a row opens a
 * further level, whose first item is a ParentSettingsModel, or opens a page in the shop or the
 * detail screen. The items and row helpers read the adapter's models and its laid-out view
 * holders, and openSettings and openLevel wait for the new list before a test goes on. retry
 * drives the dialog shown after a failed fetch, and recordUserProperties swaps the Koin
 * AnalyticsService for a delegate that records user properties before forwarding them.
 */
package de.lorrotec.settings.view

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import de.lorrotec.base.AppOnStandIn
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.AnalyticsSettings
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.selectStandInShop
import de.lorrotec.base.show
import de.lorrotec.base.waitFor
import de.lorrotec.basics.RunningApp.activeScreenId
import de.lorrotec.settings.R
import de.lorrotec.settings.databinding.GroupSettingsItemBinding
import de.lorrotec.settings.service.GroupSettingsModel
import de.lorrotec.settings.service.LanguageSettingsModel
import de.lorrotec.settings.service.NotificationSettingsModel
import de.lorrotec.settings.service.ParentSettingsModel
import de.lorrotec.settings.service.PrivacySettingsModel
import de.lorrotec.settings.service.SettingsModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    @get:Rule
    val shop = StandInShop()
    private val app = AppOnStandIn()

    /**
     * A getter, so each use looks the view up again and finds the current list after recreate or
     * navigation.
     */
    private val list get() = app.find<RecyclerView>(R.id.settingsRecyclerView)
    private val items: List<SettingsModel>
        get() = (list.adapter as SettingsAdapter<*>).let { adapter -> (0 until adapter.dataCount).map { adapter.getItemAtPosition(it) } }

    /**
     * Works only for positions with a laid-out view holder; otherwise !! throws.
     */
    private fun row(position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun openSettings() {
        // Waits for the first non-empty list.
        app.activity.show(15)
        waitFor(millis = 20) { items.isNotEmpty() }
    }

    /** A tap on a row that opens the next level, whose list comes from the cached answer. */
    private fun openLevel(position: Int) {
        row(position).performClick()
        // The new level is recognised by its first item being a ParentSettingsModel.
        waitFor(millis = 20) { items.firstOrNull() is ParentSettingsModel }
    }

    private val retryDialog
        get() = (app.fragment.childFragmentManager.findFragmentByTag("RetryDialog") as? DialogFragment)?.dialog?.takeIf { it.isShowing } as AlertDialog?

    private fun retry() {
        retryDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Leaves 300 ms for the repeated fetch to run.
        idle(300)
    }

    /** The user properties that the app reports, seen on their way to the analytics service. */
    private val userProperties = mutableMapOf<String, String>()

    private fun recordUserProperties() {
        val analytics = koin.get<AnalyticsService>()
        // override = true replaces the existing single, so objects that fetch the service from
        // Koin afterwards get the recorder; tests call this before opening settings.
        loadKoinModules(module(override = true) {
            single<AnalyticsService> {
                // Kotlin delegation forwards every other member to the original service.
                object : AnalyticsService by analytics {
                    override fun setUserProperty(name: String, value: String) {
                        // Keeps only the last value reported for each name.
                        userProperties[name] = value
                        analytics.setUserProperty(name, value)
                    }
                }
            }
        })
    }

    @Test
    fun listFromTheServerFollowsTheNotificationCountryAndLanguageRows() {
        shop.start()
        selectStandInShop()
        app.controller = launch(millis = 300)
        openSettings()

        // Five rows: the notification row, then four groups. The first two take their titles from
        // resources, while "Rechtliches" and "Hilfe" come from the server's list.
        assertEquals(
            listOf(NotificationSettingsModel::class, GroupSettingsModel::class, GroupSettingsModel::class, GroupSettingsModel::class, GroupSettingsModel::class),
            items.map { it::class })
        assertEquals(
            listOf(app.activity.getString(R.string.country_selection), app.activity.getString(R.string.language_selection), "Rechtliches", "Hilfe"),
            items.drop(1).map { it.title })
        // The headline of row 4 shows the group's title through data binding.
        assertEquals("Hilfe", DataBindingUtil.getBinding<GroupSettingsItemBinding>(row(4))!!.groupSettingsItemHeadline.text)
    }

    @Test
    fun listLoadsWhenTheScreenIsRebuiltWhileItsFetchIsPending() {
        shop.start()
        selectStandInShop()
        app.controller = launch(millis = 300)
        // Navigates without waiting, then rebuilds the activity while the fetch is still pending;
        // the rebuilt screen must still fill its list.
        app.activity.navigationService.navigateTo(15)
        idle()
        app.controller.recreate()
        // The label names what is awaited.
        waitFor("the list", millis = 20) { items.isNotEmpty() }
    }

    @Test
    fun storedBasicAuthIsSentOnlyToANonProductionServerAndOnlyWithBothParts() {
        // The shop is started with a user and a password, which the following requests must carry
        // to succeed.
        shop.start("preview", "secret")
        selectStandInShop(manual = false)
        app.controller = launch(millis = 300)
        val preferences = koin.get<SharedPreferences>()
        // commit writes synchronously, so the next fetch already sees both stored parts.
        preferences.edit().putString("basic_auth_header_confirmed", "preview").putString("basic_auth_password_confirmed", "secret").commit()

        // production: the stored credentials stay at home, the server refuses, a retry is offered
        app.activity.show(15)
        // The fetch fails at first, because the credentials are not sent to the production server.
        waitFor(millis = 20) { retryDialog != null }

        // a typed-in host is no production server, but the user alone is not sent
        koin.get<Endpoints>().update(STAND_IN_HOST, Endpoints.SOCIAL_WALL_REVIEW_HOST, "de", "de", true)
        // With the password removed only the user remains, so no credentials are sent and the
        // retry fails again.
        preferences.edit().remove("basic_auth_password_confirmed").commit()
        retry()
        waitFor(millis = 20) { retryDialog != null }

        // Both parts on a non-production server: the fetch succeeds and the list ends with Hilfe.
        preferences.edit().putString("basic_auth_password_confirmed", "secret").commit()
        retry()
        waitFor(millis = 20) { items.isNotEmpty() }
        assertEquals("Hilfe", items.last().title)
    }

    @Test
    fun notificationRowShowsTheSystemStateRecordsItAndOpensTheSystemSettings() {
        shop.start()
        selectStandInShop()
        app.controller = launch(millis = 300)
        recordUserProperties()
        val notifications = shadowOf(app.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The system reports notifications as disabled before the screen loads.
        notifications.setNotificationsEnabled(false)
        openSettings()

        val switch = row(0).findViewById<Switch>(R.id.notification_settings_item_switch)
        assertFalse(switch.isChecked)
        // The off state is reported as "0" and stored as false in AnalyticsSettings.
        assertEquals("0", userProperties["push_enabled"])
        assertFalse(koin.get<AnalyticsSettings>().getNotificationState())

        // The wrapper, not the switch itself, opens the system's notification settings for this
        // app's package.
        row(0).findViewById<View>(R.id.notification_settings_item_switch_wrapper).performClick()
        val opened = shadowOf(app.activity).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", opened.action)
        assertEquals(app.activity.packageName, opened.getStringExtra("android.provider.extra.APP_PACKAGE"))

        // back from the system settings with notifications allowed
        notifications.setNotificationsEnabled(true)
        // Pausing and resuming makes the screen read the system state again.
        app.controller.pause().resume()
        idle(300)
        assertTrue(switch.isChecked)
        assertEquals("1", userProperties["push_enabled"])
    }

    @Test
    fun languagePickerOffersTheCountrysLanguagesAndStoresTheChosenOne() {
        shop.start()
        selectStandInShop()
        app.controller = launch(millis = 300)
        openSettings()
        // Position 2 is the language row.
        openLevel(2)

        // French is no language of the German shop
        assertEquals(listOf("de", "en"), items.filterIsInstance<LanguageSettingsModel>().map { it.languageCode })
        // Row 2 of this level is en, with the parent at 0 and de at 1; a tap stores it in
        // Localization.
        row(2).performClick()
        idle(300)
        assertEquals("en", koin.get<Localization>().language)
    }

    @Test
    fun privacyRowSwitchesAnalyticsOff() {
        shop.start()
        selectStandInShop()
        app.controller = launch(millis = 300)
        recordUserProperties()
        openSettings()
        // Position 3 is the legal group, whose third item, Datenschutz, is the privacy row.
        openLevel(3)

        assertTrue(items[2] is PrivacySettingsModel)
        val privacy = row(2)
        val container = privacy.findViewById<View>(R.id.settings_item_privacy_container)
        // The privacy details stay collapsed until the image is tapped.
        assertEquals(View.GONE, container.visibility)
        privacy.findViewById<View>(R.id.settings_item_privacy_image).performClick()
        assertEquals(View.VISIBLE, container.visibility)

        val switch = privacy.findViewById<Switch>(R.id.settings_item_privacy_tracking_switch)
        // Tracking starts on; one tap turns analytics off and reports data_privacy_enabled as "0".
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(koin.get<AnalyticsSettings>().isAnalyticsEnabled())
        assertEquals("0", userProperties["data_privacy_enabled"])
    }

    @Test
    fun entriesOpenTheNextLevelOrTheirPage() {
        shop.start()
        selectStandInShop()
        app.controller = launch(millis = 300)
        openSettings()

        openLevel(3)
        assertEquals(listOf("Rechtliches", "Impressum", "Datenschutz", "Nutzungsbedingungen"), items.map { it.title })
        // The parent row's back button returns to the top level.
        row(0).findViewById<View>(R.id.parent_settings_item_back_button).performClick()
        waitFor(millis = 20) { items.firstOrNull() is NotificationSettingsModel }

        // a shop page opens in the shop
        row(4).performClick()
        // Row 4, Hilfe, opens on screen 10 with the help URL on STAND_IN_HOST.
        idle(300)
        assertEquals(10, app.activity.activeScreenId)
        assertEquals("$STAND_IN_HOST/de/de/help", app.loadedUrl)
    }

    @Test
    fun tapOnTheLevelsOwnRowBeforeTheListIsLaidOutAgainIsIgnored() {
        shop.start()
        selectStandInShop()
        app.controller = launch(millis = 300)
        openSettings()
        openLevel(3)

        val parent = row(0)
        // notifyDataSetChanged invalidates the held row's position until the next layout, and a
        // click on it then must leave the level unchanged.
        list.adapter!!.notifyDataSetChanged()
        parent.performClick()
        idle(300)
        assertEquals("Rechtliches", items[0].title)
    }

    @Test
    fun legalPageOpensInTheDetailScreenAndBackReturnsLevelByLevel() {
        shop.start()
        selectStandInShop()
        app.controller = launch(millis = 300)
        openSettings()
        openLevel(3)

        // Row 1, Impressum, opens in detail screen 152.
        row(1).performClick()
        idle(300)
        assertEquals(152, app.activity.activeScreenId)
        assertEquals("$STAND_IN_HOST/de/de/imprint", app.loadedUrl)

        // Back from the detail returns to the level, screen 151, with its list intact.
        app.activity.onBackPressed()
        idle(300)
        assertEquals(151, app.activity.activeScreenId)
        assertEquals("Impressum", items[1].title)
        // A second back returns to the top level, recognised by the notification row coming first.
        app.activity.onBackPressed()
        waitFor(millis = 20) { items.firstOrNull() is NotificationSettingsModel }
    }
}
