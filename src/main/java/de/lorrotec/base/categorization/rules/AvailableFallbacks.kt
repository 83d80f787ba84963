/*
 * Lists the fallback names that Fallback accepts; any other name is skipped.
 */
package de.lorrotec.base.categorization.rules

object AvailableFallbacks {
    const val ProductCategoryFallback = "productCategoryFallback"

    val All = listOf(ProductCategoryFallback)
}
