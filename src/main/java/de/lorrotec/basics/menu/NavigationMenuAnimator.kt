/*
 * Animates the navigation menu collapsing into its menu button (hide), expanding back (show) and
 * turning once (animateRotationBy), all on ValueAnimator. hide and show each build three animators
 * (outline, scale and button alpha), play them together in an AnimatorSet and pass every frame to
 * the caller's AnimationUpdateListener. The listener's onAnimationEnd follows once the whole set
 * is done. View width and current scale are read through the constructor providers once, when the
 * animators are built, not on each frame. No state is kept between calls, so overlapping calls run
 * side by side.
 */
package de.lorrotec.basics.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import de.lorrotec.base.functions.normalize
import kotlin.math.roundToLong

class NavigationMenuAnimator(
    private val viewWidthProvider: () -> Int,
    private val viewScaleProvider: () -> Float,
    private val hiddenBottomMargin: Float
) {

    /**
     * Receives the frames of hide and show. onAnimationEnd fires once per call, only after all
     * three animators of that set have finished.
     */
    interface AnimationUpdateListener {

        fun onMenuButtonAnimationUpdate(animation: ValueAnimator)

        /**
         * menuScaleValue and translationYOffset are derived from the animated fraction, not the
         * animated value. translationYOffsetMax is the fully hidden offset during hide and 0
         * during show.
         */
        fun onScaleAnimationUpdate(
            animation: ValueAnimator,
            menuScaleValue: Float,
            translationYOffset: Float,
            translationYOffsetMax: Float
        )

        fun onOutlineAnimationUpdate(animation: ValueAnimator)
        fun onAnimationEnd()
    }

    fun hide(
        delay: Long = 0,
        duration: Long,
        menuButtonTargetSize: Float,
        outlineMargin: Float,
        updateListener: AnimationUpdateListener
    ) {
        val set = AnimatorSet()
        val outlineAnimator = createOutlineAnimator(outlineMargin, updateListener)
        val scaleAnimator = createScaleAnimator(menuButtonTargetSize, updateListener)
        val alphaAnimator = createAlphaAnimator(updateListener)

        outlineAnimator.duration = duration
        scaleAnimator.duration = duration
        // Alpha runs only over the last third, so it ends together with the others: a duration of
        // 300 gives a start delay of 200 and a length of 100.
        alphaAnimator.duration = (1 * duration / 3f).roundToLong()
        alphaAnimator.startDelay = (2 * duration / 3f).roundToLong()

        // When a child animator ends, this detaches that child's Animator listeners, this one
        // included.
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animation.removeAllListeners()
            }
        }
        outlineAnimator.addListener(listener)
        scaleAnimator.addListener(listener)
        alphaAnimator.addListener(listener)

        // Registered on the set rather than on a child, so the caller is told once, after the
        // longest child has ended.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                updateListener.onAnimationEnd()
            }
        })
        set.playTogether(outlineAnimator, scaleAnimator, alphaAnimator)

        // A delay of zero or less leaves the set's start delay unchanged.
        if (delay > 0) {
            set.startDelay = delay
        }
        set.start()
    }

    private fun createOutlineAnimator(outlineMargin: Float, updateListener: AnimationUpdateListener) =
        ValueAnimator.ofFloat(outlineMargin, 0f).apply {
            addUpdateListener { animation ->
                updateListener.onOutlineAnimationUpdate(animation)
            }
        }

    private fun createAlphaAnimator(updateListener: AnimationUpdateListener) =
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                updateListener.onMenuButtonAnimationUpdate(animation)
            }
        }

    private fun createScaleAnimator(menuButtonTargetSize: Float, updateListener: AnimationUpdateListener): ValueAnimator {
        // The end scale is the button size over the view width: a 60 wide button on a 300 wide
        // view gives 0.2.
        val scaleEnd = menuButtonTargetSize / viewWidthProvider()
        val viewWidth = viewWidthProvider()
        return ValueAnimator.ofFloat(viewScaleProvider(), scaleEnd).apply {
            // Fully hidden offset: minus half the button size minus hiddenBottomMargin, so 60 and
            // 10 give -40.
            val maxYOffset = -menuButtonTargetSize / 2 - hiddenBottomMargin
            addUpdateListener { animation: ValueAnimator ->
                val animationProgress = animation.animatedFraction
                // The reported scale comes from normalize over the fraction with end values
                // viewWidth / menuButtonTargetSize (5 in the example) and 1, not from the animated
                // value, which runs from the current scale to scaleEnd.
                val scaleProgress = normalize(0f, 1f, animationProgress, viewWidth / menuButtonTargetSize, 1f)
                val translationYOffsetProgress = normalize(0f, 1f, animationProgress, 0f, maxYOffset)
                updateListener.onScaleAnimationUpdate(animation, scaleProgress, translationYOffsetProgress, maxYOffset)
            }
        }
    }

    fun show(
        delay: Long = 0,
        duration: Long,
        menuButtonTargetSize: Float,
        outlineMargin: Float,
        updateListener: AnimationUpdateListener
    ) {
        val set = AnimatorSet()

        val outlineAnimator = ValueAnimator.ofFloat(0f, outlineMargin).apply {
            addUpdateListener { animation ->
                updateListener.onOutlineAnimationUpdate(animation)
            }
        }
        // Mirrors hide: the offset is derived from the hidden offset down to 0, and the scale from
        // 1 up to viewWidth / menuButtonTargetSize.
        val scaleAnimator = ValueAnimator.ofFloat(viewScaleProvider(), 1f).apply {
            val fromTranslationY = -menuButtonTargetSize / 2 - hiddenBottomMargin
            val startScaleInverted = viewWidthProvider() / menuButtonTargetSize
            addUpdateListener { animation: ValueAnimator ->
                val animationProgress = animation.animatedFraction
                val translationYOffsetProgress = normalize(0f, 1f, animationProgress, fromTranslationY, 0f)
                val menuScaleValue = normalize(0f, 1f, animationProgress, 1f, startScaleInverted)

                updateListener.onScaleAnimationUpdate(animation, menuScaleValue, translationYOffsetProgress, 0f)
            }
        }

        val menuAlphaAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { animation ->
                updateListener.onMenuButtonAnimationUpdate(animation)
            }
        }

        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animation.removeAllListeners()
            }
        }
        outlineAnimator.duration = duration
        scaleAnimator.duration = duration
        // Button alpha runs from 1 to 0 over the first fifth only: a duration of 500 finishes it
        // within 100.
        menuAlphaAnimator.duration = (duration / 5f).roundToLong()
        outlineAnimator.addListener(listener)
        scaleAnimator.addListener(listener)
        menuAlphaAnimator.addListener(listener)

        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                updateListener.onAnimationEnd()
            }
        })

        if (delay > 0) {
            set.startDelay = delay
        }

        set.playTogether(outlineAnimator, scaleAnimator, menuAlphaAnimator)
        set.start()
    }

    fun animateRotationBy(
        angleInDegrees: Float, currentRotationInDegrees: Float, delay: Long, duration: Long,
        animationFrameUpdate: (animation: ValueAnimator) -> Unit, callback: ((animator: Animator?) -> Unit)? = null
    ) {
        // The value runs from currentRotationInDegrees to angleInDegrees as an absolute target. A
        // target of 0 from beyond 180 becomes 360, so from 300 it turns 60 degrees forward instead
        // of 300 back.
        val to = if (angleInDegrees == 0f && currentRotationInDegrees > 180f) {
            360f
        } else {
            angleInDegrees
        }
        ValueAnimator.ofFloat(currentRotationInDegrees, to).apply {
            this.duration = duration
            addUpdateListener { valueAnimator -> animationFrameUpdate(valueAnimator) }
            addListener(object : AnimatorListenerAdapter() {
                // ValueAnimator also calls onAnimationEnd after a cancel, so callback runs in that
                // case too.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    callback?.invoke(animation)
                }
            })
            // Unlike hide and show, the delay is applied as given, even when zero.
            startDelay = delay
            start()
        }
    }
}
