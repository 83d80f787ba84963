/*
 * Holds the state the controller reads and writes: visibility, schedules keyed by token id, and
 * show and hide times in the timestamp provider's milliseconds.
 */
package de.cydenor.smartprogressindicator

import androidx.lifecycle.LiveData

internal interface SpiControllerModel {
    val indicatorVisibleChangeLiveData: LiveData<Boolean>
    var id: String
    var isIndicating: Boolean
    /**
     * While true, the controller skips or aborts every hide, even a forced one.
     */
    val anyUncompletedScheduleAvailable: Boolean
    fun getSchedule(id: String): ScheduleInfo?
    fun invalidateAndRemoveAllScheduleInfos()
    fun removeSchedule(id: String)
    fun contains(token: String): Boolean
    fun addSchedule(scheduleInfo: ScheduleInfo, token: String)
    var shownAt: Long
    var hiddenAt: Long
    fun updateIndicatorVisible(visible: Boolean)
}
