/*
 * Turns settings items from the API into the observable entries a settings screen shows, as a tree
 * or as a flat list. SettingsModel is the base for every entry: an optional API parent, a title,
 * an optional link, a mutable list of child models and a type that subclasses supply. Factory
 * builds the entries from copies of the input items, in the locale set through LocaleChanger. When
 * a group has children, the first child is a ParentSettingsModel that wraps the group itself.
 * Items whose additions contain "firebase-opt-out" become privacy entries instead of ordinary
 * ones.
 */
package de.lorrotec.settings.service

import android.content.Context
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.franmontiel.localechanger.LocaleChanger
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.AnalyticsSettings
import de.lorrotec.base.localization.Localization
import de.lorrotec.settings.R
import de.lorrotec.settings.api.ApiSettingsItem

/**
 * The items list is mutable because the factory inserts a ParentSettingsModel at index 0 after the
 * owning model already holds the list, so that entry also counts toward hasItems.
 */
abstract class SettingsModel(
    /**
     * Optional parent item
     */
    val parent: ApiSettingsItem? = null,
    /**
     * The title
     */
    open val title: String? = null,
    /**
     * Optional details link
     */
    val link: String? = null,
    /**
     * List of child entries
     */
    val items: MutableList<SettingsModel> = mutableListOf()
) : BaseObservable() {

    /**
     * Holds the services and localization that are passed on to the notification, privacy,
     * language and country models it creates.
     */
    class Factory(
        private val context: Context,
        private val analyticsSettings: AnalyticsSettings,
        private val analyticsService: AnalyticsService,
        private val localization: Localization
    ) {

        fun createSettingsList(items: List<ApiSettingsItem>): List<SettingsModel> {
            // Builds from copies so that the input items are not handed to the models directly.
            val settings = items.map { it.copy() }
            // Strings are resolved through this configured context, so titles appear in the locale
            // set by LocaleChanger rather than the base context's locale.
            val configuredContext = LocaleChanger.configureBaseContext(context)
            val list = mutableListOf<SettingsModel>()
            // The fixed entries always come first, in this order: notification, country, language.
            // The API items follow in their input order.
            list.add(notificationModel(configuredContext))
            list.add(countryModel(configuredContext))
            list.add(languageModel(configuredContext))
            list.addAll(settings.map { it.toPagedSettings(configuredContext) })
            return list
        }

        fun createCompanyList(items: List<ApiSettingsItem>): List<SettingsModel> {
            val companyGroups = items.map { it.copy() }
            val configuredContext = LocaleChanger.configureBaseContext(context)
            val allCompanies = mutableListOf<SettingsModel>()
            // The output is flat. Groups A (two items) and B (one item) give [A, a1, a2, B, b1],
            // and each group model gets an empty child list, so its hasItems is false.
            companyGroups.forEach { companyGroup ->
                val company =
                    GroupSettingsModel(
                        null,
                        companyGroup.title,
                        companyGroup.type,
                        companyGroup.link,
                        mutableListOf()
                    )
                allCompanies.add(company)
                // Passing the group as parent makes each direct detail a ChildSettingsModel,
                // unless it is an opt-out item, which becomes a privacy entry.
                val details = companyGroup.items.map { from(configuredContext, it, companyGroup) }
                // Indent the child entries so they line up under their company group
                details.forEach {
                    if (it is ChildSettingsModel) {
                        it.marginStart = R.dimen.child_company_item_margin_start
                    }
                }
                allCompanies.addAll(details)
                // Empties the copy's child list once its details have been added flat to the
                // result.
                companyGroup.items = mutableListOf()
            }

            return allCompanies
        }

        private fun ApiSettingsItem.toPagedSettings(context: Context): SettingsModel {
            return from(context, this, null)
        }

        private fun notificationModel(context: Context): SettingsModel {
            val title = context.getString(R.string.allow_notifications)
            return NotificationSettingsModel(title, analyticsSettings, analyticsService)
        }

        private fun languageModel(context: Context): SettingsModel {
            val languages = mutableListOf<SettingsModel>()
            // Creates one entry per language from localization, without a parent or a link.
            languages.addAll(localization.allLanguages.map {
                LanguageSettingsModel(null, it, null, localization)
            })
            val parentItem = GroupSettingsModel(
                null,
                context.getString(R.string.language_selection),
                null,
                null,
                languages
            )
            // This runs after the group is built and goes into the same list instance, so the
            // group sees it. Three languages give four items, with the back entry first.
            languages.add(0, ParentSettingsModel(parentItem))
            return parentItem
        }

        private fun countryModel(context: Context): SettingsModel {
            val countries = mutableListOf<SettingsModel>()
            countries.addAll(localization.availableCountries.map { countryCode ->
                CountrySettingsModel(null, countryCode, null, localization)
            })
            val parentItem = GroupSettingsModel(
                null,
                context.getString(R.string.country_selection),
                null,
                null,
                countries
            )
            // Same layout as the language group: the back entry first, then one entry per
            // available country.
            countries.add(0, ParentSettingsModel(parentItem))
            return parentItem
        }

        private fun dataPrivacy(
            context: Context,
            parent: ApiSettingsItem?,
            item: ApiSettingsItem
        ): SettingsModel {
            val description = context.getString(R.string.data_privacy_description)
            return PrivacySettingsModel(
                parent,
                item.title,
                description,
                item.link,
                analyticsSettings,
                analyticsService
            )
        }

        /**
         * Recurses depth first, so nested items are converted before their own model exists. Each
         * level passes the current item as the parent of its children.
         */
        private fun from(
            context: Context,
            item: ApiSettingsItem,
            parent: ApiSettingsItem?
        ): SettingsModel {
            val children = item.items.map { from(context, it, item) }.toMutableList()
            // The check is on the exact "firebase-opt-out" string in additions. A match returns a
            // privacy entry built from the item's title and link, with a description from
            // resources.
            return if (item.additions.contains("firebase-opt-out")) {
                dataPrivacy(context, parent, item)
            } else {
                createSettingsModel(parent, item, children)
            }
        }

        private fun createSettingsModel(
            parent: ApiSettingsItem?,
            item: ApiSettingsItem,
            children: MutableList<SettingsModel>
        ): SettingsModel {
            // Top-level API items get a null parent and become groups. Any nested item becomes a
            // child model that keeps its API parent.
            val result = if (parent != null) {
                ChildSettingsModel(parent, item.title, item.type, item.link, children)
            } else {
                GroupSettingsModel(null, item.title, item.type, item.link, children)
            }
            val parentModel = ParentSettingsModel(result)
            // Leaves get no back entry, so their items stay empty and hasItems stays false. An
            // item with two children gets [ParentSettingsModel(result), c1, c2].
            if (children.isNotEmpty()) {
                children.add(0, parentModel)
            }
            return result
        }
    }

    /**
     * Whether a click on the entry opens its link
     */
    open val openLinkOnClick: Boolean = false

    /**
     * Whether a click on the entry opens its children
     */
    open val openChildrenOnClick: Boolean = false

    /**
     * Whether the model has a link to open
     */
    open val hasLink: Boolean
        get() = link != null

    /**
     * Whether the model has items to open
     */
    @get:Bindable
    open val hasItems: Boolean
        get() = items.isNotEmpty()

    /**
     * @return The setting item's type
     */
    abstract val type: String

    companion object {
        const val TYPE_LANGUAGE = "language"
        const val TYPE_COUNTRY = "country"
        const val TYPE_TOPIC = "topic"
        const val TYPE_LINK = "link"
        const val TYPE_DATA_PRIVACY = "dataPrivacy"
        const val TYPE_NOTIFICATION = "notification"
    }
}
