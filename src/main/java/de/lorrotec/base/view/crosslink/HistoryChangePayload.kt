/*
 * Bundles a loading url, a default url and a screen id into one immutable value.
 */
package de.lorrotec.base.view.crosslink

data class HistoryChangePayload(val loadingUrl: String, val defaultUrl: String, val screenId: Int)
