/*
 * Restarts the main activity when the observed language or country changes, logging the user out
 * first in one case. connect subscribes to both live data streams, and each real change goes
 * through restartActivity. For a country change while logged in, restartActivity shows a
 * confirmation dialog and logs out before restarting. performActivityRestart launches on the main
 * dispatcher and reaches restartApp. restartApp clears navigation, saves activity state into a
 * bundle tagged with a fresh id, reinitializes with the current server URL, then finishes and
 * relaunches MainActivity with that bundle.
 */
package de.lorrotec.app.localization

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.lorrotec.app.R
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.navigation.MainNavigationService
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SoftAppRestart(
    private val mainDispatcher: CoroutineDispatcher,
    private val navigationService: MainNavigationService,
    private val reinitializeApp: (String) -> Unit,
    private val activity: MainActivity,
    private val localization: Localization,
    private val authenticationService: AuthenticationService,
    private val endpoints: Endpoints
) : AppRestart {

    override fun connect(lifecycleOwner: LifecycleOwner) {
        // Only an emission that differs from the current localization value restarts; equal values
        // are ignored. A language change never triggers a logout; only a country change can.
        localization.languageLiveData.observe(lifecycleOwner, Observer { if (localization.language != it) restartActivity(false) })
        localization.countryLiveData.observe(lifecycleOwner, Observer { if (localization.country != it) restartActivity(true) })
    }

    private fun restartActivity(countryChanged: Boolean) {

        if(countryChanged && authenticationService.isLoggedIn()) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.settings_shop_change_alert_title))
            builder.setMessage(activity.getString(R.string.settings_shop_change_alert_message))
            // The dialog has only a positive button, so logout and restart happen only on that
            // tap; dismissing the dialog any other way leaves the app as it is.
            builder.setPositiveButton("OK") { _: DialogInterface, _: Int ->
                performActivityRestart(logoutUser = true)
            }
            builder.show()
        } else {
            performActivityRestart(logoutUser = false)
        }
    }

    private fun performActivityRestart(logoutUser: Boolean) {
        GlobalScope.launch(mainDispatcher) {
            if (logoutUser){
                // logout the user
                this@SoftAppRestart.authenticationService.manualLogoutAsync {
                    // restart app after logout completed
                    restartApp()
                }
            } else {
                // there is no login to handle
                restartApp()
            }
        }
    }

    private fun restartApp() {
        GlobalScope.launch(mainDispatcher) {
            // clear the current hierarchy of screens
            navigationService.clear()

            // The saved state goes into a fresh Bundle, and a random UUID is added so each restart
            // bundle carries a different id.
            val bundle = Bundle()
            activity.saveState(bundle)
            bundle.putString(AppRestart.RESTART_ID, UUID.randomUUID().toString())

            // re-init the app with the current server url
            reinitializeApp.invoke(endpoints.getServerUrl())

            // The old activity is finished before the new one starts; the new MainActivity gets
            // the saved bundle under APP_BUNDLE_KEY and uses the custom fade animations instead of
            // the default transition.
            activity.finish()
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra(AppRestart.APP_BUNDLE_KEY, bundle)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in_restart, R.anim.fade_out)
        }
    }
}
