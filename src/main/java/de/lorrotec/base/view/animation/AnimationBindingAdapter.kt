/*
 * Provides data-binding adapters that set a view's top or bottom margin and fade a view in or out
 * as a bound visibility value changes. playOrStopAnimationWithTransition hands the value to
 * handleVisibilityChange. That method records the target state under the tag_loading_view tag,
 * skips repeats, cancels running animations and routes to showView or hideView. Those wrap
 * showAnimation and hideAnimation, which run a 150 ms alpha fade and apply the final visibility
 * when the fade starts or ends. Hiding ends in INVISIBLE, so the view keeps its layout space.
 */
package de.lorrotec.base.view.animation

import android.view.View
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import de.lorrotec.base.R

object AnimationBindingAdapter {

    private const val TAG_VALUE_SHOW = "show"
    private const val TAG_VALUE_HIDE = "hide"

    @JvmStatic
    @BindingAdapter("android:layout_marginTop")
    fun setTopMargin(view: View, topMargin: Int) {
        // The cast throws ClassCastException if the view's layout params are not
        // MarginLayoutParams; assigning them back requests a new layout.
        val params: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            params.leftMargin,  // Left
            topMargin,  // Top
            params.rightMargin,  // Right
            params.bottomMargin // Bottom
        )
        view.layoutParams = params
    }
    @JvmStatic
    @BindingAdapter("android:layout_marginBottom")
    fun setBottomMargin(view: View, bottomMargin: Int) {
        val params: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            params.leftMargin,  // Left
            params.topMargin,  // Top
            params.rightMargin,  // Right
            bottomMargin // Bottom
        )
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("playOrStopAnimationWithTransition")
    fun playOrStopAnimationWithTransition(view: View, visibility: Int) {
        handleVisibilityChange(visibility, view)
    }


    private fun handleVisibilityChange(visibility: Int, view: View) {
        // Any value other than VISIBLE, such as GONE, maps to "hide".
        val currentVisibility = if (visibility == View.VISIBLE) TAG_VALUE_SHOW else TAG_VALUE_HIDE
        val currentVisibilityTag = view.getTag(R.id.tag_loading_view)
        // Returns early only when the actual visibility and the stored tag both already match, so
        // binding VISIBLE twice with tag "show" leaves a running fade alone.
        if (view.visibility == visibility && currentVisibilityTag != null && currentVisibilityTag == currentVisibility) {
            return
        }

        // Cancelling first means the end action of an earlier hide fade does not run, so it cannot
        // set INVISIBLE after a new show.
        view.animate().cancel()
        view.clearAnimation()

        with (view) {
            if (visibility == View.VISIBLE) {
                setTag(R.id.tag_loading_view_initial_presentation, false )
                showView(this)
            }
            else {

                hideView(this)

            }
        }
    }

    private fun hideView(view: View) {
        view.setTag(R.id.tag_loading_view, TAG_VALUE_HIDE)
        hideAnimation(view) {
            with(view) {
                visibility = View.INVISIBLE
            }
        }
    }

    private fun showView(view: View) {
        view.setTag(R.id.tag_loading_view, TAG_VALUE_SHOW)
        view.setTag(R.id.tag_loading_view_frame_index, null)
        showViewWithAnimation(view)
    }

    private fun showViewWithAnimation(view: View) {
        showAnimation(view) {
            with (view) {
                visibility = View.VISIBLE
            }
        }
    }

    @JvmStatic
    fun showAnimation(view: View, withStartAction: () -> Unit) {
        // An already visible view snaps to alpha 1 with no fade; otherwise alpha animates from its
        // current value to 1, and the view becomes VISIBLE as the fade starts.
        if ( view.visibility == View.VISIBLE) {
            view.alpha = 1f
            withStartAction()
        }
        else {
            view.animate()
                .alpha(1f)
                .setDuration(150)
                .withStartAction{
                    withStartAction()
                }
                .start()
        }
    }

    @JvmStatic
    fun hideAnimation(view: View, withEndAction: () -> Unit) {
        // A view that is not visible gets the end action at once; a visible one fades to alpha 0
        // over 150 ms and gets the end action afterwards.
        if (view.visibility != View.VISIBLE) {
            withEndAction()
        }
        else {
            view.animate()
                .alpha(0f)
                .setDuration(150)
                .withEndAction{
                    withEndAction()
                }
                .start()
        }
    }
}
