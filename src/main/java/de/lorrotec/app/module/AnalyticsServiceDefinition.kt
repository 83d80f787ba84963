/*
 * Builds the app's AnalyticsService for Koin. invoke takes the AnalyticsSettings from the scope
 * and wraps them, with the context and the Firebase Analytics and Crashlytics instances, in a
 * FirebaseService.
 */
package de.lorrotec.app.module

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.lorrotec.app.analytics.FirebaseService
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.AnalyticsSettings
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Application tracking service using crashlytics and analytics. Contains information about origin
 * installation campaign.
 */
internal class AnalyticsServiceDefinition(private val context: Context) : (Scope, DefinitionParameters) -> AnalyticsService {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): AnalyticsService {
        // Kept in a local so the service and the channel step below use the same settings object.
        val firebaseAnalyticsSettings = scope.get<AnalyticsSettings>()
        return FirebaseService(
            context, firebaseAnalyticsSettings,
            FirebaseAnalytics.getInstance(context), FirebaseCrashlytics.getInstance()
        ).also {
            // Runs inside also, so the channel step comes after the service is built, and the
            // service is still what gets returned.
            firebaseAnalyticsSettings.createDefaultNotificationChannelIfNecessary()
        }
    }
}
