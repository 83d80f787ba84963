package de.lorrotec.app.module

import android.content.SharedPreferences
import de.lorrotec.app.rating.AppRatingService
import de.lorrotec.base.rating.RatingService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RatingServiceDefinition :
    (Scope, DefinitionParameters) -> RatingService {
    /**
     * AppModule.activity must be set first; the service then holds on to that
     * activity.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): RatingService =
        AppRatingService(
            AppModule.activity,
            scope.get<SharedPreferences>(),
        )
}
