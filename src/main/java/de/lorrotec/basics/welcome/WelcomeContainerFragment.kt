/*
 * Hosts the welcome flow as a crosslink container whose child screens live in the childContainer
 * view. On navigation it picks a start screen from settings and build state: shop selection until
 * the terms are accepted, the prototype screen on preview builds whose endpoints are not updated,
 * and otherwise the home URL handed to the transition service instead of a child screen. Back
 * presses are left unhandled here while the prototype screen is active.
 */
package de.lorrotec.basics.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.lorrotec.base.functions.isPreviewBuild
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.navigation.NavigationTree
import de.lorrotec.base.navigation.NavigationTree.Companion.navigationTree
import de.lorrotec.base.navigation.NavigationTree.Companion.node
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import de.lorrotec.basics.R
import de.lorrotec.basics.databinding.WelcomeContainerBinding
import de.lorrotec.basics.settings.BasicsSettings
import de.lorrotec.meta.HOME_SCREEN_ID
import de.lorrotec.meta.PROTOTYPE_SCREEN_ID
import de.lorrotec.meta.TERMS_OF_USE_SCREEN_ID
import de.lorrotec.meta.WELCOME_SHOP_SELECTION_CHILD_SCREEN_ID
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

class WelcomeContainerFragment : CrosslinkContainerFragment() {

    private val basicsSettings by inject<BasicsSettings>()
    private val endpoints by inject<Endpoints>()
    private val homeUrl by inject<String>(named("endpointHomeUrl"))

    override fun provideChildContainerId(): Int =
        R.id.childContainer

    override fun provideChildNavigationTree(): NavigationTree = navigationTree {
        node(WELCOME_SHOP_SELECTION_CHILD_SCREEN_ID) {
            node(TERMS_OF_USE_SCREEN_ID)
            node(PROTOTYPE_SCREEN_ID)
        }
    }

    // -10 means there is no child screen to show; the home URL is opened instead
    override fun provideDefaultChildScreenId(): Int =
        when {
            // Order matters: unaccepted terms win even on a preview build with stale endpoints.
            basicsSettings.hasNotAcceptedTos() -> WELCOME_SHOP_SELECTION_CHILD_SCREEN_ID
            isPreviewBuild() && !endpoints.updated -> PROTOTYPE_SCREEN_ID
            else -> HOME_SCREEN_ID
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WelcomeContainerBinding.inflate(inflater, container, false).root

    public override fun navigateToCurrentOrDefaultScreen(arguments: Bundle?) {

        when (val screenableId = provideDefaultChildScreenId()) {
            // Home is the only case that leaves child navigation; its URL comes from the Koin
            // binding named endpointHomeUrl.
            HOME_SCREEN_ID -> with(transitionService) { handleUrl(homeUrl) }
            else -> {
                with(childNavigationService) { navigateTo(screenableId) }
            }
        }
    }

    override fun canHandleBackPress(): Boolean =
        if (navigationService.getActiveScreen()?.id == PROTOTYPE_SCREEN_ID) {
            false
        } else super.canHandleBackPress()

    /**
     * Tells the base container to keep the current screen state across app restarts.
     */
    override val savesCurrentStateOnAppRestart: Boolean
        get() = true
}
