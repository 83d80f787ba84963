package de.lorrotec.base.authentication

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import de.lorrotec.base.R

/**
 * Both callbacks are optional. If they are null, the buttons only close the dialog.
 */
class BasicAuthDialog(
        private val submittedCallback: ((String,String) -> Unit)? = null,
        private val canceledCallback: (() -> Unit)? = null
): DialogFragment(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog restored after recreation has lost its callbacks, so its answer would reach no
        // one; it is closed, and the recreated web view's challenge shows a new one.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Building the dialog needs the host activity, so this throws IllegalStateException when
        // the fragment is not attached.
        return activity?.let{
            var builder = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater
            val view = inflater.inflate(R.layout.basic_auth_dialog, null)

            builder.setView(view)

                .setPositiveButton("Anmelden",
                        DialogInterface.OnClickListener { dialog, id ->
                            val usernameInput = view.findViewById<EditText>(R.id.ba_username)
                            val passwordInput = view.findViewById<EditText>(R.id.ba_password)
                            val userName = usernameInput.text.toString()
                            val password = passwordInput.text.toString()

                            // The inputs are read before dismiss(), and submittedCallback runs
                            // after the dialog is already closed.
                            dialog.dismiss()
                            submittedCallback?.invoke(userName, password)

                        })
                .setNegativeButton("Abbrechen",
                        DialogInterface.OnClickListener { dialog, id ->
                            dialog.cancel()

                        })
            builder.create()

        } ?: throw IllegalStateException("Activity cannot be null")
    }

    // The cancel button, Back and a touch outside all cancel the dialog.
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        canceledCallback?.invoke()
    }

    companion object {
        /**
         * Holds the same name as the layout inflated in onCreateDialog.
         */
        const val LAYOUT_ID = "basic_auth_dialog"
        const val KEY_BASIC_AUTH_USERNAME_CONFIRMED = "basic_auth_header_confirmed"
        const val KEY_BASIC_AUTH_PASSWORD_CONFIRMED = "basic_auth_password_confirmed"
    }
}
