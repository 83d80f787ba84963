/*
 * Deletes all web storage data held by the WebView engine.
 */
package de.lorrotec.base.webkit

import android.webkit.WebStorage

class WebkitSessionStorage : SessionStorage {
  override fun clear() {
    WebStorage.getInstance().deleteAllData()
  }
}
