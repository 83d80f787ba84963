/*
 * Models the overview's row kinds. Large and Small carry display text plus an optional target and
 * screenId, which default to null, while both divider objects carry no data.
 */
package de.lorrotec.workwearstore.view

import androidx.annotation.DrawableRes

sealed class WorkwearstoreItem {

    data class Large(@DrawableRes val thumbnailResource: Int,
                     val headline: String,
                     val description: String,
                     val target: String? = null,
                     val screenId: Int? = null
    ) : WorkwearstoreItem()

    /**
     * Here screenId comes before target, the reverse of Large, so positional arguments differ.
     */
    data class Small(val headlineBold: String,
                     val headlineNormal: String,
                     val screenId: Int? = null,
                     val target: String? = null
    ) : WorkwearstoreItem()

    object DividerLarge : WorkwearstoreItem()

    object DividerSmall : WorkwearstoreItem()
}
