/*
 * Builds the fixed, ordered rows of the workwearstore overview: a scanner entry and an all-stores
 * entry, then four store rows, with dividers between them. Each link comes from a per-store map
 * from language code to URL, built once from the injected server URL. buildWorkwearstoreList looks
 * the links up with the current localization language and reads texts from string resources
 * through the context, returning a new list on each call.
 */
package de.lorrotec.workwearstore.view

import android.content.Context
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.ESViewModel
import de.lorrotec.meta.WORKWEARSTORE_QR_CODE_ID
import de.lorrotec.workwearstore.R

/**
 * Builds the list consisting of [WorkwearstoreItem]
 *
 * @param context Context needed to get the translations of the contents
 * @param localization the localization to be used
 * @param sharedViewModel The shared view model.
 */
internal class WorkwearstoreOverviewViewModel(
        private val context: Context,
        private val localization: Localization,
        serverUrl: String,
        sharedViewModel: SharedViewModel
) : ESViewModel(sharedViewModel) {

    /**
     * Keys are matched against localization.language; each value is the server URL plus a
     * localized company path, e.g. "de" gives serverUrl followed by
     * "/de/Unternehmen/workwearstore". Only en, de and fr have entries.
     */
    val WWS_ALL = hashMapOf(
            "en" to serverUrl + "/en/Company/workwearstore",
            "de" to serverUrl + "/de/Unternehmen/workwearstore",
            "fr" to serverUrl + "/fr/L_entreprise/workwearstore",
    )
    /**
     * Same three languages as WWS_ALL, with the store's location appended as a last path segment.
     */
    val WWS_BIEBERGEMUEND = hashMapOf(
            "en" to "$serverUrl/en/Company/workwearstore/Biebergemuend",
            "de" to "$serverUrl/de/Unternehmen/workwearstore/Biebergemuend",
            "fr" to "$serverUrl/fr/L_entreprise/workwearstore/Biebergemuend",
    )
    val WWS_HOCKENHEIM = hashMapOf(
            "en" to "$serverUrl/en/Company/workwearstore/Hockenheim",
            "de" to "$serverUrl/de/Unternehmen/workwearstore/Hockenheim",
            "fr" to "$serverUrl/fr/L_entreprise/workwearstore/Hockenheim",
    )
    val WWS_BERGKIRCHEN = hashMapOf(
            "en" to "$serverUrl/en/Company/workwearstore/Bergkirchen",
            "de" to "$serverUrl/de/Unternehmen/workwearstore/Bergkirchen",
            "fr" to "$serverUrl/fr/L_entreprise/workwearstore/Bergkirchen",
    )
    val WWS_OBERHAUSEN = hashMapOf(
            "en" to "$serverUrl/en/Company/workwearstore/Oberhausen",
            "de" to "$serverUrl/de/Unternehmen/workwearstore/Oberhausen",
            "fr" to "$serverUrl/fr/L_entreprise/workwearstore/Oberhausen",
    )

    /**
     * Creates a list containing all info neccesarry to build the list
     * @return the list of [WorkwearstoreItem]
     */
    fun buildWorkwearstoreList(): List<WorkwearstoreItem> {
        // Read once and used for all five map lookups below, so every link in one list follows the
        // same language.
        val lang = localization.language
        // The adapter indexes this list by position, so the order of the add calls is the order of
        // rows on screen.
        return ArrayList<WorkwearstoreItem>().apply {

            // Add the standart items to the list
           add(
                    WorkwearstoreItem.Large(
                            thumbnailResource = R.drawable.ic_scanner,
                            headline = context.getString(R.string.wws_scanner_headline),
                            description = context.getString(R.string.wws_scanner_description),
                            screenId = WORKWEARSTORE_QR_CODE_ID
                    )
            )
            // Dividers are list items of their own: they take positions and get their own view
            // type in the adapter.
            add(WorkwearstoreItem.DividerLarge)
            // For a language other than en, de or fr the lookup yields null, and a click on this
            // row has no URL to open.
            add(
                    WorkwearstoreItem.Large(
                            thumbnailResource = R.drawable.ic_workwearstores,
                            headline = context.getString(R.string.wws_workwearstores_headline),
                            description = context.getString(R.string.wws_workwearstores_description),
                            target = WWS_ALL[lang]
                    )
            )
            // Small dividers separate the all-stores entry from the store rows and each store row
            // from the next.
            add(WorkwearstoreItem.DividerSmall)

            // Store links depend on the user's language; unknown languages get no target
            add(
                    WorkwearstoreItem.Small(
                            headlineBold = context.getString(R.string.wws_workwearstore_biebergemuend_headline),
                            headlineNormal = context.getString(R.string.wws_workwearstore_frankfurt_headline),
                            target = WWS_BIEBERGEMUEND[lang]
                    )
            )
            add(WorkwearstoreItem.DividerSmall)
            // Each store row pairs a bold headline with a normal-weight headline and links to that
            // store's localized page.
            add(
                    WorkwearstoreItem.Small(
                            headlineBold = context.getString(R.string.wws_workwearstore_hockenheim_headline),
                            headlineNormal = context.getString(R.string.wws_workwearstore_mannheim_headline),
                            target = WWS_HOCKENHEIM[lang]
                    )
            )
            add(WorkwearstoreItem.DividerSmall)
            add(
                    WorkwearstoreItem.Small(
                            headlineBold = context.getString(R.string.wws_workwearstore_bergkirchen_headline),
                            headlineNormal = context.getString(R.string.wws_workwearstore_munchen_headline),
                            target = WWS_BERGKIRCHEN[lang]
                    )
            )
            add(WorkwearstoreItem.DividerSmall)
            add(
                    WorkwearstoreItem.Small(
                            headlineBold = context.getString(R.string.wws_workwearstore_oberhausen_headline),
                            headlineNormal = context.getString(R.string.wws_workwearstore_dusseldorf_headline),
                            target = WWS_OBERHAUSEN[lang]
                    )
            )
            // The list ends with a divider after the last store, giving twelve items in total: two
            // large rows, four small rows, one large divider and five small dividers.
            add(WorkwearstoreItem.DividerSmall)
        }
    }
}
