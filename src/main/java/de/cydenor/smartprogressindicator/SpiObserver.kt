package de.cydenor.smartprogressindicator

import androidx.lifecycle.LiveData

interface SpiObserver {
    /**
     * A LiveData implementation which contains a boolean which is true when the progress indicator
     * is shown, and false when it's not shown.
     */
    val indicatorVisibleChangeLiveData: LiveData<Boolean>

    /**
     * A convenience logic to check if the indicator is shown or not.
     *
     * Please be aware, that due to the indicators delayed showing mechanism, a true will not
     * always immediately result in the indicator being shown.
     */
    val indicatorVisible: Boolean
}
