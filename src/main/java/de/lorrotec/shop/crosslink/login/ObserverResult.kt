/*
 * Result passed between observers; endChainOrInvalidate is true when either flag is set.
 */
package de.lorrotec.shop.crosslink.login

data class ObserverResult(
    val event: LoginEvent,
    val data: LoginData? = null,
    val endChain: Boolean = false,
    val invalidate: Boolean = false,
    val stopLoading: Boolean = false
) {
    fun endChainOrInvalidate(): Boolean {
        return endChain || invalidate
    }
}
