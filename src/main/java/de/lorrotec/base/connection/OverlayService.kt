/*
 * Describes the overlay state exposed to views as streams and LiveData, plus the 400 ms delay used
 * before a deferred blur update.
 */
package de.lorrotec.base.connection

import androidx.lifecycle.LiveData

import io.reactivex.Observable

import kotlin.Unit

interface OverlayService {

    val onDelayedUpdateBlurObservable: Observable<Unit>

    val onUpdateOverlayVisibilityLiveData: LiveData<Boolean>

    val overlayLiveData: LiveData<Int>

    val onUpdateOverlayContentLiveData: LiveData<Boolean>

    fun handleOverlayVisibility()

    companion object {
        const val BLUR_DELAY_IN_MILLIS = 400L
    }
}
