package de.cydenor.smartprogressindicator

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import java.util.UUID

open class SpiController internal constructor(
    private val scheduler: SpiScheduler,
    internal val currentTimestampProvider: () -> Long,
    private val hideIndicatorDelayInSec: Double,
    private val showIndicatorDelayInSec: Double,
    internal val state: SpiControllerModel
) : SpiObserver {

    /**
     * Set while a hide is waiting on the scheduler, so that shouldHideIndicator refuses to enqueue
     * a second hide.
     */
    private var isHidingIndicator = false

    override val indicatorVisible: Boolean
        get() = state.isIndicating

    internal fun getAnyUncompletedScheduleAvailable(): Boolean {
        return state.anyUncompletedScheduleAvailable
    }

    constructor(
        scheduler: SpiScheduler,
        currentTimestampProvider: () -> Long,
        hideIndicatorDelayInSec: Double,
        showIndicatorDelayInSec: Double
    ) : this(
        scheduler, currentTimestampProvider, hideIndicatorDelayInSec, showIndicatorDelayInSec, SpiControllerState()
    )

    /**
     * Schedules the indicator to be shown without delay.
     *
     * @return: A [IndicatorToken] which should be passed to [hide] once the task associated with it is completed.
     */
    open fun show(): IndicatorToken {
        return show(0.0)
    }

    open fun refresh(token: IndicatorToken) {
        refresh(token, 0.0)
    }

    open fun refresh(token: IndicatorToken, after: Double) {
        val schedule = state.getSchedule(token.id)
        // An unknown or completed token cannot be extended, so a fresh schedule is started and the
        // caller's token is repointed to it.
        if (schedule == null || schedule.completed) {
            token.update(show(after))
            return
        }

        // The new schedule is added before the old one is hidden, so an uncompleted schedule still
        // exists when the hide runs and the indicator stays up.
        val newToken = show(after)
        hide(token, null)
        token.update(newToken)
    }

    open fun show(after: Double): IndicatorToken {
        val uuid = UUID.randomUUID().toString()
        // The schedule reports back to onScheduleInfoTrigger when it fires.
        val scheduleInfo = ScheduleInfo(uuid, { onScheduleInfoTrigger(it) }, scheduler)
        // Registered before scheduling, so a trigger or hide always finds it in the state.
        state.addSchedule(scheduleInfo, uuid)

        return scheduleInfo.schedule(after)
    }


    /**
     * Try to hide the indicator once it no longer should be displayed.
     *
     * @param indicatorToken: token that was returned upon calling show.
     * @param callback: callback that is called once the hide operation has ran, telling whether the
     * indicator was hidden. Hiding may not occur even if the passed [indicatorToken] is removed, as long
     * as other schedules are not yet completed.
     * @see [IndicatorToken]
     */
    open fun hide(indicatorToken: IndicatorToken?, callback: ((Boolean) -> Unit)? = null) {
        // A null token is answered synchronously with false and touches no state.
        if (indicatorToken == null) {
            callback?.invoke(false)
            return
        }
        scheduleHideOperation(indicatorToken) { didHideIndicator ->
            callback?.invoke(didHideIndicator)
        }
    }

    /**
     * use with caution. Removes all scheduled processes even processes that are still active.
     * The indicator will be hidden no matter if there are still schedules remaining.
     * @param considerMinDisplayTime: If true, we will consider the minimum
     * display time which is defined by hideIndicatorDelayInSec and wait till it elapsed.
     * @param callback: callback returning if hide operation has been performed.
     */
    fun forceHide(considerMinDisplayTime: Boolean = false, callback: ((Boolean) -> Unit)? = null) {
        // Schedules are cleared first, so the delayed hide is not aborted by them.
        state.invalidateAndRemoveAllScheduleInfos()
        if (!state.isIndicating) { callback?.invoke(false); return }
        var hideDelay = 0.0

        if (considerMinDisplayTime) {
            // Remaining minimum display time, e.g. 2.0 s delay shown 500 ms ago gives 2.0 - 0.5 =
            // 1.5 s; negative results clamp to 0.
            hideDelay = hideIndicatorDelayInSec - (currentTimestampProvider.invoke() - state.shownAt) / 1000.0
        }
        hideDelay = if (hideDelay < 0) 0.0 else hideDelay

        enqueueHideIndicator(hideDelay) {
            callback?.invoke(!state.isIndicating)
        }
    }


    /**
     * hides all the given indicator tokens.
     * See hide for a single token.
     * @param callback: called once all tokens were handled, telling whether the indicator was hidden.
     * Called with false if [tokens] is empty.
     */
    open fun hide(tokens: Array<IndicatorToken>, callback: ((Boolean) -> Unit)? = null) {
        // Each token's callback counts down, and the caller's callback fires once, after the last
        // one, with true if any hide succeeded.
        var completionCount = tokens.size
        if (completionCount == 0) { callback?.invoke(false); return }
        var didHide = false

        for (token in tokens) {
            hide(token) {
                completionCount--
                if (it) {
                    didHide = true
                }
                if (completionCount == 0) {
                    callback?.invoke(didHide)
                }
            }
        }
    }

    /**
     * Called when the given scheduleInfo fires @see[show].
     * Shows the indicator once the minimum hidden time elapsed, unless the schedule was invalidated meanwhile.
     */
    internal fun onScheduleInfoTrigger(scheduleInfo: ScheduleInfo) {
        val timeSinceLastHide = (currentTimestampProvider.invoke() - state.hiddenAt) / 1000.0
        // Enforces the minimum hidden time, e.g. 1.0 s delay hidden 300 ms ago gives 0.7 s; longer
        // gaps show at once.
        val showDelay = if (timeSinceLastHide > showIndicatorDelayInSec) 0.0 else (showIndicatorDelayInSec - timeSinceLastHide)

        scheduler.postDelayed(showDelay) {
            // may be invalidated in meantime
            if (!scheduleInfo.scheduled) {
                removeScheduleInfo(scheduleInfo)
            } else {
                // Marks the schedule as fired, so a later hide removes it without invalidating.
                scheduleInfo.scheduled = false
                // Only the first firing schedule shows the indicator and stamps shownAt; the rest
                // just mark themselves fired.
                if (!state.isIndicating) {
                    state.shownAt = currentTimestampProvider.invoke()
                    performShowIndicator()
                    state.isIndicating = true
                    log("Hidden Time: " + (state.shownAt - state.hiddenAt))
                }
            }
        }
    }

    private fun scheduleHideOperation(indicatorToken: IndicatorToken?, callback: ((Boolean) -> Unit)? = null) {
        if (indicatorToken == null) { callback?.invoke(false); return }
        val gottenId = indicatorToken.id
        if (!state.contains(gottenId)) { callback?.invoke(false); return }
        val scheduleInfo = state.getSchedule(gottenId)

        // A schedule that has not fired yet is invalidated, so its pending show is dropped instead
        // of flashing the indicator.
        removeScheduleInfo(scheduleInfo, scheduleInfo?.scheduled ?: false)
        if (!shouldHideIndicator()) {
            callback?.invoke(false)
            return
        }
        removeScheduleInfo(scheduleInfo)
        if (shouldHideIndicator()) {
            isHidingIndicator = true
            // Same clamp as in forceHide: hiding waits until the indicator has been visible for
            // hideIndicatorDelayInSec.
            var hideDelay = hideIndicatorDelayInSec - (currentTimestampProvider.invoke() - state.shownAt) / 1000.0
            hideDelay = if (hideDelay < 0) 0.0 else hideDelay

            enqueueHideIndicator(hideDelay) {
                isHidingIndicator = false
                callback?.invoke(!state.isIndicating)
            }
        } else {
            callback?.invoke(false)
        }
    }

    private fun shouldHideIndicator(): Boolean {
        return state.isIndicating && !state.anyUncompletedScheduleAvailable && !isHidingIndicator
    }

    private fun enqueueHideIndicator(hideDelay: Double, callback: (() -> Unit)?) {
        log("schedule hide with delay: $hideDelay")
        scheduler.postDelayed(hideDelay) {
            // A show requested during the delay cancels this hide, but the callback still runs so
            // isHidingIndicator is cleared.
            if (state.anyUncompletedScheduleAvailable) {
                log("detected schedule => abort hiding")
                callback?.invoke()
                return@postDelayed
            }
            state.invalidateAndRemoveAllScheduleInfos()
            state.isIndicating = false
            // hiddenAt feeds the minimum hidden time checked in onScheduleInfoTrigger.
            state.hiddenAt = currentTimestampProvider.invoke()
            log("Display Time: " + (state.hiddenAt - state.shownAt))

            performHideIndicator {
                callback?.invoke()
            }
        }
    }

    private fun performShowIndicator(done: (() -> Unit)? = null) {
        state.updateIndicatorVisible(true)
        done?.invoke()
    }

    internal fun performHideIndicator(callback: () -> Unit) {
        state.updateIndicatorVisible(false)
        callback.invoke()
    }

    private fun removeScheduleInfo(scheduleInfo: ScheduleInfo?, invalidate: Boolean = false) {
        if (scheduleInfo == null) return
        if (invalidate) scheduleInfo.invalidate()
        state.removeSchedule(scheduleInfo.token)
    }

    fun emptyToken(): IndicatorToken {
        return IndicatorToken("")
    }

    class Factory(
        private val scheduler: SpiScheduler,
        private val currentTimestampProvider: () -> Long,
        private val minDisplayTimeInSeconds: Double,
        private val minHiddenTimeInSeconds: Double
    ) {

        /**
         * Runs on the main looper with wall-clock milliseconds.
         */
        constructor(
            minDisplayTimeInSeconds: Double = 0.0,
            minHiddenTimeInSeconds: Double = 0.0
        ) : this(
            SpiHandler(Handler(Looper.getMainLooper())),
            { System.currentTimeMillis() },
            minDisplayTimeInSeconds,
            minHiddenTimeInSeconds
        )

        fun create(): SpiController {
            return createWithInitialState(SpiControllerState())
        }

        internal fun createWithInitialState(state: SpiControllerModel): SpiController {
            // minDisplayTime becomes the hide delay and minHiddenTime the show delay.
            return SpiController(
                scheduler,
                currentTimestampProvider,
                minDisplayTimeInSeconds,
                minHiddenTimeInSeconds,
                state
            )
        }

        companion object {
            fun default(minDisplayTimeInSeconds: Double = 0.0, minHiddenTimeInSeconds: Double = 0.0): SpiController {
                return Factory(minDisplayTimeInSeconds, minHiddenTimeInSeconds).create()
            }
        }
    }

    private fun log(message: String) {
    }

    /**
     * Lazy, so every observer shares one mapped LiveData of View.VISIBLE or View.GONE.
     */
    val indicatorVisibilityChangeLiveData: LiveData<Int> by lazy {
        Transformations.map(indicatorVisibleChangeLiveData) {
            if (it) View.VISIBLE else View.GONE
        }
    }

    override val indicatorVisibleChangeLiveData: LiveData<Boolean>
        get() = state.indicatorVisibleChangeLiveData

    companion object {
        const val LOGGING_ENABLED = false
    }
}
