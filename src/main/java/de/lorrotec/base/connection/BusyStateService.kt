/*
 * Exposes busy state both as observable visibility and as a direct query.
 */
package de.lorrotec.base.connection

import androidx.lifecycle.LiveData

interface BusyStateService {

    val visibleLiveData: LiveData<Boolean>

    fun isLoading(): Boolean
}
