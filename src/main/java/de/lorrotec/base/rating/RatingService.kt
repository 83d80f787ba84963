package de.lorrotec.base.rating

interface RatingService {

    /**
     * These are the keys for inAppReview, naming the page that asks for a rating. Each value
     * equals its constant's name, so renaming one changes the key that is passed.
     */
    companion object {
        /**
         * param key: IN_APP_REVIEW_SHOP_DISPLAYED
         *
         * Ask for application rating shop displayed.
         */
        const val IN_APP_REVIEW_SHOP_DISPLAYED = "IN_APP_REVIEW_SHOP_DISPLAYED"

        /**
         * param key: IN_APP_REVIEW_THANK_YOU_DISPLAYED
         *
         * Ask for application rating thank you screen displayed.
         */
        const val IN_APP_REVIEW_THANK_YOU_DISPLAYED = "IN_APP_REVIEW_THANK_YOU_DISPLAYED"

        /**
         * param key: IN_APP_REVIEW_SOCIAL_WALL_DISPLAYED
         *
         * Ask for application rating social wall displayed.
         */
        const val IN_APP_REVIEW_SOCIAL_WALL_DISPLAYED = "IN_APP_REVIEW_SOCIAL_WALL_DISPLAYED"
    }

    /**
     * Starts Reviews in-app with given key.
     *
     * @param key The key for the displayed page
     */
    fun inAppReview(key: String)
}
