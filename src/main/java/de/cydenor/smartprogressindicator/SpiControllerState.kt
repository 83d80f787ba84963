/*
 * Keeps the indicator's state: a visibility LiveData, show and hide times, and a map from token to
 * ScheduleInfo that callers add to, mark completed on removal, or invalidate and clear in bulk.
 */
package de.cydenor.smartprogressindicator

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The default LiveData starts at false, so observers see a hidden indicator before any update
 * arrives.
 */
open class SpiControllerState(indicatorLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value=false }) : SpiControllerModel {

    private val _indicatorVisibleChangeLiveData = indicatorLiveData
    override val indicatorVisibleChangeLiveData: LiveData<Boolean> get() = _indicatorVisibleChangeLiveData

    override var shownAt: Long = 0
    override var hiddenAt: Long = 0
    override var id: String = ""
    override var isIndicating: Boolean = false

    // False when the map is empty.
    override val anyUncompletedScheduleAvailable: Boolean
        get() = scheduleInfos.values.firstOrNull { !it.completed } != null

    protected var scheduleInfos = HashMap<String, ScheduleInfo>()

    override fun addSchedule(scheduleInfo: ScheduleInfo, token: String) {
        scheduleInfos[token] = scheduleInfo
    }

    override fun getSchedule(id: String) = scheduleInfos[id]

    override fun removeSchedule(id: String) {
        // A missing id is ignored; a removed info is flagged completed so anyone still holding it
        // sees it finished.
        scheduleInfos.remove(id)?.completed = true
    }

    override fun contains(token: String) = scheduleInfos.containsKey(token)

    override fun invalidateAndRemoveAllScheduleInfos() {
        scheduleInfos.values.forEach { it.invalidate() }
        scheduleInfos.clear()
    }

    override fun updateIndicatorVisible(visible: Boolean) {
        _indicatorVisibleChangeLiveData.value = visible
    }
}
