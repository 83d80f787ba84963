/*
 * Hosts the account tab's child screens and chooses between login, profile and profile detail from
 * the login state in AccountViewModel. Profile is the default when logged in, login otherwise.
 * Login and automatic-logout events re-route through navigateToCurrentOrDefaultScreen, and
 * handleNavigation routes the URL and category arguments. A screen that no longer fits the login
 * state, or that can't be shown, gives way to the default.
 */
package de.lorrotec.shop.view.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.navigation.NavigationResult
import de.lorrotec.base.navigation.NavigationTree
import de.lorrotec.base.navigation.NavigationTree.Companion.navigationTree
import de.lorrotec.base.navigation.NavigationTree.Companion.node
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import de.lorrotec.base.view.shared.PreservedFragment
import de.lorrotec.meta.LOGIN_CHILD_SCREEN_ID
import de.lorrotec.meta.PROFILE_CHILD_SCREEN_ID
import de.lorrotec.meta.PROFILE_DETAIL_CHILD_SCREEN_ID
import de.lorrotec.shop.R
import de.lorrotec.shop.databinding.FragmentAccountBinding

import io.reactivex.disposables.CompositeDisposable

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class AccountFragment : CrosslinkContainerFragment(), PreservedFragment {
    /**
     * Koin builds the view model with the inherited sharedViewModel as its parameter.
     */
    private val viewModel: AccountViewModel by viewModel { parametersOf(sharedViewModel) }

    private lateinit var binding: FragmentAccountBinding

    private fun currentScreenIsLogin(): Boolean = childNavigationService.getCurrentScreenId() == LOGIN_CHILD_SCREEN_ID
    private fun currentScreenIsProfile(): Boolean = childNavigationService.getCurrentScreenId() == PROFILE_CHILD_SCREEN_ID

    override fun provideChildContainerId(): Int = R.id.childContainer

    /**
     * Returns false when the superclass already refuses, or when a logged-in user is on the
     * profile screen, so there the back press is not handled here.
     */
    override fun canHandleBackPress(): Boolean {
        if (!super.canHandleBackPress()) {
            return false
        }

        return !(currentScreenIsProfile() && viewModel.isLoggedIn())
    }

    override fun provideDefaultChildScreenId(): Int =
        if (viewModel.isLoggedIn()) PROFILE_CHILD_SCREEN_ID else LOGIN_CHILD_SCREEN_ID

    // Login (171) -> profile (172) -> child screen 173
    override fun provideChildNavigationTree(): NavigationTree = navigationTree(LOGIN_CHILD_SCREEN_ID) {
        node(PROFILE_CHILD_SCREEN_ID) { node(PROFILE_DETAIL_CHILD_SCREEN_ID) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAccountBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.isLoggedInObservable()
            .observeOn(mainScheduler)
            .subscribe {
                // The login state changed: show the screen that fits the new state.
                if (it.isLoginOrAutomaticLogout()) {
                    navigateToCurrentOrDefaultScreen(null)
                }
            }
            .disposedBy(disposables)
    }

    /**
     * A logged-in user still on login is first moved to profile; then a login url while logged in
     * is dropped, a first creation hands on url and category (either may be null), and a restored
     * state follows the url only if the arguments were updated.
     */
    override fun handleNavigation(savedInstanceState: Bundle?) {
        if (viewModel.isLoggedIn() && currentScreenIsLogin()) {
            childNavigationService.navigateTo(PROFILE_CHILD_SCREEN_ID)
        }

        val targetUrl = extractUrl()
        val category = extractCategory()

        val isLogin = viewModel.isLogin(targetUrl)

        // Already logged in but the login url was requested: drop the url and show the default screen instead.
        if (viewModel.isLoggedIn() && targetUrl != null && isLogin) {
            arguments?.remove("URL")
            arguments?.remove("CATEGORY")
            navigateToCurrentOrDefaultScreen(arguments)
        } else if (savedInstanceState == null) {
            handleTransitionToScreenWith(targetUrl, category)
        } else if (argsUpdated) {
            targetUrl?.let { handleTransitionWith(it, category) }
        }
    }

    override fun onReselected(): Boolean {
        // Reselecting the tab while the default screen is already shown reloads that screen.
        val fragmentState = childNavigationService.navigateTo(provideDefaultChildScreenId(), null)

        // NavigationUnnecessary means the default screen was already showing, and only then is it
        // reloaded.
        if (fragmentState == NavigationResult.NavigationUnnecessary) {
            if (!viewModel.isLoggedIn()) {
                sharedViewModel?.let {
                    // When logged out, the login page url is built from the shared server url;
                    // nothing happens if sharedViewModel is null.
                    childNavigationService.reloadCurrentScreenWith("${it.getServerUrl()}/Anmeldung", true)
                }
            } else {
                // Reload the currently selected account child screen.
                childNavigationService.reloadCurrentScreen()
            }
        }

        return true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Read before super.onHiddenChanged so the check below sees the value from before the
        // superclass handled the change.
        val argsUpdated = argsUpdated
        super.onHiddenChanged(hidden)
        if (!hidden && !argsUpdated) {
            handleNavigation(null)
        }
    }

    // Navigates to the current screen if it still fits the login state, otherwise to the default screen.
    override fun navigateToCurrentOrDefaultScreen(arguments: Bundle?) {
        val defaultScreenId = provideDefaultChildScreenId()
        val targetScreenId = resolveTargetScreen(currentScreenId(defaultScreenId), defaultScreenId)

        // If the chosen screen can't be shown, the default screen is tried instead.
        if (childNavigationService.navigateTo(targetScreenId, arguments)
            == NavigationResult.CurrentScreenUnavailable) {
            childNavigationService.navigateTo(defaultScreenId)
        }
    }

    /**
     * Keeps a screen only if its login need matches the state: a logged-out user on profile detail
     * gets login, a logged-in user on login gets profile.
     */
    private fun resolveTargetScreen(screenId: Int, defaultScreenId: Int): Int = when {
        screenId == defaultScreenId -> screenId
        requiresLoggedInUser(screenId) && !viewModel.isLoggedIn() -> defaultScreenId
        !requiresLoggedInUser(screenId) && viewModel.isLoggedIn() -> defaultScreenId
        else -> screenId
    }

    override fun onDestroyView() {
        binding.unbind()
        disposables.dispose()
        // The composite is replaced because RxJava disposes anything added to a disposed
        // CompositeDisposable, which would end subscriptions made for a new view.
        disposables = CompositeDisposable()
        super.onDestroyView()
    }

    private fun requiresLoggedInUser(childScreenId: Int): Boolean =
        childScreenId == PROFILE_CHILD_SCREEN_ID || childScreenId == PROFILE_DETAIL_CHILD_SCREEN_ID

}
