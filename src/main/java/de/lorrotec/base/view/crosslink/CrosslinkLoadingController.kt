package de.lorrotec.base.view.crosslink

import de.cydenor.smartprogressindicator.IndicatorToken
import de.cydenor.smartprogressindicator.SpiController

/**
 * Controls displaying of a loading indicator.
 */
open class CrosslinkLoadingController(private val spiController: SpiController) {

    /**
     * Starts empty and is never reassigned here, so every show and hide uses the same token.
     */
    private var token:IndicatorToken = IndicatorToken.empty()

    /**
     * Let you decide at which stage the loading is no more required.
     */
    protected open fun loadingNotFinished(state: LoadingState) =
        state.representsLoadingStart()

    /**
     * Shows the loading indicator while displayed and loading is not finished, hides it otherwise.
     */
    fun showOrHideLoadingIndicator(isDisplayed: Boolean,
                                   loadingState: LoadingState) {
        // By default the indicator stays visible only while displayed and while the state
        // represents a loading start. Every other state hides it.
        if (isDisplayed && loadingNotFinished(loadingState)) spiController.refresh(token)
        else spiController.hide(token)
    }

    fun hide() = spiController.hide(token)

    fun refresh() = spiController.refresh(token)

}
