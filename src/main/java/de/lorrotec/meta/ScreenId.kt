/*
 * Integer screen identifiers shared across modules. Most values are positive, while HOME and
 * FOREIGN are negative. Child and detail screens use three-digit values whose leading digits match
 * a parent, such as 151 and 152 under 15, or 110 to 112 under 11.
 */
package de.lorrotec.meta

const val ACCOUNT_SCREEN_ID = 17
const val BASKET_SCREEN_ID = 12
const val COMPANY_DETAIL_SCREEN_ID: Int = 182
const val COMPANY_SCREEN_ID: Int = 181
/**
 * This and HOME_SCREEN_ID are the only negative ids, which keeps them apart from every positive
 * one.
 */
const val FOREIGN_SCREEN_ID = -11
const val HOME_SCREEN_ID = -10
const val LOGIN_CHILD_SCREEN_ID: Int = 171
const val PROFILE_CHILD_SCREEN_ID = 172
const val PROFILE_DETAIL_CHILD_SCREEN_ID = 173
const val PROTOTYPE_SCREEN_ID = 203
const val SEARCH_SCREEN_ID = 14
const val SETTINGS_DETAIL_SCREEN_ID: Int = 152
const val SETTINGS_ROOT_COMPANY_ID = 18
const val SETTINGS_ROOT_SCREEN_ID = 15
const val SETTINGS_SCREEN_ID: Int = 151
const val SHOP_SCREEN_ID = 10
const val SOCIAL_WALL_SCREEN_ID = 16
const val TERMS_OF_USE_SCREEN_ID: Int = 202
const val WELCOME_SCREEN_ID = 20
const val WELCOME_SHOP_SELECTION_CHILD_SCREEN_ID: Int = 201
const val WORKWEARSTORE_CONTENT_ID: Int = 111
const val WORKWEARSTORE_OVERVIEW_ID: Int = 110
const val WORKWEARSTORE_QR_CODE_ID: Int = 112
const val WORKWEAR_STORE_ROOT_SCREEN_ID = 11
