/*
 * Answers every fetch with NoUpdate, so ConfigUpdateService.fetchConfig yields null.
 */
package de.lorrotec.base.categorization.api

class FakeConfigUpdateApi : ConfigUpdateApi {

    override suspend fun fetchConfig(): ConfigUpdateResult {
        return ConfigUpdateResult.NoUpdate
    }
}
