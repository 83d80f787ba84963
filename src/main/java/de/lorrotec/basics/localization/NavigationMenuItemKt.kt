/*
 * Builds the navigation menu entries, each pairing a screen id with an icon and a title string.
 * The account entry's title depends on the login state. The workwear-store entry is kept only for
 * one country code.
 */
@file:JvmName("NavigationMenuItemKt")

package de.lorrotec.basics.localization

import de.lorrotec.basics.R
import de.lorrotec.meta.ACCOUNT_SCREEN_ID
import de.lorrotec.meta.BASKET_SCREEN_ID
import de.lorrotec.meta.SEARCH_SCREEN_ID
import de.lorrotec.meta.SETTINGS_ROOT_COMPANY_ID
import de.lorrotec.meta.SETTINGS_ROOT_SCREEN_ID
import de.lorrotec.meta.SHOP_SCREEN_ID
import de.lorrotec.meta.SOCIAL_WALL_SCREEN_ID
import de.lorrotec.meta.WORKWEAR_STORE_ROOT_SCREEN_ID

/**
 * Returns a new mutable list on each call, so the caller can change it freely. Entries keep the
 * order written below.
 */
fun createNavigationItems(country: String, loggedIn: Boolean): MutableList<NavigationMenuItem> {
    // The country filter runs after the list is built. Country "at" yields seven entries and "de"
    // yields eight. The check is case-sensitive, so "DE" also drops the workwear-store entry.
    return mutableListOf(
        NavigationMenuItem(
            SHOP_SCREEN_ID, R.drawable.ic_shop,
            R.string.navigation_title_shop
        ),
        NavigationMenuItem(
            BASKET_SCREEN_ID, R.drawable.ic_basket,
            R.string.navigation_title_basket
        ),
        NavigationMenuItem(
            WORKWEAR_STORE_ROOT_SCREEN_ID, R.drawable.ic_workwearstore,
            R.string.navigation_title_workwearstores
        ),
        NavigationMenuItem(
            SETTINGS_ROOT_COMPANY_ID, R.drawable.ic_company,
            R.string.navigation_title_company
        ),
        NavigationMenuItem(
            SETTINGS_ROOT_SCREEN_ID, R.drawable.ic_settings,
            R.string.navigation_title_settings
        ),
        NavigationMenuItem(
            SOCIAL_WALL_SCREEN_ID, R.drawable.ic_socialwall,
            R.string.navigation_title_social
        ),
        NavigationMenuItem(
            ACCOUNT_SCREEN_ID, R.drawable.ic_login,
            if (loggedIn) R.string.navigation_title_profile else R.string.navigation_title_login
        ),
        NavigationMenuItem(
            SEARCH_SCREEN_ID, R.drawable.ic_search,
            R.string.navigation_title_search
        )
    ).also { if (country != "de") it.removeAll { it.id == WORKWEAR_STORE_ROOT_SCREEN_ID } }
}
