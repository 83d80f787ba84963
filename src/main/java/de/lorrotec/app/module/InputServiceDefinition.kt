/*
 * Koin definition that supplies KeyboardService as the InputService, wired to the activity's
 * window, the navigation service, the appRootView view and the system input method manager.
 */
package de.lorrotec.app.module

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import de.lorrotec.app.R
import de.lorrotec.app.keyboard.KeyboardService
import de.lorrotec.base.webkit.InputService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InputServiceDefinition : Function2<Scope, DefinitionParameters, InputService> {
	override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): InputService {
		// The trailing lambda reads the focused view's window token on each call and yields null
		// when nothing has focus.
		return KeyboardService(
			AppModule.activity.window!!,
			AppModule.navigationService,
			AppModule.activity.findViewById<View>(R.id.appRootView),
			AppModule.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		) { AppModule.activity.currentFocus?.windowToken }
	}

}
