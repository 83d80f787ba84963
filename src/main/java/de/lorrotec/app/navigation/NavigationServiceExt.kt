/*
 * Turns navigation destinations into new fragment instances: each top-level Screen object and each
 * ChildScreen maps to one fragment class, and the Screenable overload picks between those two
 * mappings by runtime type. Every call constructs a new fragment, so nothing here caches or reuses
 * instances.
 */
package de.lorrotec.app.navigation

import androidx.fragment.app.Fragment

import de.lorrotec.base.navigation.Screenable
import de.lorrotec.basics.home.HomeFragment
import de.lorrotec.basics.modal.ModalWebViewFragment
import de.lorrotec.basics.prototype.PrototypeFragment
import de.lorrotec.basics.tos.TermsOfServiceFragment
import de.lorrotec.basics.welcome.WelcomeContainerFragment
import de.lorrotec.basics.welcome.WelcomeFragment
import de.lorrotec.settings.view.CompanyDetailFragment
import de.lorrotec.settings.view.CompanyRootFragment
import de.lorrotec.settings.view.SettingsDetailFragment
import de.lorrotec.settings.view.SettingsFragment
import de.lorrotec.settings.view.SettingsRootFragment
import de.lorrotec.shop.CartFragment
import de.lorrotec.shop.ShopFragment
import de.lorrotec.shop.view.profile.AccountFragment
import de.lorrotec.shop.view.profile.LoginFragment
import de.lorrotec.shop.view.profile.ProfileDetailFragment
import de.lorrotec.shop.view.profile.ProfileFragment
import de.lorrotec.shop.view.search.SearchFragment
import de.lorrotec.socialwall.SocialWallFragment
import de.lorrotec.workwearstore.container.WorkwearstoreRootFragment
import de.lorrotec.workwearstore.view.QrCodeScannerFragment
import de.lorrotec.workwearstore.view.WorkwearstoreContentFragment
import de.lorrotec.workwearstore.view.WorkwearstoreOverviewFragment

/**
 * The when has no else branch, so it compiles only while every Screen object has a branch, and
 * adding a Screen object means adding its fragment here. Workwearstore, Settings and Company map
 * to root fragments, while their child screens map to their own fragments in the function below.
 */
fun Screen.newFragment(): Fragment {
    return when (this) {
        is Screen.Home -> HomeFragment()
        is Screen.Social -> SocialWallFragment()
        is Screen.Shop -> ShopFragment()
        is Screen.Workwearstore -> WorkwearstoreRootFragment()
        is Screen.Cart -> CartFragment()
        is Screen.Search -> SearchFragment()
        is Screen.Settings -> SettingsRootFragment()
        is Screen.Company -> CompanyRootFragment()
        is Screen.Account -> AccountFragment()
        is Screen.Foreign -> ModalWebViewFragment()
        is Screen.Welcome -> WelcomeContainerFragment()
    }
}

/**
 * Like the Screen mapping, this when lists every ChildScreen case with no else branch;
 * ChildScreen.Settings and ChildScreen.Company both produce a SettingsFragment.
 */
fun ChildScreen.newFragment(): Fragment {
    return when (this) {
        is ChildScreen.WorkwearstoreOverview -> WorkwearstoreOverviewFragment()
        is ChildScreen.WorkwearstoreContent -> WorkwearstoreContentFragment()
        is ChildScreen.Login -> LoginFragment()
        is ChildScreen.Profile -> ProfileFragment()
        is ChildScreen.ProfileDetail -> ProfileDetailFragment()
        is ChildScreen.QrCodeScanner -> QrCodeScannerFragment()
        is ChildScreen.Settings -> SettingsFragment()
        is ChildScreen.SettingsDetail -> SettingsDetailFragment()
        is ChildScreen.Company -> SettingsFragment()
        is ChildScreen.CompanyDetail -> CompanyDetailFragment()
        is ChildScreen.WelcomeContent -> WelcomeFragment()
        is ChildScreen.TermsOfService -> TermsOfServiceFragment()
        is ChildScreen.Prototype -> PrototypeFragment()
    }
}

fun Screenable.newFragment(): Fragment {
    // Inside each branch the smart cast makes the more specific extension win, so
    // this.newFragment() calls the Screen or ChildScreen version rather than recursing; any other
    // Screenable throws IllegalArgumentException naming its id.
    return when (this) {
        is Screen -> this.newFragment()
        is ChildScreen -> this.newFragment()
        else -> throw IllegalArgumentException("Unknown screen class: $id")
    }
}
