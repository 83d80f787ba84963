@file:JvmName("NavigationMenuItemKt")

package de.lorrotec.basics.localization

import de.lorrotec.basics.R

/**
 * Builds a new mutable list on every call, so callers may change it freely.
 */
fun createNavigationItems(country: String, loggedIn: Boolean): MutableList<NavigationMenuItem> {
    // Only the title of item 17 depends on loggedIn; its id stays the same. Any country other than
    // exactly "de" (case-sensitive) loses item 11, leaving seven items.
    return mutableListOf(
        NavigationMenuItem(
            10, R.drawable.ic_shop,
            R.string.navigation_title_shop
        ),
        NavigationMenuItem(
            12, R.drawable.ic_basket,
            R.string.navigation_title_basket
        ),
        NavigationMenuItem(
            11, R.drawable.ic_workwearstore,
            R.string.navigation_title_workwearstores
        ),
        NavigationMenuItem(
            18, R.drawable.ic_company,
            R.string.navigation_title_company
        ),
        NavigationMenuItem(
            15, R.drawable.ic_settings,
            R.string.navigation_title_settings
        ),
        NavigationMenuItem(
            16, R.drawable.ic_socialwall,
            R.string.navigation_title_social
        ),
        NavigationMenuItem(
            17, R.drawable.ic_login,
            if (loggedIn) R.string.navigation_title_profile else R.string.navigation_title_login
        ),
        NavigationMenuItem(
            14, R.drawable.ic_search,
            R.string.navigation_title_search
        )
    ).also { if (country != "de") it.removeAll { it.id == 11 } }
}
