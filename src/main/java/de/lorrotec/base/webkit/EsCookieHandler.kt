/*
 * Cookie manager that accepts all cookies into the default in-memory store and leaves both
 * invalidation steps to subclasses.
 */
package de.lorrotec.base.webkit

import java.net.CookieManager
import java.net.CookiePolicy

abstract class EsCookieHandler() : CookieManager(null, CookiePolicy.ACCEPT_ALL) {
    abstract fun invalidate()
    abstract fun invalidateThirdPartyCookies()
}
