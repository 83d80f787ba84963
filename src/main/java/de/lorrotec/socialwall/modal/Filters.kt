/*
 * Declares reading and saving of three on/off social wall filters, and turning the enabled ones
 * into a URL parameter.
 */
package de.lorrotec.socialwall.modal

interface Filters {
    companion object {
        /**
         * Appended to every storage key name, giving for example "facebook_0".
         */
        const val FILTERS_KEY = 0
    }
    fun getFacebookFilter(): SocialWallFilters
    fun getInstagramFilter(): SocialWallFilters
    fun getYoutubeFilter(): SocialWallFilters
    fun saveFacebookFilter(value: Boolean)
    fun saveInstagramFilter(value: Boolean)
    fun saveYoutubeFilter(value: Boolean)
    fun getFilters(): List<SocialWallFilters>
    fun saveFilters(filters: List<SocialWallFilters>)
    fun applyToUrl(socialWallUrl: String): String
}
