/*
 * Declares the fixed set of top-level navigation destinations as singleton objects of a sealed
 * class, each with a numeric id, a display name and a tracking flag. Each object states which
 * crosslink categories it accepts, which child screens it owns and how the toolbar looks,
 * overriding defaults declared at the end of the class. The lookup extensions in ScreenKt reflect
 * over these objects, so the ids, category lists and child lists declared here decide what those
 * lookups return.
 */
package de.lorrotec.app.navigation

import de.lorrotec.app.R
import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.view.crosslink.Category

/**
 * Ids must stay distinct, since Int.toScreen returns the first object with a matching id and tag
 * is built from the id; trackable defaults to true and is set to false for Workwearstore,
 * Settings, Company, Account and Welcome.
 */
sealed class Screen(override val id: Int, override val name: String, val trackable: Boolean = true) :
    Screenable {

    /**
     * Workwearstore, Settings, Company and Account override this to false; Welcome and the others
     * keep true.
     */
    override val isWeb: Boolean = true

    open val allowedInCrosslinkHistory: Boolean = true

    object Home : Screen(-10, "Home") {
        override val childScreens: List<ChildScreen>
            get() = emptyList()

        override fun supportsCategory(category: Category): Boolean {
            return listOf(Category.Home, Category.Redirect).contains(category)
        }
    }

    object Shop : Screen(10, "Shop") {
        /**
         * Shop is the only screen that lists Category.Unknown, so Category.toScreen can resolve an
         * unknown category only to Shop.
         */
        private val supportedCategories = listOf(
            Category.Product,
            Category.ProductCategory,
            Category.Shop,
            Category.Redirect,
            Category.Unknown
        )

        override val childScreens: List<ChildScreen>
            get() = emptyList()

        override fun supportsCategory(category: Category): Boolean {
            return this.supportedCategories.contains(category)
        }
    }

    object Workwearstore : Screen(11, "Workwearstore", false) {
        override val isWeb: Boolean = false

        /**
         * A getter, so each access builds a new list; ChildScreen.parent() searches these lists
         * for the owner of a child screen, e.g. QrCodeScanner resolves to Workwearstore.
         */
        override val childScreens: List<ChildScreen>
            get() = listOf(
                ChildScreen.WorkwearstoreOverview,
                ChildScreen.WorkwearstoreContent,
                ChildScreen.QrCodeScanner
            )

        /**
         * Redirect is accepted by most screens, so which one Category.toScreen returns for it
         * depends on the order in which nestedClasses lists the objects.
         */
        override fun supportsCategory(category: Category): Boolean {
            return listOf(Category.Workwearstore, Category.Redirect).contains(category)
        }
    }

    object Cart : Screen(12, "Basket") {
        override val childScreens: List<ChildScreen>
            get() = emptyList()

        override fun supportsCategory(category: Category): Boolean {
            return listOf(Category.Cart, Category.Redirect).contains(category)
        }
    }

    object Search : Screen(14, "Search") {
        override val childScreens: List<ChildScreen>
            get() = emptyList()

        override fun supportsCategory(category: Category): Boolean {
            return listOf(Category.Search, Category.Redirect).contains(category)
        }
    }

    object Settings : Screen(15, "Settings", false) {

        override val isWeb: Boolean = false

        private val SUPPORTED_CATEGORIES = listOf(
            Category.Service,
            Category.Legal,
            Category.Information,
            Category.Redirect
        )

        override val childScreens: List<ChildScreen>
            get() = listOf(ChildScreen.Settings, ChildScreen.SettingsDetail)

        override fun supportsCategory(category: Category): Boolean {
            return SUPPORTED_CATEGORIES.contains(category)
        }
    }

    object Company : Screen(18, "Company", false) {

        override val isWeb: Boolean = false

        private val SUPPORTED_CATEGORIES = listOf(
            Category.Company,
            Category.Career,
            Category.Redirect
        )

        override val childScreens: List<ChildScreen>
            get() = listOf(ChildScreen.Company, ChildScreen.CompanyDetail)

        override fun supportsCategory(category: Category): Boolean {
            return SUPPORTED_CATEGORIES.contains(category)
        }
    }

    object Social : Screen(16, "Social Wall") {
        override val childScreens: List<ChildScreen>
            get() = emptyList()

        /**
         * Because it accepts no category, Category.toScreen never returns Social; Int.toScreen can
         * still find it by id 16.
         */
        override fun supportsCategory(category: Category): Boolean {
            return false
        }

        /**
         * Social is the only screen that enables the right toolbar button, showing a filter icon
         * instead of the default info icon.
         */
        override fun rightToolbarButtonImage(): Int {
            return R.drawable.filter_icon
        }

        override fun supportsRightToolbarButton(): Boolean {
            return true
        }
    }

    object Account : Screen(17, "Account", false) {

        override val isWeb: Boolean = false

        private val supportedCategories = listOf(
            Category.Login,
            Category.Profile,
            Category.Redirect
        )

        override val childScreens: List<ChildScreen>
            get() = listOf(ChildScreen.Login, ChildScreen.Profile, ChildScreen.ProfileDetail)

        override fun supportsCategory(category: Category): Boolean {
            return this.supportedCategories.contains(category)
        }
    }

    object Foreign : Screen(-11, "Modal") {
        override val allowedInCrosslinkHistory: Boolean = false

        override val childScreens: List<ChildScreen>
            get() = emptyList()

        override fun supportsCategory(category: Category): Boolean {
            return listOf(Category.ForeignCrosslink, Category.Foreign).contains(category)
        }

        /**
         * Foreign is presented as a modal: a close icon instead of the back arrow, no menu button,
         * and a close button required.
         */
        override fun closeButtonImage(): Int {
            return R.drawable.ic_close_view
        }

        override fun supportsMenuButton(): Boolean {
            return false
        }

        override fun needsCloseButton(): Boolean {
            return true
        }
    }

    object Welcome : Screen(20, "Welcome", false) {
        override val childScreens: List<ChildScreen>
            get() = listOf(ChildScreen.TermsOfService, ChildScreen.Prototype)

        override val allowedInCrosslinkHistory: Boolean = false

        /**
         * Like Social, Welcome is never chosen by category, and like Foreign it is kept out of the
         * crosslink history.
         */
        override fun supportsCategory(category: Category): Boolean = false
    }

    /**
     * The tag is the id as text, e.g. "10" for Shop and "-11" for Foreign.
     */
    override val tag
        get() = id.toString()

    /**
     * The defaults below apply to every screen that does not override them: back arrow image, no
     * close button, info icon, menu button shown, right toolbar button hidden.
     */
    override fun closeButtonImage(): Int {
        return R.drawable.arrow_back
    }

    abstract val childScreens: List<ChildScreen>

    override fun needsCloseButton(): Boolean {
        return false
    }

    override fun rightToolbarButtonImage(): Int {
        return R.drawable.info
    }

    override fun supportsMenuButton(): Boolean {
        return true
    }

    override fun supportsRightToolbarButton(): Boolean {
        return false
    }
}
