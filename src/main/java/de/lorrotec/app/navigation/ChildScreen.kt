/*
 * Defines the fixed set of child screens as a sealed class of singleton objects, each with a
 * numeric id and a display name. The base class supplies the defaults for toolbar, close button,
 * menu and category behaviour. Each object overrides only what differs for it, and some objects
 * hand category checks over to a matching top-level Screen.
 */
package de.lorrotec.app.navigation

import de.lorrotec.app.R
import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.view.crosslink.Category

sealed class ChildScreen(
    override val id: Int,
    override val name: String
) : Screenable {

    /**
     * Reads the private web property, which always yields true, so a screen counts as web unless
     * it overrides isWeb, as the native overview, profile, settings and company screens do.
     */
    override val isWeb get() = web

    /**
     * The tag is the decimal id, for example "111" for WorkwearstoreContent. Names repeat across
     * objects (Profile and ProfileDetail are both "Profile"), so only the id tells tags apart.
     */
    override val tag get() = id.toString()

    override fun closeButtonImage(): Int = R.drawable.arrow_back

    /**
     * The defaults are no close button, no supported category, a visible menu button and no right
     * toolbar button.
     */
    override fun needsCloseButton() = false

    override fun rightToolbarButtonImage(): Int = R.drawable.info

    override fun supportsCategory(category: Category) = false

    override fun supportsMenuButton() = true

    override fun supportsRightToolbarButton() = false

    /// Workwearstore

    object WorkwearstoreOverview : ChildScreen(110, "Workwearstore") {
        override val isWeb get() = false
    }

    object WorkwearstoreContent : ChildScreen(111, "Workwearstore") {
        /**
         * Accepts exactly the categories that Screen.Workwearstore accepts, so the content child
         * follows the top-level screen's rules.
         */
        override fun supportsCategory(category: Category) =
            Screen.Workwearstore.supportsCategory(category)
        override fun needsCloseButton() = true
    }

    /// Profile

    object Login : ChildScreen(171, "Login") {
        /**
         * Login accepts only the Login and Redirect categories; every other category is rejected.
         */
        override fun supportsCategory(category: Category) =
            category in listOf(Category.Login, Category.Redirect)
    }

    object Profile : ChildScreen(172, "Profile") {
        override val isWeb get() = false
    }

    object ProfileDetail : ChildScreen(173, "Profile") {
        override fun supportsCategory(category: Category) =
            category in listOf(Category.Profile, Category.Redirect)

        override fun needsCloseButton() = true
    }

    /// Further

    object QrCodeScanner : ChildScreen(112, "Barcode Scanner") {
        /**
         * The scanner is native, shows a close button and hides the menu button.
         */
        override val isWeb get() = false
        override fun needsCloseButton() = true
        override fun supportsMenuButton() = false
    }

    object Settings : ChildScreen(151, "Settings") {
        override val isWeb get() = false
        override fun supportsRightToolbarButton() = true
    }

    object SettingsDetail : ChildScreen(152, "Settings") {
        override fun supportsCategory(category: Category) =
            Screen.Settings.supportsCategory(category)
        override fun needsCloseButton() = true
    }

    object Company : ChildScreen(181, "Company") {
        override val isWeb get() = false
        override fun supportsRightToolbarButton() = true
    }

    object CompanyDetail : ChildScreen(182, "Company") {
        override fun supportsCategory(category: Category) =
            Screen.Company.supportsCategory(category)

        override fun needsCloseButton() = true
    }

    object WelcomeContent : ChildScreen(201, "Shop Selection") {
        override val isWeb get() = false
        override fun supportsCategory(category: Category) = false
        override fun supportsMenuButton() = false
    }

    object TermsOfService : ChildScreen(202, "Terms of use") {
        /**
         * Uses the close icon instead of the default back arrow.
         */
        override fun closeButtonImage() = R.drawable.ic_close_view
        override fun supportsCategory(category: Category) = false
        override fun needsCloseButton() = true
        override fun supportsMenuButton() = false
    }

    object Prototype : ChildScreen(203, "Backend Selection") {
        override val isWeb get() = false
        override fun supportsCategory(category: Category) = false
        override fun supportsMenuButton() = false
    }

    /**
     * Backs the default isWeb; overriding objects bypass it.
     */
    private val web get() = true
}
