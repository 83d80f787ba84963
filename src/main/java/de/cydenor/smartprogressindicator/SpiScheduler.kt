package de.cydenor.smartprogressindicator

/**
 * In SpiHandler, cancel matches a block by reference, so callers must keep the exact lambda
 * instance passed to postDelayed in order to cancel it later.
 */
interface SpiScheduler {
    /**
     * Cancels a scheduled action block which was scheduled via [postDelayed].
     *
     * If you want to cancel all scheduled actions, see [cancelAll].
     *
     * @param block A block which will not be executed when cancelled.
     */
    fun cancel(block: () -> Unit)

    /**
     * Schedules a block to be executed after some delay. The delay is specified in [seconds],
     * which will be internally rounded to whole milliseconds.
     *
     * Under normal conditions, the [block] will be executed after the specified delay, unless
     * the [block] was cancelled via [cancel] or [cancelAll].
     *
     * @param seconds The delay before the [block] should be executed.
     * @param block A block which will be executed after the delay time after scheduling.
     *
     */
    fun postDelayed(seconds: Double, block: () -> Unit)

    /**
     * Cancels any blocks previously scheduled via [postDelayed].
     */
    fun cancelAll()
}
