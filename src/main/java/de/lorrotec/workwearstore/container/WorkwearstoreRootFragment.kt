/*
 * Container fragment for the workwearstore section. It inflates a layout whose childContainer view
 * hosts the child screens, and it opens the overview screen by default. Its navigation tree places
 * the QR code and content screens under the overview, and the base container fragment reads these
 * hooks.
 */
package de.lorrotec.workwearstore.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.lorrotec.base.navigation.NavigationTree
import de.lorrotec.base.navigation.NavigationTree.Companion.navigationTree
import de.lorrotec.base.navigation.NavigationTree.Companion.node
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import de.lorrotec.base.view.shared.PreservedFragment
import de.lorrotec.meta.WORKWEARSTORE_CONTENT_ID
import de.lorrotec.meta.WORKWEARSTORE_OVERVIEW_ID
import de.lorrotec.meta.WORKWEARSTORE_QR_CODE_ID
import de.lorrotec.workwearstore.R

class WorkwearstoreRootFragment : CrosslinkContainerFragment(), PreservedFragment {

    /**
     * Child screens go into this view, so it must exist in the layout inflated in onCreateView.
     */
    override fun provideChildContainerId() = R.id.childContainer

    override fun provideDefaultChildScreenId() = WORKWEARSTORE_OVERVIEW_ID

    // Root screen 110 with the child screens 112 and 111
    override fun provideChildNavigationTree(): NavigationTree =
            navigationTree(WORKWEARSTORE_OVERVIEW_ID) {
                // QR code and content are children of the overview root.
                node(WORKWEARSTORE_QR_CODE_ID)
                node(WORKWEARSTORE_CONTENT_ID)
            }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.workwearstore_root, container, false)

}
