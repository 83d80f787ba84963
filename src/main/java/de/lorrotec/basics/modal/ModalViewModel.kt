/*
 * View model for a modal screen. It keeps the id of the screen that opened the modal and exposes
 * the shared close-modal stream. It stores that id in the saved state Bundle and reads it back on
 * restore.
 */
package de.lorrotec.basics.modal

import android.os.Bundle
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.WebViewModel
import io.reactivex.Observable

class ModalViewModel(sharedViewModel: SharedViewModel) : WebViewModel(sharedViewModel) {

    /**
     * Stays -1 until a caller sets it or state is restored.
     */
    var parentScreenId: Int = -1

    val closeModalObservable: Observable<Unit>
        get() = sharedViewModel.closeModalObservable

    companion object {
        const val MODAL_STATE_PARENT_SCREEN_KEY = "MODAL_STATE_PARENT_SCREEN"
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        outState.putInt(MODAL_STATE_PARENT_SCREEN_KEY, parentScreenId)
    }

    override fun onRestoreState(inState: Bundle) {
        super.onRestoreState(inState)
        // Bundle.getInt returns 0, not -1, when the key is absent.
        parentScreenId = inState.getInt(MODAL_STATE_PARENT_SCREEN_KEY)
    }

}
