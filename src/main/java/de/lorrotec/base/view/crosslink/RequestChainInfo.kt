/*
 * Keeps an ordered list of distinct urls with the most recently put url moved last, plus a mutable
 * id.
 */
package de.lorrotec.base.view.crosslink

internal class RequestChainInfo {
    private val urls = mutableListOf<String>()
    var id: String = ""

    fun put(url: String) {
        if (urls.contains(url)) {
            urls.remove(url)
        }
        urls.add(url)
    }

    fun copy() = urls.toList()

    fun clear() {
        urls.clear()
    }
}
