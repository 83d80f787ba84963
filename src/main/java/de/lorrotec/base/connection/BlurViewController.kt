/*
 * Drives the blurred overlay shown while the connection is lost. The init block fills in the
 * offline title and description, and showAsOffline toggles those labels along with whether the
 * container swallows input. show, hide and the animated variants make the container and blur view
 * visible or invisible, either instantly or through AnimationBindingAdapter. Blur updates go to
 * the BlurringView, either at once or after a delay posted on the handler. All state lives in the
 * passed-in views, so calls belong on the UI thread.
 */
package de.lorrotec.base.connection

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.lorrotec.base.R
import de.lorrotec.base.view.animation.AnimationBindingAdapter
import de.lorrotec.base.view.animation.BlurringView

internal class BlurViewController (private val handler: Handler,
                                   private val overlayContainer: ViewGroup,
                                   private val blurView: BlurringView)
    : OverlayController {
    /**
     * Refers to the same object as overlayContainer, so the view lists below include the container
     * twice and the transition animation runs on the container itself.
     */
    private var animatingView = overlayContainer
    private var offlineTitle: String
    private var offlineDescription: String
    private var titleTextView: TextView
    private var descriptionTextView: TextView

    init {
        overlayContainer.setTag(R.id.tag_loading_view_frame_index, 0)
        offlineTitle = overlayContainer.resources.getString(R.string.offline_overlay_headline_message)
        offlineDescription = overlayContainer.resources.getString(R.string.offline_overlay_description_message)
        titleTextView = overlayContainer.findViewById(R.id.offlineOverlayHeadline)
        titleTextView.text = offlineTitle
        descriptionTextView = overlayContainer.findViewById(R.id.offlineOverlayDescription)
        descriptionTextView.text = offlineDescription
    }

    private fun updateContent(showAsOffline: Boolean) {
        if (showAsOffline) {
            updateContentForOfflineView()
        } else if (!showAsOffline) {
            clearContent()
        }
    }

    private fun clearContent() {
        blockInteraction(false)
        titleTextView.visibility = View.INVISIBLE
        descriptionTextView.visibility = View.INVISIBLE
    }

    /**
     * A clickable, focusable container consumes touches and focus, so views beneath the overlay
     * cannot be reached while the offline content is shown.
     */
    private fun blockInteraction(block: Boolean) {
        overlayContainer.isClickable = block
        overlayContainer.isFocusable = block
    }

    private fun updateContentForOfflineView() {
        blockInteraction(true)
        titleTextView.visibility = View.VISIBLE
        descriptionTextView.visibility = View.VISIBLE
    }

    override fun showAsOffline(showAsOffline: Boolean) {
        updateContent(showAsOffline)
    }

    override fun show(connectionAvailable: Boolean) {
        if (connectionAvailable) {
            AnimationBindingAdapter.playOrStopAnimationWithTransition(animatingView, View.VISIBLE)
            AnimationBindingAdapter.showAnimation(blurView) {
                blurView.visibility = View.VISIBLE
            }
        } else {
            // Without a connection the overlay does not fade in; every view jumps straight to full
            // alpha and visible.
            listOf(overlayContainer, animatingView, blurView).forEach {
                it.alpha = 1f
                it.visibility = View.VISIBLE
            }
        }
    }


    override fun hide(connectionAvailable: Boolean) {
        if (!connectionAvailable) {
            // This is the inverse of show: the fade-out runs only when there is no connection,
            // while with a connection the views drop to alpha 0 and invisible immediately.
            AnimationBindingAdapter.playOrStopAnimationWithTransition(animatingView, View.INVISIBLE)
            AnimationBindingAdapter.hideAnimation(blurView) {
                blurView.visibility = View.INVISIBLE
            }
        } else {
            listOf(overlayContainer, animatingView, blurView).forEach {
                it.alpha = 0f
                it.visibility = View.INVISIBLE
            }
        }
    }

    override fun updateBlur() {
        blurView.blurOnceOnDraw()
    }

    override fun blockBlur(show: Boolean) {
        // The blocked flag is set even when show is false; only the forced visibility depends on
        // show.
        blurView.blocked = true
        if (!show) return
        listOf(overlayContainer, animatingView, blurView).forEach {
            it.alpha = 1f
            it.visibility = View.VISIBLE
        }
    }

    override fun unblockBlur() {
        blurView.blocked = false
    }

    override fun dispatchUpdateBlur(delayed: Boolean) {
        if (!delayed) updateBlur()
        else {
            blurView.transitionBlurEnabled(true)
            handler.postDelayed({
                blurView.transitionBlurEnabled(false)
                updateBlur()
            }, OverlayService.BLUR_DELAY_IN_MILLIS)
        }
    }

    override fun hideAnimated() {
        // Cancelling the view's running property animation first keeps an unfinished show
        // animation from competing with this hide.
        blurView.animate().cancel()
        AnimationBindingAdapter.hideAnimation(blurView) {
            blurView.visibility = View.INVISIBLE
        }
    }

    override fun showAnimated() {
        blurView.animate().cancel()
        AnimationBindingAdapter.showAnimation(blurView) {
            blurView.visibility = View.VISIBLE
        }
    }
}
