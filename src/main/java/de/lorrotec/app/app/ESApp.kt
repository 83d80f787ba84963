/*
 * Builds the dependency graph and app-wide configuration at process start. onCreate sets up
 * Firebase, preferences, locales, the version header and locale handling, then starts Koin against
 * the production server URL. Every later step resolves objects from that graph, so it has to run
 * after initKoin. reinit tears the graph down and rebuilds it for another server URL, and
 * AppModule receives reinit as a callback. A remote-config fetch runs last and stores a minimum
 * version and an apply-from value in the default preferences.
 */
package de.lorrotec.app.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.preference.PreferenceManager
import android.webkit.WebView

import androidx.lifecycle.Lifecycle

import com.franmontiel.localechanger.LocaleChanger
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import de.lorrotec.app.BuildConfig
import de.lorrotec.app.module.AppModule
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.functions.isProductionBuild
import de.lorrotec.base.functions.resolveUserAgent
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.module.BaseModule
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.webkit.HEADER_X_APP_VERSION_VALUE
import de.lorrotec.basics.module.BasicsModule
import de.lorrotec.settings.module.SettingsModule
import de.lorrotec.shop.ShopModule
import de.lorrotec.socialwall.SocialWallModule
import de.lorrotec.workwearstore.module.WorkwearstoreModule

import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch

import org.koin.android.ext.android.getKoin
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.logger.EmptyLogger
import org.koin.core.logger.Logger
import org.koin.core.logger.PrintLogger
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * Preference key for the remote apply_from value, stored next to KEY_REMOTE_VERSION.
 */
private const val KEY_APPLY_FROM = "APPLY_FROM"

/**
 * Central class for application components and configuration
 */
open class ESApp : Application() {

    /**
     * Filled in onCreate before initKoin, because allKoinModules hands it to BasicsModule; reading
     * it earlier throws.
     */
    private lateinit var systemLocales: List<Locale>
    /**
     * Must be set before fetchRemoteVersion, whose completion callback writes to it.
     */
    private lateinit var sharedPreferences: SharedPreferences


    private fun fetchRemoteVersion() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Outside production the minimum fetch interval is 0, so each start fetches fresh values;
        // production keeps the library's default throttle.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .apply {
                if (!isProductionBuild()) {
                    minimumFetchIntervalInSeconds = 0
                }
            }
            .build()
        // The settings are applied first, and fetchAndActivate starts only once that task
        // completes, whether or not it succeeded.
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            .addOnCompleteListener {
                firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val minVersion = firebaseRemoteConfig.getString("min_version_android")
                            val applyFrom = firebaseRemoteConfig.getLong("apply_from")
                            saveRemoteVersion(minVersion, applyFrom)
                        } else {
                            // Nothing is saved on failure, so values from an earlier successful
                            // fetch stay stored.
                            println("Fetch failed")
                        }
                    }

            }
    }

    private fun saveRemoteVersion(remoteVersion: String, applyFrom: Long) {
        sharedPreferences.edit()
            .putString(KEY_REMOTE_VERSION, remoteVersion)
            .putLong(KEY_APPLY_FROM, applyFrom)
            .apply()
    }


    override fun onCreate() {
        super.onCreate()
        // Firebase from the options in the resources (google_app_id, ...), as the Firebase
        // libraries' init provider does when the app is installed; a second call changes nothing.
        FirebaseApp.initializeApp(this)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        systemLocales = resolveSystemLocales()
        // The installed package's version name is put into HEADER_X_APP_VERSION_VALUE before any
        // Koin module is created.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        HEADER_X_APP_VERSION_VALUE = version
        // LocaleChanger has to be initialized here because initKoin calls its
        // configureBaseContext.
        initializeLocaleChanger()
        setWebviewDebuggableIfAvailable()
        initKoin(Endpoints.PROD_SERVER_URL)
        refreshCategorizationConfig()
        initScreenTimeTrackingObserver()
        setupFirebaseIfEnabled()
        fetchRemoteVersion()
    }

    /**
     * Launched on the main dispatcher taken from the Koin graph. reinit does not call this, so a
     * rebuilt graph's categorizer is not refreshed here.
     */
    protected open fun refreshCategorizationConfig() {
        val mainDispatcher by getKoin().rootScope.inject<MainCoroutineDispatcher>()
        GlobalScope.launch(mainDispatcher) {
            val urlCategorizer by getKoin().rootScope.inject<UrlCategorizer>()
            urlCategorizer.refresh()
        }
    }

    private fun resolveSystemLocales(): List<Locale> {
        return mutableListOf<Locale>().apply {
            val localeList = resources.configuration.locales
            // Copies the configuration's locale list in preference order; a device set to German
            // then English yields [de, en].
            for (index in 0 until localeList.size()) {
                add(localeList[index])
            }
        }
    }

    private fun initializeLocaleChanger() {
        try {
            LocaleChanger.initialize(
                /*context = */
                baseContext,
                /*supportedLocales = */
                listOf(
                    Locale.GERMAN,
                    Locale.ENGLISH,
                    Locale.FRENCH
                )
            )
        } catch (e: IllegalStateException) {
            // initialization failures are ignored
        }
    }

    open fun reinit(serverUrl: String) {
        // The observer is removed while the old graph still exists, because after stopKoin it can
        // no longer be resolved. Without this step the old instance would stay attached next to
        // the new one added by initScreenTimeTrackingObserver.
        getKoin().rootScope.get<Lifecycle>(named("appLifecycle"))
            .removeObserver(getKoin().rootScope.get<ScreenTimeTrackingObserver>(named("screenTimeTrackingObserver")))
        stopKoin()
        initKoin(serverUrl)
        initScreenTimeTrackingObserver()
        setupFirebaseIfEnabled()
    }

    protected open fun initScreenTimeTrackingObserver() {
        getKoin().rootScope.get<Lifecycle>(named("appLifecycle"))
            .addObserver(getKoin().rootScope.get<ScreenTimeTrackingObserver>(named("screenTimeTrackingObserver")))
    }

    private fun setWebviewDebuggableIfAvailable() {
        if (BuildConfig.IS_PREVIEW) {
            // Only preview builds whose manifest marks them debuggable enable WebView debugging.
            // The bitmask test is nonzero exactly when FLAG_DEBUGGABLE is set.
            if (0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
    }

    protected open fun initKoin(serverUrl: String) {
        val userAgent = resolveUserAgent()

        // The locale-adjusted context serves as Koin's Android context and is passed into the
        // modules, so resources they load use the language chosen through LocaleChanger.
        val localizedContext = LocaleChanger.configureBaseContext(applicationContext)

        val appModules = allKoinModules(localizedContext, userAgent, serverUrl)
        startKoin {
            androidContext(localizedContext)
            modules(appModules)
            logger(provideKoinLogger())
        }
    }

    protected open fun provideKoinLogger(): Logger {
        return if (BuildConfig.IS_PREVIEW) {
            PrintLogger()
        } else {
            EmptyLogger()
        }
    }

    protected open fun setupFirebaseIfEnabled() {
        // The delegate resolves AnalyticsService on first access, on the next line, so it comes
        // from whichever graph is current at call time.
        val analyticsService by getKoin().rootScope.inject<AnalyticsService>()
        analyticsService.initializeServices()
    }

    protected open fun allKoinModules(
        context: Context,
        userAgent: String,
        serverUrl: String,
    ): List<Module> {
        return listOf(
            BaseModule.create(context, userAgent, serverUrl),
            BasicsModule.create(systemLocales),
            SocialWallModule.create(),
            WorkwearstoreModule.create(context),
            SettingsModule.create(context),
            ShopModule.create(context),
            AppModule.create(
                reinitializeApp = { reinit(it) },
                context = context,
            ),
        )
    }

    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets LocaleChanger react to the new system configuration.
        LocaleChanger.onConfigurationChanged()
    }

    companion object {
        /**
         * Public, so other code can read the stored minimum version under the same key, while
         * KEY_APPLY_FROM stays private to this file.
         */
        const val KEY_REMOTE_VERSION = "REMOTE_VERSION"
    }
}
