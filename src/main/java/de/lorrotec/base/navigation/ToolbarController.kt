/*
 * Describes a toolbar exposing settable callbacks for back, modal close, right-button clicks and
 * visibility updates, plus hide and show.
 */
package de.lorrotec.base.navigation

interface ToolbarController {
    var onBack: (() -> Unit)?

    var onCloseModal: (() -> Unit)?

    fun setupContent()

    fun setupHomeIcon()

    var onRightToolbarButtonClicked: ((screenable: Screenable) -> Unit)?

    fun handleContentVisibility(screen: Screenable?)

    var onUpdateViewsVisibility: ((screen: Screenable?) -> Unit)?

    fun hide()

    fun show()
}
