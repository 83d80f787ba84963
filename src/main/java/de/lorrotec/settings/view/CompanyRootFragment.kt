/*
 * Company flavour of the settings root screen. It builds the root view model for company mode and
 * declares a two-level navigation tree: the company screen with a single detail child.
 */
package de.lorrotec.settings.view

import de.lorrotec.base.navigation.NavigationTree
import de.lorrotec.base.navigation.NavigationTree.Companion.navigationTree
import de.lorrotec.base.navigation.NavigationTree.Companion.node
import de.lorrotec.meta.COMPANY_DETAIL_SCREEN_ID
import de.lorrotec.meta.COMPANY_SCREEN_ID

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CompanyRootFragment : SettingsRootFragment() {
    /**
     * Koin passes the shared view model and the COMPANY mode to the view model's constructor, so
     * this instance serves company settings only.
     */
    override val viewModel by viewModel<SettingsRootViewModel> { parametersOf(sharedViewModel, SettingsMode.COMPANY) }

    override fun provideChildNavigationTree(): NavigationTree =
        navigationTree(COMPANY_SCREEN_ID) {
            node(COMPANY_DETAIL_SCREEN_ID)
        }

    override fun provideDefaultChildScreenId(): Int = COMPANY_SCREEN_ID

    /**
     * Only exact id matches count, so any other id, including the detail id, is not treated as the
     * settings screen.
     */
    override fun Int.isSettingsScreenId(): Boolean = this == COMPANY_SCREEN_ID
    override fun Int.isSettingsDetailScreenId(): Boolean =
        this == COMPANY_DETAIL_SCREEN_ID
}
