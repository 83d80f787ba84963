/*
 * Holds the outcome of a basket count fetch: the data, or an error code (0 without an HTTP status)
 * and a message.
 */
package de.lorrotec.shop.api

import de.lorrotec.shop.api.model.BasketData

sealed class BasketDataResult {
    data class Success(val data: BasketData) : BasketDataResult()
    data class Error(val code: Int = 0, val message: String) : BasketDataResult()
}
