package de.lorrotec.base.localization

/**
 * URL provider interface to get a URL for a specific screen id.
 */
interface UrlProvider {

    companion object {

        /**
         * LocalizedUrlProvider passes these keys to UrlCategorizer.initialUrl, so renaming one
         * changes which URL is looked up.
         */
        const val KEY_SHOP = "Shop"

        const val KEY_WORKWEARSTORE = "Workwearstore"

        const val KEY_BASKET = "Basket"

        const val KEY_SEARCH = "Search"

        const val KEY_LOGIN = "Login"
    }

    /**
     * Returns the default URL for a screen id
     * @param screenId Screen id
     * @return String URL
     */
    fun default(screenId: Int): String
}
