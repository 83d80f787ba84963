/*
 * Declares the suspending source that the update service asks for configuration results.
 */
package de.lorrotec.base.categorization.api

interface ConfigUpdateApi {

    suspend fun fetchConfig(): ConfigUpdateResult

}
