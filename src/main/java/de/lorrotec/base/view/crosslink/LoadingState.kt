/*
 * Models page loading phases as singleton states, where Initial, Start and StartFromError count as
 * a load beginning and every other state does not.
 */
package de.lorrotec.base.view.crosslink

sealed class LoadingState {
    fun representsLoadingStart() = when (this) {
        Start, StartFromError, Initial -> true
        else -> false
    }

    object Initial : LoadingState()
    object Start : LoadingState()
    object StartFromError : LoadingState()
    object ReceivedContent : LoadingState()
    object Canceled : LoadingState()
    object End : LoadingState()

    object Error : LoadingState()
    object None : LoadingState()
}
