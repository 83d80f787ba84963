/*
 * Fetches a configuration through ConfigUpdateApi on the given dispatcher, parses it with Gson and
 * writes it to config.json in the app's files directory so later starts can load it. The companion
 * loads configuration at startup from that stored file first, then from the bundled asset, which
 * must parse or an IllegalStateException is thrown. A result other than NewConfig, a null body, or
 * any exception makes the fetch yield null.
 */
package de.lorrotec.base.categorization.api

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader

import de.lorrotec.base.categorization.model.GeneralConfig
import de.lorrotec.base.logger.Logger

import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.Reader

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class ConfigUpdateService(
    private val context: Context,
    private val dispatcher: CoroutineDispatcher,
    private val api: ConfigUpdateApi
) {
    private val gson = Gson()

    /**
     * Starts the work in GlobalScope, so it is not cancelled with the caller; await the Deferred
     * for the parsed config or null.
     */
    suspend fun fetchConfig(): Deferred<GeneralConfig?> {
        return GlobalScope.async(dispatcher) {
            try {
                when (val result = api.fetchConfig()) {
                    is ConfigUpdateResult.NewConfig -> result.bodyReader?.run { receiveData(this) }
                    else -> null
                }
            } catch (e: Exception) {
                Logger.e(TAG, e.toString())
                null
            }

        }

    }

    private fun receiveData(streamReader: Reader): GeneralConfig {
        // Uses the plain member Gson rather than defaultGson, so fields without Expose are read
        // and written too; use closes the reader after parsing.
        val jsonData = JsonReader(streamReader).use { gson.fromJson<GeneralConfig>(it, GeneralConfig::class.java) }
        // keep the received config for later starts
        val writer = getStoredConfigFile(context).bufferedWriter()
        // Writes the re-serialized object rather than the raw body; a write failure reaches the
        // catch in fetchConfig.
        writer.write(gson.toJson(jsonData))
        writer.flush()
        writer.close()
        return jsonData
    }

    companion object {

        @JvmField
        val TAG = ConfigUpdateService::class.java.simpleName

        @JvmStatic
        fun defaultGson(): Gson {
            return GsonBuilder().setLenient().excludeFieldsWithoutExposeAnnotation().create()
        }

        @JvmStatic
        fun getConfigFromStorageOrAssets(context: Context, gson: Gson = defaultGson()): GeneralConfig {
            return try {
                // A missing stored file makes inputStream throw FileNotFoundException, which the
                // catch turns into an asset read; an unparsable stored file returns null and falls
                // back the same way.
                context.tryReadConfigFromStorage(gson) ?: context.readConfigFromAssets(gson)
            } catch (e: Exception) {
                context.readConfigFromAssets(gson)
            }
        }

        @JvmStatic
        fun getStoredConfigFile(context: Context): File {
            return File(context.filesDir, "config.json")
        }

        @JvmStatic
        fun getConfigFileFromAssets(context: Context): InputStream {
            // read from assets
            return context.assets.open("config.json")
        }

        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun Context.tryReadConfigFromStorage(gson: Gson): GeneralConfig? {
            return readConfigFromFile(getStoredConfigFile(this), gson)
        }

        @JvmStatic
        fun Context.readConfigFromAssets(gson: Gson): GeneralConfig {
            return readConfigFromInputStream(getConfigFileFromAssets(this), gson) ?: throw IllegalStateException()
        }

        @Throws(FileNotFoundException::class)
        private fun readConfigFromFile(configFile: File, gson: Gson): GeneralConfig? {
            return readConfigFromInputStream(configFile.inputStream(), gson)

        }

        /**
         * Any parse error is logged and gives null; finally closes the stream on success and
         * failure alike.
         */
        private fun readConfigFromInputStream(stream: InputStream, gson: Gson): GeneralConfig? {
            return try {
                val jsonReader = JsonReader(stream.bufferedReader())
                gson.fromJson<GeneralConfig>(jsonReader, GeneralConfig::class.java)
            } catch (e: Exception) {
                Logger.e(TAG, e.toString())
                null
            } finally {
                stream.close()
            }
        }
    }

}
