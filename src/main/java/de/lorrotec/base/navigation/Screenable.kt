package de.lorrotec.base.navigation

import de.lorrotec.base.view.crosslink.Category

/**
 * Interface used to provide necessary information of screens to the navigation system.
 */
interface Screenable {

    /**
     * The unique ID of this screen.
     */
    val id: Int

    /**
     * True if the screen [Screenable.id] is web-based.
     */
    val isWeb: Boolean

    /**
     * The current name of this screen.
     */
    val name: String

    /**
     * The tag of this screen.
     */
    val tag: String

    /**
     * Whether the menu button is supported by this screen.
     */
    fun supportsMenuButton(): Boolean

    /**
     * Whether the screen should be listed under the given category.
     */
    fun supportsCategory(category: Category): Boolean

    /**
     * Provide reference to resource id of image for button on right side of toolbar.
     */
    fun rightToolbarButtonImage(): Int

    /**
     * Determines whether the right toolbar button should show or not
     */
    fun supportsRightToolbarButton(): Boolean

    /**
     * Should this screen have a close button
     */
    fun needsCloseButton(): Boolean

    /**
     * Provide reference to resource id of image for close button.
     */
    fun closeButtonImage(): Int
}
