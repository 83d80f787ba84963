package de.cydenor.smartprogressindicator

/**
 * holds the id of the current indicator
 */
data class IndicatorToken(internal var id: String) {

    fun update(indicatorToken: IndicatorToken?) {
        // A null argument leaves the current id unchanged.
        indicatorToken ?: return

        id = indicatorToken.id
    }

    companion object {
        @JvmStatic
        fun empty() = IndicatorToken("")
    }
}
