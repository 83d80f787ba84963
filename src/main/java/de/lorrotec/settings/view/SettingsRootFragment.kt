/*
 * Hosts the settings screens as children of a crosslink container and keeps them in step with a
 * view model that caches the fetched settings list and a path of indices into its nested levels.
 * Child navigation starts at the settings screen, which has the detail screen as its only child
 * node. Back presses trim the view-model path before the child navigation handles them.
 * Reselecting the tab or showing the fragment again can reset to root, and resetting clears the
 * path. Saved state holds either a restart marker, when the localization reports an app restart,
 * or the path itself, and `handleNavigation` reads the marker on recreation.
 */
package de.lorrotec.settings.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.lorrotec.base.navigation.NavigationService
import de.lorrotec.base.navigation.NavigationTree.Companion.navigationTree
import de.lorrotec.base.navigation.NavigationTree.Companion.node
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import de.lorrotec.base.view.shared.PreservedFragment
import de.lorrotec.meta.SETTINGS_DETAIL_SCREEN_ID
import de.lorrotec.meta.SETTINGS_SCREEN_ID
import de.lorrotec.settings.R
import de.lorrotec.settings.databinding.FragmentSettingsRootBinding

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

open class SettingsRootFragment : CrosslinkContainerFragment(), PreservedFragment {

    override fun provideChildContainerId(): Int = R.id.childContainer

    /**
     * Adds the case where no settings list has been cached yet to whatever connectivity the parent
     * already requires.
     */
    override val requiresInternetConnectivity: Boolean
        get() = super.requiresInternetConnectivity || viewModel.settingsListNotCached

    /**
     * Built with the shared view model and `SettingsMode.DEFAULT`; being open, a subclass can
     * supply a view model built with another mode.
     */
    open val viewModel: SettingsRootViewModel by viewModel { parametersOf(sharedViewModel, SettingsMode.DEFAULT) }

    // 151: settings screen, 152: settings detail screen
    override fun provideChildNavigationTree() = navigationTree(SETTINGS_SCREEN_ID) {
        node(SETTINGS_DETAIL_SCREEN_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSettingsRootBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Forward navigation enters from the right and pops exit to the right, while the other
        // screen stays still; these are set before `super.onActivityCreated`.
        childNavigationService.enterAnim = R.anim.enter_from_right
        childNavigationService.exitAnim = R.anim.do_nothing
        childNavigationService.popEnterAnim = R.anim.do_nothing
        childNavigationService.popExitAnim = R.anim.exit_to_right
        super.onActivityCreated(savedInstanceState)

        // The path is restored only on recreation, after the parent has set up its navigation.
        savedInstanceState?.let { viewModel.onRestoreInstanceState(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When the app is about to restart, the path is not saved; only the marker is stored, so
        // `handleNavigation` later sends the user to root with an empty path.
        if (localization.appWillRestart) {
            outState.putBoolean(MANUAL_RESTART_KEY, true)
        } else {
            viewModel.onSaveInstanceState(outState)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On becoming visible again on the settings screen while nothing is cached, the fragment
        // resets to root so the list starts from its top level.
        if (!hidden && settingsListUnavailableOnNativeSettingsScreen()) {
            navigateToRoot()
        }
    }

    /**
     * True if the settings list has already been fetched and cached.
     */
    private fun settingsListAvailable(): Boolean = !viewModel.settingsListNotCached

    private fun settingsListUnavailableOnNativeSettingsScreen(): Boolean = viewModel.settingsListNotCached
            && childNavigationService.getCurrentScreenId().isSettingsScreenId()

    private fun settingsCurrentlyDisplayedAtRootLevel() =
            childNavigationService.getCurrentScreenId().isSettingsScreenId()
            && viewModel.settingsNavigationPath.isEmpty()

    override fun onReselected(): Boolean {
        // At root with an empty path and a cached list, reselecting is consumed without
        // navigating; otherwise it tries to reset to root and falls back to the parent when that
        // reset reports false.
        if (settingsCurrentlyDisplayedAtRootLevel() && settingsListAvailable()) {
            // Currently displaying settings at root, but settings list has already been fetched, so do nothing
            return true
        }

        val navigatedToRoot = navigateToRoot()
        return if (!navigatedToRoot) super.onReselected() else navigatedToRoot
    }

    override fun canGoBack(): Boolean = false

    protected open fun Int.isSettingsDetailScreenId() = this == SETTINGS_DETAIL_SCREEN_ID

    protected open fun Int.isSettingsScreenId() = this == SETTINGS_SCREEN_ID

    override fun provideDefaultChildScreenId() = SETTINGS_SCREEN_ID

    override fun handleNavigation(savedInstanceState: Bundle?) {
        // A null bundle or an absent key both count as no restart.
        val manualRestart = savedInstanceState?.getBoolean(MANUAL_RESTART_KEY, false) ?: false
        if (manualRestart) {
            navigateToRoot()
        } else {
            super.handleNavigation(savedInstanceState)
        }
    }

    private fun navigateToRoot(): Boolean {
        // The path is cleared before navigating so the view model's level matches the root screen
        // even if navigation reports false.
        viewModel.clearNavigationPath()
        return childNavigationService.navigateToRoot(provideDefaultChildScreenId(), arguments).also {
            // Only after a successful reset are the URL, category and source-screen arguments
            // removed, so they are not applied again.
            if (it) {
                arguments?.remove(NavigationService.BUNDLE_URL)
                arguments?.remove(NavigationService.BUNDLE_CATEGORY)
                arguments?.remove(NavigationService.FROM_SCREEN_ID)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // When the press cannot be handled, the path is left untouched.
        if (!canHandleBackPress()) {
            return false
        }

        // Going back from the detail screen keeps the path; from any other screen the last index
        // is dropped before the parent handles the press.
        if (!childNavigationService.getCurrentScreenId().isSettingsDetailScreenId()) {
            viewModel.popFromNavigationPath()
        }
        return super.onBackPressed()
    }

    val isAtLegalLevel: Boolean get() =
            viewModel.isAtLegalLevel() && childNavigationService.currentScreenIsNative()

    companion object {
        const val MANUAL_RESTART_KEY = "manualRestart"
    }
}
