/*
 * Models the outcomes of a config fetch; only NewConfig carries a reader, which may be null.
 */
package de.lorrotec.base.categorization.api

import java.io.Reader

sealed class ConfigUpdateResult {
    class NewConfig(val bodyReader: Reader?) : ConfigUpdateResult()
    object NoUpdate : ConfigUpdateResult()
    object Failed : ConfigUpdateResult()
    class Error(val e: Exception) : ConfigUpdateResult()
}
