/*
 * Connects java.net cookie handling to the WebView's CookieManager, so network calls and web pages
 * share one cookie store. put writes response Set-Cookie values into the manager, and get reads
 * them back as one Cookie request header. invalidate drops session cookies and web storage, while
 * invalidateThirdPartyCookies blanks the cookies of a fixed set of external hosts.
 */
package de.lorrotec.base.webkit

import android.util.Log
import android.webkit.CookieManager
import java.net.CookieStore
import java.net.URI
import java.net.URISyntaxException

class WebkitCookieManagerProxy(
  private val webkitCookieManager: CookieManager,
  private val sessionStorage: SessionStorage
) : EsCookieHandler() {

  companion object {
    const val LOG_TAG = "WebkitCookieManagerProxy"
  }

  override fun invalidateThirdPartyCookies() {
    deleteCookiesFor("https://www.paypal.com")
    deleteCookiesFor("https://www.paypalobjects.com")
    deleteCookiesFor("https://pay1.de")
    deleteCookiesFor("https://postfinance.ch")
  }

  private fun deleteCookiesFor(url: String) {
    try {
      val uri = URI.create(url)
      // Only the letters "www" are removed, so a www host keeps its leading dot and becomes a
      // dot-prefixed parent domain; other hosts are used unchanged.
      val domain = uri.host.removePrefix("www")
      val cookieString = webkitCookieManager.getCookie(url) ?: return
      val cookies = cookieString.split("; ")
      for (cookie in cookies) {
        if (cookie.isNotEmpty()) {
          // The name is the text before the first '='; a pair with no '=' gives null and is
          // skipped. Writing the name back with an empty value and the Domain attribute blanks
          // that cookie.
          val name = cookie.indexOf('=').takeIf { it != -1 }?.let {
            cookie.substring(0, it)
          }
          name?.let {
            webkitCookieManager.setCookie(url, "$it=; Domain=$domain")
          }
        }
      }
    } catch (e: URISyntaxException) {
      Log.e(LOG_TAG, e.toString())
    }
  }

  override fun invalidate() {
    removeAllSessionCookies()
    sessionStorage.clear()
  }

  override fun put(uri: URI?, responseHeaders: MutableMap<String, MutableList<String>>?) {
    if (uri == null || responseHeaders == null) return

    val uriString = uri.toString()

    for (headerKey in responseHeaders.keys) {
      // Header names are compared case-sensitively, so these headers in any other casing are
      // ignored.
      if (!(headerKey == "Set-Cookie2" || headerKey == "Set-Cookie")) continue
      responseHeaders[headerKey]?.forEach { headerValue ->
        webkitCookieManager.setCookie(uriString, headerValue)
      }
    }
  }

  override fun get(
    uri: URI?,
    requestHeaders: MutableMap<String, MutableList<String>>?
  ): MutableMap<String, MutableList<String>> {
    // Check arguments
    if (uri == null || requestHeaders == null) {
      throw IllegalArgumentException("Argument is null")
    }
    val uriString = uri.toString()

    val cookieMap: MutableMap<String, MutableList<String>> = mutableMapOf()
    val cookies = webkitCookieManager.getCookie(uriString)
    if (cookies != null) {
      // The manager returns every matching cookie as one string, so it becomes a single Cookie
      // value; with no cookies the map stays empty.
      cookieMap["Cookie"] = cookies.let { listOf(it) }.toMutableList()
    }
    return cookieMap
  }

  override fun getCookieStore(): CookieStore {
    throw UnsupportedOperationException()
  }

  private fun removeAllSessionCookies() {
    webkitCookieManager.removeSessionCookies(null)
  }
}
