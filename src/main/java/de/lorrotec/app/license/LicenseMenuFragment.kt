/*
 * Shows a list with the app version, an optional preview-only token line and the bundled
 * libraries, and opens a license detail screen when a library row is tapped. The RecyclerView
 * adapter reads every row from the lazily built licenseData list. It uses each item's layoutRes as
 * the view type, so onCreateViewHolder can inflate that layout id directly. A tap on a row's title
 * passes the adapter position to showDetail, which swaps a LicenseDetailFragment into
 * licenseContainer and pushes it onto the back stack. The close button icon in LicenseActivity is
 * reset on attach, on activity creation and whenever the fragment is shown again.
 */
package de.lorrotec.app.license

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import de.lorrotec.app.BuildConfig
import de.lorrotec.app.R
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.functions.PartialDividerItemDecoration

import org.koin.android.ext.android.getKoin

class LicenseMenuFragment : Fragment() {

    /**
     * Resolved from the Koin root scope on first use, which happens only when licenseData is built
     * in a preview build.
     */
    private val analyticsService by lazy {
        getKoin().rootScope.get<AnalyticsService>()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        updateCloseButton()
    }

    /**
     * The safe cast and null-safe calls mean nothing happens when the host is not a
     * LicenseActivity or the button is absent from its layout.
     */
    private fun updateCloseButton() {
        (activity as? LicenseActivity)?.findViewById<ImageButton?>(R.id.closeLicenseImageButton)?.setImageResource(R.drawable.ic_close_view)
    }

    /**
     * Formats app_version with versionName and longVersionCode. If the package lookup throws
     * NameNotFoundException, it returns an empty string, so the first row still exists but shows
     * no text.
     */
    private fun getVersionText(context: Context): String {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return context.getString(
                R.string.app_version,
                packageInfo.versionName,
                packageInfo.longVersionCode.toString()
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Built once, on first access, from the context available at that moment; a null context gives
     * an empty version row. getString needs an attached fragment, so the first access must happen
     * while attached. Index 1 sits between the version row and the libraries header, so with the
     * token present every later position shifts by one. A null token is shown as a dash.
     */
    internal val licenseData: List<LicenseItem> by lazy {
        val dataContext = context
        listOf(
            LicenseItem.Text(dataContext?.let { getVersionText(it) } ?: ""),
            LicenseItem.LibraryHeader(getString(R.string.title_used_libraries)),
            LicenseItem.Library("Firebase-Core",        "firebase-core.license"),
            LicenseItem.Library("Firebase-Messaging",   "firebase-messaging.license"),
            LicenseItem.Library("Firebase-Analytics",   "firebase-analytics.license"),

            LicenseItem.Library("Koin",                 "koin.license"),
            LicenseItem.Library("RxJava",               "rxjava.license"),
            LicenseItem.Library("RxAndroid",            "rxandroid.license"),
            LicenseItem.Library("Gson",                 "gson.license"),
            LicenseItem.Library("Retrofit",             "retrofit.license"),
            LicenseItem.Library("Retrofit Coroutines Adapter","retrofit.license"),
            LicenseItem.Library("Retrofit Gson Converter",    "retrofit.license"),
            LicenseItem.Library("Android AppCompat Library v7","apache_v2.license"),
            LicenseItem.Library("Android ConstraintLayout",                 "apache_v2.license"),
            LicenseItem.Library("Android Lifecycle Extensions",                 "apache_v2.license"),
            LicenseItem.Library("Android Lifecycle LiveData",                 "apache_v2.license"),
            LicenseItem.Library("Android Lifecycle ViewModel",                 "apache_v2.license"),
            LicenseItem.Library("Databinding Base Library",                 "apache_v2.license"),
            LicenseItem.Library("androidx.databinding:databinding-adapters","apache_v2.license"),
            LicenseItem.Library("androidx.databinding:databinding-runtime", "apache_v2.license"),
            LicenseItem.Library("OkHttp",                                       "okhttp.license"),
            LicenseItem.Library("OkHttp Logging Interceptor",                   "okhttp.license"),
            LicenseItem.Library("OkHttp UrlConnection",                         "okhttp.license"),
            LicenseItem.Library("Glide",                "glide.license"),
            LicenseItem.Library("AndroidSVG",           "androidsvg.license"),
            LicenseItem.Library("ZXing Android Embedded","zxing.license"),
            LicenseItem.Library("Reactive Network",     "reactivenetwork.license"),
            LicenseItem.Library("Locale Changer",       "localechanger.license")
        ).toMutableList().also {
            // Preview builds show the FCM token right after the version line
            if (BuildConfig.IS_PREVIEW) it.add(1, LicenseItem.Text("FCM Token:\n${analyticsService.fcmToken ?: "-"}"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_license_menu, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateCloseButton()
        view?.findViewById<RecyclerView>(R.id.licenseRecyclerView)?.apply {
            // The predicate ignores its first argument and returns true for every row except Text
            // items. The version row and the token row therefore answer false, while the header
            // and library rows answer true.
            val decoration = PartialDividerItemDecoration(
                requireActivity(),
                DividerItemDecoration.VERTICAL
            ) { _, position -> licenseData[position] !is LicenseItem.Text }
            addItemDecoration(decoration)
            adapter = object : RecyclerView.Adapter<ItemViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                    // Each holder gets a callback that receives the clicked adapter position.
                    return ItemViewHolder(
                        LayoutInflater.from(this@LicenseMenuFragment.context).inflate(
                            viewType,
                            parent,
                            false
                        )
                    ) {
                        onLicenseItemClicked(it)
                    }
                }

                // Only Library items open a detail screen; taps on Text or header rows do nothing.
                // If the fragment is no longer attached to an activity, the tap is ignored as
                // well.
                private fun onLicenseItemClicked(position: Int) {
                    activity?.run {
                        (licenseData[position] as? LicenseItem.Library)?.let {
                            showDetail(
                                it,
                                this
                            )
                        }
                    }
                }

                override fun getItemCount(): Int {
                    return licenseData.size
                }

                // Returning a layout resource id as the view type is what lets onCreateViewHolder
                // pass viewType straight to inflate.
                override fun getItemViewType(position: Int): Int {
                    return licenseData[position].layoutRes
                }

                override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
                    holder.textView.text = licenseData[position].title
                }

            }
        }
    }

    /**
     * The detail fragment learns which license to show only from the KEY_FILE_NAME argument. The
     * same fade pair is set for enter, exit, pop enter and pop exit, so going back also fades.
     * Because the transaction is added to the back stack, commit returns that back stack entry's
     * identifier.
     */
    internal fun showDetail(library: LicenseItem.Library, activity: FragmentActivity): Int {
        val fragment = LicenseDetailFragment()
        fragment.arguments = Bundle().apply {
            putString(LicenseDetailFragment.KEY_FILE_NAME, library.licenseFileName)
        }
        return activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in,R.anim.fade_out,R.anim.fade_in,R.anim.fade_out)
            .replace(R.id.licenseContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * This runs on show and hide transactions, so the close icon is restored whenever this list
     * becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) updateCloseButton()
    }

    /**
     * The click listener is set on the title TextView rather than on the whole item view. It
     * reports the holder's current adapterPosition at the moment of the click.
     */
    class ItemViewHolder(itemView: View, onClick: (Int) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.licenseListItemTitleTextView)

        init {
            textView.setOnClickListener {
                onClick(adapterPosition)
            }
        }
    }

}
