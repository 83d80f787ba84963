package de.lorrotec.settings.view

import de.lorrotec.base.navigation.NavigationTree
import de.lorrotec.base.navigation.NavigationTree.Companion.navigationTree
import de.lorrotec.base.navigation.NavigationTree.Companion.node

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CompanyRootFragment : SettingsRootFragment() {
    /**
     * Koin builds the view model with the shared view model and COMPANY mode as parameters.
     */
    override val viewModel by viewModel<SettingsRootViewModel> { parametersOf(sharedViewModel, SettingsMode.COMPANY) }

    /**
     * Root 181 with a single child 182; the id checks below must match these ids.
     */
    override fun provideChildNavigationTree(): NavigationTree =
        navigationTree(181) {
            node(182)
        }

    override fun provideDefaultChildScreenId(): Int = 181

    override fun Int.isSettingsScreenId(): Boolean = this == 181
    override fun Int.isSettingsDetailScreenId(): Boolean =
        this == 182
}
