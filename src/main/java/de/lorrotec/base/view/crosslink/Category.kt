package de.lorrotec.base.view.crosslink

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a URL shows, as the categorization config names it (its "category" strings are these names).
 */
sealed class Category(val name: String) : Parcelable {
    @Parcelize object External : Category("External")
    @Parcelize object Profile : Category("Profile")
    @Parcelize object Login : Category("Login")
    @Parcelize object Career : Category("Career")
    @Parcelize object Cart : Category("Cart")
    @Parcelize object Company : Category("Company")
    @Parcelize object Foreign : Category("Foreign")
    @Parcelize object ForeignCrosslink : Category("ForeignCrosslink")
    @Parcelize object Home : Category("Home")
    @Parcelize object Information : Category("Information")
    @Parcelize object Legal : Category("Legal")
    @Parcelize object Product : Category("Product")
    @Parcelize object ProductCategory : Category("ProductCategory")
    @Parcelize object Redirect : Category("Redirect")
    @Parcelize object Search : Category("Search")
    @Parcelize object Service : Category("Service")
    @Parcelize object Shop : Category("Shop")
    @Parcelize object Unknown : Category("Unknown")
    @Parcelize object Workwearstore : Category("Workwearstore")

    /** True for pages outside the shop: foreign ones (shown in the modal web view) and external ones. */
    fun isForeignOrExternal(): Boolean = this == Foreign || this == ForeignCrosslink || this == External
}
