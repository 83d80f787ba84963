/*
 * Stores the three filter switches as booleans in SharedPreferences and builds a filter query
 * parameter from them. Each getter pairs a localized label from resources with the stored flag,
 * which defaults to enabled when nothing was saved. Saves use apply(), so a read straight
 * afterwards already sees the new in-memory value. saveFilters maps entries back to keys by their
 * label text, and applyToUrl reads the current state through getFilters.
 */
package de.lorrotec.socialwall.modal

import android.content.Context
import android.content.SharedPreferences
import de.lorrotec.socialwall.R
import java.util.Locale

class FiltersStorage(
    private val sharedPreferences: SharedPreferences,
    private val context: Context,
) : Filters {
    companion object {
        /**
         * These resolve to "facebook_0", "instagram_0" and "youtube_0".
         */
        const val FACEBOOK_KEY = "facebook_${Filters.FILTERS_KEY}"
        const val INSTAGRAM_KEY = "instagram_${Filters.FILTERS_KEY}"
        const val YOUTUBE_KEY = "youtube_${Filters.FILTERS_KEY}"
    }

    override fun getFacebookFilter(): SocialWallFilters {
        val filterText = context.resources.getString(R.string.filter_facebook)
        // With the default of true, every network is shown until the user turns one off.
        val isActivated = sharedPreferences.getBoolean(FACEBOOK_KEY, true)
        return SocialWallFilters(filterText, isActivated)
    }

    override fun getInstagramFilter(): SocialWallFilters {
        val filterText = context.resources.getString(R.string.filter_instagram)
        val isActivated = sharedPreferences.getBoolean(INSTAGRAM_KEY, true)
        return SocialWallFilters(filterText, isActivated)
    }

    override fun getYoutubeFilter(): SocialWallFilters {
        val filterText = context.resources.getString(R.string.filter_youtube)
        val isActivated = sharedPreferences.getBoolean(YOUTUBE_KEY, true)
        return SocialWallFilters(filterText, isActivated)
    }

    override fun saveFacebookFilter(value: Boolean) {
        sharedPreferences.edit().putBoolean(FACEBOOK_KEY, value).apply()
    }

    override fun saveInstagramFilter(value: Boolean) {
        sharedPreferences.edit().putBoolean(INSTAGRAM_KEY, value).apply()
    }

    override fun saveYoutubeFilter(value: Boolean) {
        sharedPreferences.edit().putBoolean(YOUTUBE_KEY, value).apply()
    }

    /**
     * Always returns three entries in the fixed order Facebook, Instagram, YouTube, which also
     * sets the order of names in applyToUrl.
     */
    override fun getFilters(): List<SocialWallFilters> {
        val filters = mutableListOf<SocialWallFilters>()
        var filterText = context.resources.getString(R.string.filter_facebook)
        var isActivated = sharedPreferences.getBoolean(FACEBOOK_KEY, true)
        filters.add(SocialWallFilters(filterText, isActivated))

        filterText = context.resources.getString(R.string.filter_instagram)
        isActivated = sharedPreferences.getBoolean(INSTAGRAM_KEY, true)
        filters.add(SocialWallFilters(filterText, isActivated))

        filterText = context.resources.getString(R.string.filter_youtube)
        isActivated = sharedPreferences.getBoolean(YOUTUBE_KEY, true)
        filters.add(SocialWallFilters(filterText, isActivated))

        return filters
    }

    override fun saveFilters(filters: List<SocialWallFilters>) {
        for (filter in filters) {
            // Matching uses labels in the current locale, so an entry that matches none of the
            // three labels, including one built while another language was active, is skipped.
            when (filter.filterText) {
                (context.resources.getString(R.string.filter_facebook)) -> sharedPreferences.edit()
                    .putBoolean(FACEBOOK_KEY, filter.isEnabled).apply()

                (context.resources.getString(R.string.filter_instagram)) -> sharedPreferences.edit()
                    .putBoolean(INSTAGRAM_KEY, filter.isEnabled).apply()

                (context.resources.getString(R.string.filter_youtube)) -> sharedPreferences.edit()
                    .putBoolean(YOUTUBE_KEY, filter.isEnabled).apply()
            }
        }
    }

    override fun applyToUrl(socialWallUrl: String): String {
        // Enabled labels are lowercased using the default locale, spaces become %20 and the names
        // are joined with an encoded comma; labels "Facebook" and "YouTube" would give
        // "facebook%2Cyoutube".
        val filterListString: String =
            getFilters().filter { it.isEnabled }
                .map { it.filterText.lowercase(Locale.getDefault()).replace(" ", "%20") }
                .joinToString("%2C") { it }
        // The parameter is added with "&", so socialWallUrl must already contain a query string;
        // with nothing enabled the result ends in "&filter=".
        return "$socialWallUrl&filter=$filterListString"
    }
}
