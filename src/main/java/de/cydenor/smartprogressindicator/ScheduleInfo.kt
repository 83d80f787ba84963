package de.cydenor.smartprogressindicator

class ScheduleInfo(val token: String,
                   private val callback: ((ScheduleInfo) -> Unit)?,
                   private val scheduler: SpiScheduler) {

    // flag indicates that the call has been scheduled
    var scheduled = false

    // flag indicates that the call has been completed
    var completed = false

    /**
     * Kept in one field so cancel receives the same instance that was posted.
     */
    private val runnable: () -> Unit = { onShowIndicator() }

    fun schedule(fireAfterInSeconds: Double): IndicatorToken {
        scheduled = true
        // wait here and activate the progress indicator.
        scheduler.postDelayed(fireAfterInSeconds, runnable)
        return IndicatorToken(token)
    }

    private fun onShowIndicator() {
        callback?.invoke(this)
    }

    /**
     * Cancel the scheduled event. The progress indicator won't be activated
     */
    fun invalidate() {
        // Completed stays true while scheduled resets, so the two flags tell a cancelled call from
        // a pending one.
        completed = true
        scheduler.cancel(runnable)
        scheduled = false
    }
}
