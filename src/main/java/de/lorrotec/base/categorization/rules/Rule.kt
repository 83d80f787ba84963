/*
 * Contract for named rules that map a URI to a Decision.
 */
package de.lorrotec.base.categorization.rules

import java.net.URI

interface Rule<T> {

    val name: String
    fun apply(uri: URI): Decision<T>
}
