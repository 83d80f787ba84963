/*
 * Shows the home page in a WebView, with a mandatory-update gate in front of it. configureWebView
 * compares the installed version name with a remote version and an optional start time kept in
 * default shared preferences. If the app is older and that time has passed, a dialog blocks use;
 * otherwise the WebView is configured. Each URL this fragment loads carries a query flag that
 * mirrors the view model's login state. When the login state changes, the stored URL is rewritten
 * and reloaded. Loading-state events trigger a basket count fetch and an optional one-time scroll
 * to the top.
 */
package de.lorrotec.basics.home

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import de.lorrotec.base.functions.disposedBy
import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import de.lorrotec.base.view.crosslink.CrosslinkWebView
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.base.view.crosslink.LoadingState
import de.lorrotec.base.view.shared.PreservedFragment
import de.lorrotec.basics.R
import de.lorrotec.basics.databinding.HomeFragmentBinding
import de.lorrotec.meta.HOME_SCREEN_ID
import java.util.Date
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class HomeFragment : CrosslinkableWebViewFragment(), PreservedFragment {

  private lateinit var binding: HomeFragmentBinding
  override val viewModel: HomeViewModel by viewModel { parametersOf(sharedViewModel) }
  override val webView get() = binding.homeWebView
  /**
   * This is recomputed on every read, so it always carries the current login flag.
   */
  override val defaultUrl get() = getEsDefaultUrl()
  val esLoggedInParamName= "esAppHasLoggedIn"
  private fun getEsDefaultUrl() =
    updateHasLoggedInParam(urlProvider.default(HOME_SCREEN_ID))


  private lateinit var sharedPreferences: SharedPreferences

  companion object {
    const val KEY_REMOTE_VERSION = "REMOTE_VERSION"
    const val KEY_APPLY_FROM = "APPLY_FROM"
  }

  override fun configureWebView(webView: CrosslinkWebView) {
    binding.lifecycleOwner = this

    val webChromeClient = activityScope.get<CrosslinkWebChromeClient>()
    val remoteVersionString = getRemoteVersion()

    val packageInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
    val appInstalledVersionName = packageInfo.versionName

    val applyFromTimestamp = getApplyFrom()
    // A stored 0 means no start time was set, so the update applies at once.
    val applyFromDate = if (applyFromTimestamp > 0) Date(applyFromTimestamp) else null
    val today = Date()

    if (remoteVersionString.isNotEmpty()) {
      val isOlderVersion = compareVersions(appInstalledVersionName, remoteVersionString) < 0
      val isTimeToUpdate = applyFromDate == null || applyFromDate.before(today)

      // When an update is due, the WebView is left unconfigured and only the dialog is shown.
      if (isOlderVersion && isTimeToUpdate) {
        showUpdateDialog(requireContext())
        println("older version")
      } else {
        webView.configure(webChromeClient, webviewClientFactory, webViewStateCallbacks, localization)
      }
    } else {

      webView.configure(webChromeClient, webviewClientFactory, webViewStateCallbacks, localization)
    }
  }


  /**
   * Returns -1, 0 or 1. Each version is cut at its first character that is not a digit or dot, and
   * missing or non-numeric parts count as 0. Example: "2.10.1-beta" against "2.9" compares
   * "2.10.1" with "2.9"; 2 equals 2, then 10 beats 9, so the result is 1. "1.2" against "1.2.0"
   * returns 0.
   */
  fun compareVersions(version1: String, version2: String): Int {
    val sanitizedVersion1 = version1.split(Regex("[^0-9.]")).first()
    val sanitizedVersion2 = version2.split(Regex("[^0-9.]")).first()

    val parts1 = sanitizedVersion1.split(".")
    val parts2 = sanitizedVersion2.split(".")

    for (i in 0 until maxOf(parts1.size, parts2.size)) {
      val v1 = parts1.getOrNull(i)?.toIntOrNull() ?: 0
      val v2 = parts2.getOrNull(i)?.toIntOrNull() ?: 0

      if (v1 < v2) return -1
      if (v1 > v2) return 1
    }
    return 0
  }

  private fun getRemoteVersion(): String {
    // An empty value means no remote version is known, and the WebView is configured normally.
    return sharedPreferences.getString(KEY_REMOTE_VERSION, "") ?: ""
  }

  private fun getApplyFrom(): Long {
    return sharedPreferences.getLong(KEY_APPLY_FROM, 0L)
  }


  private fun showUpdateDialog(context: Context) {
    val builder = AlertDialog.Builder(context)

    // The dialog cannot be cancelled. The negative button finishes the activity and then ends the
    // process.
    builder.setCancelable(false)
      .setTitle(R.string.mandatory_update_title)
      .setMessage(R.string.mandatory_update_content)
      .setPositiveButton(R.string.mandatory_update_positive) { dialog, _ ->
      }
      .setNegativeButton(R.string.mandatory_update_negative) { dialog, _ ->
        activity?.finish()
        System.exit(0)
      }

    val alertDialog = builder.create()
    // The positive button's handler is replaced once the dialog is shown, so a click opens the
    // store without dismissing the dialog.
    alertDialog.setOnShowListener {
      val button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
      button.setTypeface(null, Typeface.BOLD)
      button.setOnClickListener {
        openGooglePlayForUpdate(context)
        println("OK button clicked, but dialog remains open.")
      }
    }

    alertDialog.show()
  }

  private fun openGooglePlayForUpdate(context: Context) {
    try {
      // Restricting the intent to the store package makes the store app handle it. If that throws
      // for any reason, the same page is opened with a plain web view intent.
      val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse("market://details?id=de.lorrotec.app")
        setPackage("com.android.vending") // Ensures the Play Store app is used
      }
      context.startActivity(intent)
    } catch (e: Exception) {
      // Fallback if Play Store app is not available (opens in a browser)
      val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse("https://play.google.com/store/apps/details?id=de.lorrotec.app")
      }
      context.startActivity(intent)
    }
  }

  /**
   * If the flag name appears anywhere in the URL, ignoring case, its value is rewritten in place;
   * otherwise it is appended as a query parameter. Example: a logged-in user with
   * "...?esAppHasLoggedIn=false" gets "...=true", and a URL without the flag gains
   * "esAppHasLoggedIn=true".
   */
  private fun updateHasLoggedInParam(url: String): String {

    if (url.uppercase(Locale.ROOT).contains(esLoggedInParamName.uppercase(Locale.ROOT))) {
      // If the parameter exists, parse the URL and update its value
      val uri = Uri.parse(url)
      val currentParamValue = uri.getQueryParameter(esLoggedInParamName)
      var updatedUrl = url
      // Both literal replacements are run because the old value can be either "true" or "false".
      if (currentParamValue!=viewModel.isLoggedIn().toString()){
        updatedUrl = updatedUrl.replace("$esLoggedInParamName=true", "$esLoggedInParamName=${viewModel.isLoggedIn()}")
        updatedUrl = updatedUrl.replace("$esLoggedInParamName=false", "$esLoggedInParamName=${viewModel.isLoggedIn()}")
      }

      return updatedUrl
    } else {
      // If the parameter does not exist, append the parameter and value
      val uriBuilder = Uri.parse(url).buildUpon()
      uriBuilder.appendQueryParameter(esLoggedInParamName, viewModel.isLoggedIn().toString())
      return uriBuilder.build().toString()
    }

  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    // getRemoteVersion and getApplyFrom read these preferences, so they are set up while the view
    // is created.
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
    binding = HomeFragmentBinding.inflate(inflater, container, false)
    binding.lifecycleOwner = this
    return binding.root
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    // The URL argument is rewritten before the superclass call, so code that reads it later sees
    // the current login flag.
    val newUrl=arguments?.getString("URL")?.let { updateHasLoggedInParam(it) }
    if (newUrl!=null){
      arguments?.putString("URL",newUrl)
    }

    super.onActivityCreated(savedInstanceState)

    webViewStateCallbacks.onLoadingStateChangedObservable
      .observeOn(mainScheduler)
      .subscribe(::onLoadingStateChanged)
      .disposedBy(disposables)

    // On each login change, the flag in the stored URL is updated and the page is reloaded with
    // force.
    viewModel.isLoggedInObservable().observeOn(mainScheduler).subscribe {
      if(viewModel.url!=null){
        viewModel.url=updateHasLoggedInParam(viewModel.url!!)
        reloadWithUrl(viewModel.url!!, force = true)
      }
    }.disposedBy(disposables)
  }

  private fun onLoadingStateChanged(state: LoadingState) {
    if (state == LoadingState.ReceivedContent) {
      sharedViewModel.fetchBasketCountFromApi()
    } else if (state == LoadingState.End) {
      scrollToTop()
    }
  }

  fun scrollToTop(force: Boolean = false) {
    // Scrolling happens only when the SCROLL_TO_TOP argument is set or force is passed. The flag
    // is removed afterwards, so it takes effect once.
    if (!arguments.let { it != null && it.getBoolean("SCROLL_TO_TOP") } && !force) {
      return
    }
    val scrollWebView = webView ?: return
    scrollWebView.scrollTo(0, 0)
    arguments?.remove("SCROLL_TO_TOP")
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    val currentWebView = webView ?: return
    if (hidden) return
    // While the page is still loading, the End loading state triggers the scroll instead.
    if (!currentWebView.isLoading) {
      scrollToTop()
    }
  }

  override fun onDestroyView() {
    // The binding is released before the superclass tears down the view.
    binding.unbind()
    super.onDestroyView()
  }
}
