package de.cydenor.smartprogressindicator

import android.os.Handler
import android.os.SystemClock
import java.lang.Math.rint

class SpiHandler(private val handler: Handler) : SpiScheduler {

    override fun cancel(block: () -> Unit) {
        handler.removeCallbacksAndMessages(block)
    }

    /**
     * For example, 0.25 s schedules the block 250 ms after the current uptime.
     */
    override fun postDelayed(seconds: Double, block: () -> Unit) {
        // The block itself is used as the message token, so that cancel can find it again.
        handler.postAtTime({
            block()
        }, block, SystemClock.uptimeMillis() + rint(seconds * 1000).toLong())
    }

    override fun cancelAll() {
        // A null token clears every pending callback and message on this handler, not only
        // scheduled blocks.
        handler.removeCallbacksAndMessages(null)
    }
}
