package de.lorrotec.base.transition

/**
 * Indicates how a transition was handled.
 */
sealed class TransitionResult {

    /**
     * Indicates that a transition was performed or prepared.
     */
    object Handled : TransitionResult()

    /**
     * Indicates that the data keeping the transition information was not handled.
     */
    object NotHandled : TransitionResult()

    /**
     * Indicates that the provided data keeping the transition information
     * did not represent a transition to another destination but rather stayed within the same
     * screen (or state).
     */
    object NoTransition : TransitionResult()

    /**
     * Indicates that the destination the data keeping the transition information represents
     * could not be resolved.
     */
    object UnknownDestination : TransitionResult()

}
