/*
 * Hosts the license screens in a single container, starting with LicenseMenuFragment, and applies
 * the chosen locale and a fade transition to every activity it launches. Back first pops fragment
 * entries; once none remain, it navigates up to the declared parent activity.
 */
package de.lorrotec.app.license

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment

import com.franmontiel.localechanger.LocaleChanger

import de.lorrotec.app.R
import de.lorrotec.base.analytics.AnalyticsService

import org.koin.android.ext.android.getKoin

class LicenseActivity : AppCompatActivity() {
    private val analyticsService by lazy { getKoin().get<AnalyticsService>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license)
        findViewById<ImageButton>(R.id.closeLicenseImageButton)
            .setOnClickListener { onBackPressed() }
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.fade_in, R.anim.fade_out,
                    R.anim.fade_in, R.anim.fade_out
                )
                .add(R.id.licenseContainer, LicenseMenuFragment())
                .commit()
        }
    }

    /**
     * Wraps the base context so resources resolve in the locale set through LocaleChanger.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase))
    }

    override fun onStart() {
        super.onStart()
        // Reported on each start, including returns from other activities.
        analyticsService.setCurrentScreenName(this, "License")
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            // Throws if the manifest declares no parent activity.
            val upIntent = NavUtils.getParentActivityIntent(this)!!
            // Rebuilds the parent's task stack when going up would leave this task or when nothing
            // lies beneath this activity.
            if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot) {
                TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities()
            } else {
                NavUtils.navigateUpFromSameTask(this)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // overridePendingTransition only takes effect right after a launch, so each start variant
        // calls it after super.
        applyDefaultAnimations()
    }

    override fun startActivityFromFragment(fragment: Fragment, intent: Intent, requestCode: Int) {
        super.startActivityFromFragment(fragment, intent, requestCode)
        applyDefaultAnimations()
    }

    override fun startActivityFromFragment(
        fragment: Fragment,
        intent: Intent,
        requestCode: Int,
        options: Bundle?
    ) {
        super.startActivityFromFragment(fragment, intent, requestCode, options)
        applyDefaultAnimations()
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        applyDefaultAnimations()
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        applyDefaultAnimations()
    }

    /**
     * Fades in the incoming activity and fades out this one.
     */
    private fun applyDefaultAnimations() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
