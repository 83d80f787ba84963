/*
 * Lets the user pick a shop country in a dialog. Each button listed in the entries map passes its
 * country code to the WelcomeViewModel shared with the parent fragment, whose country LiveData
 * drives the shop label in WelcomeFragment, and then closes the dialog.
 */
package de.lorrotec.basics.welcome

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import de.lorrotec.basics.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WelcomeShopSelectionDialog : DialogFragment() {

    /**
     * The view model is scoped to the parent fragment, so the dialog must be shown through a
     * fragment's childFragmentManager; otherwise parentFragment!! throws.
     */
    private val welcomeViewModel by sharedViewModel<WelcomeViewModel>(from = {
        parentFragment!!
    })

    private val entries = mapOf(
            // view ids
            R.id.shopGermanyBtn to "de",
            R.id.shopAustriaBtn to "at",
            R.id.shopSwitzerlandBtn to "ch"
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.welcome_shop_dialog, container, false).apply {
            // The transparent window background lets the dialog layout's own shape show without
            // the default frame.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            entries.entries.forEach { entry ->
                val (id, country) = entry.key to entry.value
                // Any id in the map that is missing from the layout is skipped instead of failing.
                findViewById<Button?>(id)?.let { button ->
                    button.setOnClickListener {
                        welcomeViewModel.onCountrySelected(country)
                        dismiss()
                    }
                }
            }
        }
    }
}
