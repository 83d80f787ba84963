/*
 * Shows a non-cancelable dialog asking whether to retry loading. Yes runs the onRetryAccepted
 * callback, and No only closes the dialog.
 */
package de.lorrotec.base.view.retry

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import de.lorrotec.base.R

class RetryDialogFragment : DialogFragment() {

    /**
     * Held only in memory, so a recreated fragment starts with null and Yes then calls nothing.
     */
    var onRetryAccepted: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: return super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(R.string.retry_loading_url_message)
        builder.setPositiveButton(R.string.yes) { _, _ -> onRetryAccepted?.invoke() }
        builder.setNegativeButton(R.string.no, null)
        isCancelable = false
        val dialog = builder.show()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    companion object {

        const val TAG = "RetryDialog"

    }
}
