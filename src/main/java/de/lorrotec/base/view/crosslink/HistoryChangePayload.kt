package de.lorrotec.base.view.crosslink

internal data class HistoryChangePayload(val loadingUrl: String, val defaultUrl: String, val screenId: Int)
