/*
 * Builds a circular navigation menu: items sit at equal angles on a rotating content layer, and
 * the wheel scales open from and closed into a separate menu button found in the parent. Touches
 * go to a RotationHandler, which feeds `updateRotation` while dragging and
 * `snapToNearestImageButton` on release. Tapping an icon selects it, turns the wheel so that item
 * is at the top, hides the wheel, and only then calls `onItemSelected` or `onItemReselected`. A
 * mutable `NavigationWheelState` holds rotation, focus, selection and the open/closed flag; it is
 * saved and restored with the view. `setNavigationItems` needs `onFinishInflate` to have run
 * first, and items are only placed when the first size change arrives.
 */
package de.lorrotec.basics.menu

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.SparseArray
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.lorrotec.base.functions.dpToFloatPx
import de.lorrotec.base.functions.normalize
import de.lorrotec.base.logger.Logger
import de.lorrotec.basics.R
import de.lorrotec.basics.localization.NavigationMenuItem
import de.lorrotec.meta.ACCOUNT_SCREEN_ID
import de.lorrotec.meta.BASKET_SCREEN_ID
import kotlinx.parcelize.Parcelize
import java.util.TreeMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToLong

class NavigationWheel(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context!!, attrs) {

    companion object {
        private const val DEFAULT_CIRCLE_PATH_OFFSET: Float = 0f

        private const val DEFAULT_SHOW_HIDE_ANIM_DURATION = 500L
        private val DEFAULT_MENU_BUTTON_BOTTOM_MARGIN = 16f.dpToFloatPx()

    }

    private var navigationItemSize: Float = 0f
    private var circlePathOffset: Float = DEFAULT_CIRCLE_PATH_OFFSET
    private var menuButtonBottomMargin: Float = 0f
    private var iconMargin = 0f
    private var showHideAnimDuration = DEFAULT_SHOW_HIDE_ANIM_DURATION

    private val menuIconSize: Float = 64f.dpToFloatPx()

    /**
     * Keyed by the wheel rotation that brings an item to the top, which is 360 minus the item's
     * angle. With 4 items the angles 0, 90, 180 and 270 give the keys 0, 270, 180 and 90. The item
     * at 0 is also stored under 360 so that rotations near a full turn still find it.
     */
    private val navigationItemsByAngle = TreeMap<Float, NavigationItemHolder>()

    /**
     * Drops the extra 360 entry so each item appears once. The order is by ascending key, not by
     * the order in which the items were added.
     */
    private val items: List<NavigationItemHolder>
        get() =
        navigationItemsByAngle.values
            .filter { item -> item.wheelTargetAngle != 360f }
    /**
     * 360 divided by the item count, for example 90 for 4 items; it is used for placement, label
     * fading and scroll durations.
     */
    private var distanceBetweenEachItem: Float = 0f

    var onItemSelected: ((id:Int)->Unit)? = null
    var onItemReselected: ((id:Int)->Unit)? = null
    private lateinit var wheelContentView: NavigationWheelContentView
    private lateinit var wheelIntermediateView: NavigationWheelIntermediateView
    private var menuButton: View? = null
    private var closeButton: ImageButton? = null

    private var borderColor: Int = Color.GRAY

    /**
     * Mirrors `isAnimating` for observers; both animation flags push a new value from their
     * setters, so they must be set on the main thread.
     */
    private val _isAnimatingLiveData = MutableLiveData<Boolean>().apply { value = isAnimating }
    private var state = NavigationWheelState.initial()
    private set

    val isAnimatingLiveData: LiveData<Boolean> get() = _isAnimatingLiveData

    private var isInShowHideAnimation: Boolean = false
        /**
         * Every write, including one that leaves the value unchanged, republishes the combined
         * animating state.
         */
        private set(value) {
            field = value
            _isAnimatingLiveData.value = isAnimating
        }
    private var isAnimatingToPosition: Boolean = false
        private set(value) {
            field = value
            _isAnimatingLiveData.value = isAnimating
        }
    val isAnimating: Boolean
        get() = (isInShowHideAnimation || isAnimatingToPosition)

    /**
     * Reports false while a show or hide animation runs, whichever way the wheel is heading.
     */
    fun isOpen(): Boolean = !state.isClosed && !isInShowHideAnimation

    private var rotationHandler: RotationHandler? = null
    private var  interactionEnabled = true

    private var colorUnSelected = Color.BLACK
    private var colorSelected   = Color.BLACK

    /**
     * Styled attributes are skipped in the layout editor. The item label colours come from
     * resources in every case.
     */
    init {
        if (!isInEditMode && context != null) {
            context.obtainStyledAttributes(
                attrs, R.styleable.NavigationWheel
            )?.apply {
                extractVisualAdjustmentsFromXml(this)
                recycle()
            }
        }

        context?.let {
            colorUnSelected = ContextCompat.getColor(it, R.color.navigation_item_text_color)
            colorSelected   = ContextCompat.getColor(it, R.color.navigation_item_pressed_tint)
        }
    }

    /**
     * Declared after the init block, so the animator receives the bottom margin already read from
     * XML rather than the initial 0.
     */
    private val animator: NavigationMenuAnimator =
        NavigationMenuAnimator({ this.width }, { this.scaleX }, menuButtonBottomMargin)

    /**
     * Defaults when an attribute is absent: icon margin 40 dp, item size 120 dp, show/hide
     * duration 500 ms, menu bottom margin 16 dp, path offset 0 and a gray border.
     */
    private fun extractVisualAdjustmentsFromXml(wheelResources: TypedArray) {
        wheelResources.apply {
            iconMargin =
                getDimension(R.styleable.NavigationWheel_navigation_icon_margin, 40f.dpToFloatPx())

            showHideAnimDuration =
                getInt(R.styleable.NavigationWheel_navigation_show_hide_anim_duration, DEFAULT_SHOW_HIDE_ANIM_DURATION.toInt()).toLong()

            menuButtonBottomMargin = getDimension(
                R.styleable.NavigationWheel_navigation_menu_bottom_margin,
                DEFAULT_MENU_BUTTON_BOTTOM_MARGIN
            )

            navigationItemSize =
                getDimension(R.styleable.NavigationWheel_navigation_item_dimension, 120f.dpToFloatPx())
            circlePathOffset =
                getDimension(R.styleable.NavigationWheel_navigation_circle_path_offset, DEFAULT_CIRCLE_PATH_OFFSET)

            borderColor = getColor(R.styleable.NavigationWheel_navigation_border_color, Color.GRAY)

        }
    }

    /**
     * Needs `wheelContentView` and `wheelIntermediateView` from `onFinishInflate`. An empty list
     * makes the spacing Infinity and adds nothing.
     */
    fun setNavigationItems(items: List<NavigationMenuItem>) {
        distanceBetweenEachItem = 360f / items.size
        val layoutInflater = LayoutInflater.from(context)
        items.forEachIndexed { index, navigationMenuItem ->
            createAndAddIconContainer(index, navigationMenuItem, layoutInflater)
        }
    }

    private var firstLayout = true

    /**
     * Only the first size change places items and applies the state; later resizes keep the first
     * centre and radius.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (firstLayout) recalculateProperties(w, h)
        firstLayout = false
    }

    /**
     * The touch handler works in screen coordinates, so it gets the global centre and a radius of
     * half the width. Item placement is posted so that it runs after the requested layout pass.
     */
    private fun recalculateProperties(w: Int, h: Int) {
        val centerPointLocal = calculateLocalCenterPoint(w, h)
        val centerPointGlobal = calculateGlobalCenterPoint(h)

        rotationHandler?.updateCoordinatesAndDimensions(
            centerPointGlobal,
            radius = w / 2f
        )

        requestLayout()
        post {
            updateWheelPropertiesAfterInit(centerPointLocal)
        }
    }

    /**
     * X comes from the visible rectangle's centre, but Y is the rectangle's top plus half of the
     * full height, so clipping at the bottom does not shift the vertical centre.
     */
    private fun calculateGlobalCenterPoint(height: Int): PointF {
        val locationOfWheel = Rect().apply {
            getGlobalVisibleRect(this)
        }

        return PointF(locationOfWheel.exactCenterX(), locationOfWheel.top + height / 2f)
    }

    private fun calculateLocalCenterPoint(w: Int, h: Int): PointF  {
        return PointF(w / 2f, h / 2f)
    }

    /**
     * Places each item, applies the stored rotation without haptic feedback, makes the wheel
     * visible, then jumps to the stored open or closed look with a zero-length animation.
     */
    private fun updateWheelPropertiesAfterInit(localCenterPoint: PointF) {
        for (i in items.indices) {
            updateNavigationItemPosition(i, localCenterPoint)
        }

        updateRotation(state.rotation, false)
        visibility = View.VISIBLE

        if (state.isClosed) transitionToClosedState() else transitionToOpenState()
    }

    /**
     * The wheel stays invisible until the first layout has placed the items, so no unpositioned
     * icons flash on screen.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        visibility = INVISIBLE

        // The move threshold is a quarter of the system touch slop; a slop of 24 px gives 6 px.
        rotationHandler = RotationHandler(
            rotationProvider = { wheelContentView.rotation },
            onRotationUpdate = ::updateRotation,
            moveThreshold = ViewConfiguration.get(context).scaledTouchSlop / 4f
        )

        // When a drag ends, the handler reports the angle and an inverted velocity ratio, and the
        // wheel snaps to the nearest item.
        rotationHandler!!.onTouchEndAtAngle = { rotation: Float, invertedVelocityRatio: Float ->
            snapToNearestImageButton(rotation, invertedVelocityRatio)
        }

        setupCloseButton()

        setupWheelContentView()
    }

    private fun setupWheelContentView() {
        wheelContentView = findViewById(R.id.navigationWheelContentView)
        wheelIntermediateView = findViewById(R.id.navigationWheelIntermediateView)
        wheelIntermediateView.let {
            it.setBorderColor(borderColor)
            // The ring view draws its icon connectors at the icon margin minus the path offset,
            // the same value the show and hide animations start from.
            it.iconMargin = iconMargin - circlePathOffset
        }

        // Draw the rotated wheel layers from their drawing caches
        wheelContentView.isDrawingCacheEnabled = true
        wheelIntermediateView.isDrawingCacheEnabled = true
    }

    /**
     * Presses during any animation are ignored, so a hide cannot start over a running show.
     */
    private fun setupCloseButton() {
        closeButton = findViewById(R.id.navigationWheelCloseButton)
        closeButton?.setOnClickListener {
            if (isAnimating.not()) {
                performHapticFeedback()
                performHideAnimation()
            }
        }
    }

    /**
     * Used on first layout only: the menu button is shown and the wheel is collapsed at once.
     */
    private fun transitionToClosedState() {
        visibility = VISIBLE
        menuButton?.visibility = VISIBLE
        performHideAnimation(duration = 0)
    }

    private fun transitionToOpenState() {
        visibility = VISIBLE
        menuButton?.visibility = INVISIBLE
        performShowAnimation(duration = 0)
    }

    /**
     * Example with 4 items at position 1: the item angle is 90 and the map key is 270. The
     * container tag holds the item id, and the item starts selected when the restored state
     * already names it.
     */
    private fun createAndAddIconContainer(position: Int, item: NavigationMenuItem, layoutInflater: LayoutInflater) {
        val targetAngleOfNavigationItem =
            calculateAngleForNavigationItemAt(position)

        val angleOfWheelForLocal =
            calculateAngleOfWheelForLocal(targetAngleOfNavigationItem)

        val container = inflateIconLayout(layoutInflater)
        container.tag = item.id
        val isSelected = state.selectedItemId == item.id
        val itemHolder = NavigationItemHolder(container, item.id, angleOfWheelForLocal, isSelected)

        navigationItemsByAngle[angleOfWheelForLocal] = itemHolder

        // The duplicate 360 entry shares the same container, so both keys update the same views.
        if (angleOfWheelForLocal == 0f) navigationItemsByAngle[360f] = NavigationItemHolder(container, item.id, 360f, isSelected)

        // Each connector is drawn from the item's angle and the spacing between items.
        wheelIntermediateView.addIconConnector(targetAngleOfNavigationItem to distanceBetweenEachItem)

        itemHolder.setupChildViews(
            drawable = item.icon,
            description = context.getString(item.title)
        ) { iconImageView ->
            handleIconTapped(iconImageView as ImageButton)
        }

        wheelContentView.addView(container)
    }

    private fun calculateAngleForNavigationItemAt(position: Int) =
        (distanceBetweenEachItem * position)

    /**
     * Recomputes the same angle and key as when the item was created, so only the index is needed
     * to find the holder.
     */
    private fun updateNavigationItemPosition(position: Int, localCenterPoint: PointF) {
        val targetAngleOfNavigationItem =
            calculateAngleForNavigationItemAt(position)

        val angleOfWheelForLocal =
            calculateAngleOfWheelForLocal(targetAngleOfNavigationItem)

        navigationItemsByAngle[angleOfWheelForLocal]?.updatePosition(
            localCenterPoint,
            iconMargin,
            targetAngleOfNavigationItem,
            navigationItemSize
        )
    }

    /**
     * Returns false while animating or when the icon is not one of the items. The reselect check
     * happens inside `setImageIconSelected` before the icon's flag changes, so the right callback
     * is picked. The callback is posted after the hide animation ends and is skipped if the view
     * has been detached by then.
     */
    private fun handleIconTapped(iconImageView: ImageButton): Boolean {
        if (isAnimating) {
            return false
        }

        val (affectedNavigationItem, wasAlreadySelected) = setImageIconSelected(iconImageView)

        if (affectedNavigationItem == null) return false

        val id = affectedNavigationItem.itemId

        val onActionDoneObserver = if (wasAlreadySelected) onItemReselected else onItemSelected

        performHapticFeedback()
        animateToAngleOnSelection(affectedNavigationItem.wheelTargetAngle)
        performHideAnimation(
            callback = {
                post {
                    if (isAttachedToWindow) onActionDoneObserver?.invoke(id)
                }
            }
        )

        return true
    }

    /**
     * The `isSelected` flag on the touched icon is read before it is set. So `wasAlreadySelected`
     * is true only when the icon was selected before this call. Every other item is deselected and
     * greyed. When the icon matches no item, the holder is null and nothing becomes selected.
     */
    private fun setImageIconSelected(touchedIcon: ImageButton): AffectedNavigationItem {
        var wasAlreadySelected = false
        var affectedItem: NavigationItemHolder? = null

        items.forEach { viewHolder ->
            val iconImageView = viewHolder.iconImageButton
            val isSelected = iconImageView == touchedIcon
            if (!isSelected) {
                iconImageView.isSelected = false

                viewHolder.updateDescriptionColor(colorUnSelected)
                return@forEach
            }

            if (!wasAlreadySelected) wasAlreadySelected = isSelected && touchedIcon.isSelected

            iconImageView.isSelected = isSelected

            viewHolder.updateDescriptionColor(colorSelected)

            if (!isSelected) return@forEach

            state.selectedItemId = viewHolder.itemId
            affectedItem = viewHolder
        }

        return AffectedNavigationItem(affectedItem, wasAlreadySelected)
    }

    /**
     * The duration is the angular travel divided by the spacing, times 100 ms, with a minimum of
     * 100. With 4 items, going from 0 to 270 first moves the current rotation to 360, so the
     * travel is 90, which gives 100 ms.
     */
    private fun animateToAngleOnSelection(
        rotation: Float,
        callback: (() -> Unit)? = null
    ): Long {

        hideAllDescriptionTextViews()

        val targetRotation = adjustAnglesForAnimation(
            newRotation = rotation,
            currentRotation = wheelContentView.rotation
        )

        val scrollAnimationDuration = (abs(wheelContentView.rotation - targetRotation) / distanceBetweenEachItem * 100).roundToLong()

        val animationDuration = max(scrollAnimationDuration, 100L)

        animateToAngle(
            targetRotation,
            animationDuration,
            callback = callback
        )

        return animationDuration
    }

    /**
     * Picks a target within 180 degrees of the current rotation, sometimes by shifting the live
     * rotation by 360 instead. Example: target 10 from 300 moves the current rotation to -60, so
     * the travel is 70. Target 300 from 100 becomes -60, so the travel is 160 rather than 200.
     */
    private fun adjustAnglesForAnimation(newRotation: Float, currentRotation: Float): Float {
        var adjustedRotation = newRotation
        if (adjustedRotation == 0f && currentRotation > 180f) {
            // trying to animate to 0 - this most likely involves the fix of rotations > 180 or < -180
            adjustedRotation = 360f
        } else if (adjustedRotation == 360f && currentRotation < 180f) {
            // trying to animate to 360 - again going over 0
            adjustedRotation = 0f
        } else {
            // reduce the duration by simply rotating into 'positive' space, when we're at a rotation > 180 (360 = 0)
            when {
                newRotation > 180f && currentRotation == 0f -> {
                    wheelContentView.rotation = 360f
                }
                newRotation - currentRotation > 180f -> {
                    adjustedRotation = newRotation - 360f
                }
                newRotation - currentRotation < -180f -> {
                    wheelContentView.rotation = wheelContentView.rotation - 360f
                }
            }
        }
        return adjustedRotation
    }

    /**
     * Labels are hidden both before a selection turn and before each rotation step re-shows the
     * focused ones.
     */
    private fun hideAllDescriptionTextViews() {
        items.map { it.descriptionTextView }.forEach {
            it.alpha = 0f
            it.visibility = View.INVISIBLE
        }
    }

    /**
     * Inflated against this view for layout params but not attached; `wheelContentView` becomes
     * the parent.
     */
    private fun inflateIconLayout(layoutInflater: LayoutInflater) =
        layoutInflater.inflate(R.layout.navigation_wheel_item, this, false) as ViewGroup

    /**
     * The menu button lives in the parent, so it is looked up there on each attach. The reference
     * is dropped on detach, and the animations null-check it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val viewGroup = parent as ViewGroup
        menuButton = viewGroup.findViewById<View>(R.id.menuContainer)
        menuButton?.setOnClickListener {
            if (isAnimating.not()) {
                    performHapticFeedback()
                    performShowAnimation()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        menuButton = null
    }

    /**
     * Every animated frame goes through `updateRotation` without haptic feedback. At the end, the
     * flag is cleared before the callback, so a callback sees `isAnimating` as false unless a show
     * or hide is still running.
     */
    private fun animateToAngle(angleInDegrees: Float, duration: Long, delayInMs: Long = 0, callback: (() -> Unit)? = null) {
        isAnimatingToPosition = true
        animator.animateRotationBy(
            angleInDegrees, wheelContentView.rotation, delayInMs, duration,
            { updateRotation(it.animatedValue as Float, false) },
            {
                transferRotationIntoPositiveRangeAfterLastAnimationFrame()
                it?.removeAllListeners()
                isAnimatingToPosition = false
                callback?.invoke()
            }
        )
    }

    /**
     * Adds one turn to negative rotations and then takes the remainder. For example -90 becomes
     * 270 and 370 becomes 10.
     */
    private fun transferRotationIntoPositiveRangeAfterLastAnimationFrame() {
        val startRotation = wheelContentView.rotation
        val newRotation = if (wheelContentView.rotation < 0) startRotation + 360f else startRotation

        updateRotation(newRotation % 360, false)
    }

    private fun MotionEvent.isActionDown(): Boolean {
        return this.action == MotionEvent.ACTION_DOWN
    }

    /**
     * Consumed takes the gesture away from the children, Denied leaves it with them, and
     * NotHandled or no handler falls back to ConstraintLayout.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onInterceptTouchEvent(ev)

        val rotationResult = rotationHandler?.onInterceptTouchEvent(ev.action, ev.toPointF())

        return when (rotationResult) {
            is Touch.NotHandled -> {
                super.onInterceptTouchEvent(ev)
            }
            is Touch.Denied -> {
                false
            }
            is Touch.Consumed -> {
                true
            }
            null -> {
                super.onInterceptTouchEvent(ev)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null)
            return false

        // Touches are swallowed while animating so a drag cannot fight the rotation animation.
        if (isAnimating) {
            if (event.isActionDown())  interactionEnabled = false

            // User spams while animating, just consume the event
            return true
        } else if (interactionEnabled.not() && event.isActionDown()) interactionEnabled = true

        val result = rotationHandler?.onTouchEvent(event.action, event.toPointF())

        return when (result) {
            is Touch.NotHandled -> {
                super.onTouchEvent(event)
            }
            is Touch.Denied -> {
                false
            }
            is Touch.Consumed -> {
                true
            }
            null -> {
                super.onTouchEvent(event)
            }
        }
    }

    /**
     * Returns false and leaves the wheel where it is when the map lookup finds no usable entries.
     * The target is reduced modulo 360 because the duplicate key can be 360.
     */
    private fun snapToNearestImageButton(currentRotation: Float, invertedVelocityRatio: Float): Boolean {
        val animationInfo = navigationItemsByAngle.valuesBy(currentRotation)

        if (animationInfo.hasValidEntries.not()) return false

        val duration = animationInfo.calculateDuration(invertedVelocityRatio, wheelContentView.rotation)
        animateToAngle(animationInfo.targetRotation() % 360, duration)
        return true
    }

    /**
     * The flags make feedback play even when the view or the system has haptics turned off. Any
     * failure is logged and not rethrown.
     */
    private fun performHapticFeedback() {
        try {
            performHapticFeedback(
                HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING or HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            )
        } catch (e: Throwable) {
            Logger.e("NavigationWheel", e.toString())
        }
    }

    /**
     * Both layers turn together, while item containers turn the other way. When the lookup has no
     * valid entries, it returns false and focus is not updated. Haptic feedback fires only when
     * the focused angle differs from the one stored in the state.
     */
    private fun updateRotation(rotation: Float, allowHapticFeedback: Boolean = true): Boolean {
        wheelContentView.rotation = rotation
        wheelIntermediateView.rotation = rotation
        state.rotation = rotation

        applyNegativeRotationToChildViews(rotation)

        val animationInfo = navigationItemsByAngle.valuesBy(rotation)

        if (animationInfo.hasValidEntries.not()) return false

        hideAllDescriptionTextViews()
        animationInfo.updateTextViewVisibilityAndAlphaBasedOnDistance(distanceBetweenEachItem)

        if (allowHapticFeedback) performHapticFeedbackIfFocusedAngleChanged(animationInfo)

        state.focusedAngle = animationInfo.focusedAngle
        state.focusedItemId = animationInfo.focusedItemId

        return true
    }

    private fun performHapticFeedbackIfFocusedAngleChanged(animationInfo: SnapAnimationInfo) {
        val focusedAngle = animationInfo.focusedAngle
        if (state.focusedAngle != focusedAngle) performHapticFeedback()
    }

    /**
     * Cancels the parent's rotation so icons stay upright; a wheel at 90 sets each container to
     * -90.
     */
    private fun applyNegativeRotationToChildViews(rotation: Float) {
        items.forEach { it.container.rotation = -rotation }
    }

    /**
     * Carries the children's states next to the wheel state, because this view freezes only
     * itself.
     */
    class SavedState : View.BaseSavedState {
        var childrenStates: SparseArray<Any>
        var navigationWheelState: NavigationWheelState? = null

        /**
         * Reads the fields in the same order `writeToParcel` writes them after the base state.
         */
        private constructor(parcel: Parcel, classLoader: ClassLoader?) : super(parcel) {
            childrenStates = parcel.readSparseArray<Any>(classLoader!!)!!
            navigationWheelState = parcel.readParcelable(classLoader)
        }

        constructor(superState: Parcelable) : super(superState) {
            childrenStates = SparseArray()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeSparseArray(childrenStates)
            out.writeParcelable(navigationWheelState, 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader?): SavedState {
                    return SavedState(source, loader)
                }

                override fun createFromParcel(source: Parcel): SavedState {
                    return createFromParcel(source, null)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * During a show or hide the stored flag still shows the old state, so it is flipped to save
     * the state the animation is heading to.
     */
    @Suppress("UNCHECKED_CAST")
    public override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val ss = SavedState(superState!!)
        ss.childrenStates = SparseArray<Any>()

        ss.navigationWheelState = state.copy(
            isClosed = if(isInShowHideAnimation) state.isClosed.not() else state.isClosed
        )

        // Children write into this state's own array rather than the shared container.
        for (i in 0 until childCount) {
            getChildAt(i).saveHierarchyState(ss.childrenStates as SparseArray<Parcelable>)
        }
        return ss
    }

    @Suppress("UNCHECKED_CAST")
    public override fun onRestoreInstanceState(state: Parcelable) {
        val ss: SavedState = state as SavedState
        super.onRestoreInstanceState(ss.superState)
        for (i in 0 until childCount) {
            getChildAt(i).restoreHierarchyState(ss.childrenStates as SparseArray<Parcelable>)
        }

        val restoredNavigationWheelState = ss.navigationWheelState?.copy()
            ?: NavigationWheelState.initial()

        this.state = restoredNavigationWheelState
        // Without items yet, setNavigationItems shows the restored selection and the first layout
        // the restored rotation.
        if (items.isEmpty()) return

        val animationInfo = navigationItemsByAngle.valuesBy(this.state.focusedAngle)
        val previouslyFocusedItem = items.find { it.itemId == this.state.focusedItemId }

        select(this.state.selectedItemId, false)

        val previouslySelectedItem = items.find { it.itemId == this.state.selectedItemId }

        val angleForTargetRotation: Float = previouslyFocusedItem?.wheelTargetAngle
            ?: previouslySelectedItem?.wheelTargetAngle
            ?: animationInfo.targetRotation()

        updateRotation(angleForTargetRotation, false)
    }

    /**
     * Limits the shared container to this view's own entry, since `onSaveInstanceState` stores the
     * children.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable?>) {
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable?>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * Mutable so the wheel can update fields in place; `copy` is used when saving and restoring so
     * the saved value is not shared.
     */
    @Parcelize
    data class NavigationWheelState(
        var rotation: Float,
        var focusedAngle: Float,
        var focusedItemId: Int,
        var isClosed: Boolean,
        var selectedItemId: Int
    ) : Parcelable {

        fun deselect() {
            selectedItemId = UNSELECTED_ITEM_ID
        }

        companion object {
            const val UNSELECTED_ITEM_ID = -1

            /**
             * Starts closed at rotation 0 with nothing selected; selection uses -1 as its marker.
             */
            fun initial() = NavigationWheelState(0f, 0f, 0, true, UNSELECTED_ITEM_ID)
        }
    }

    /**
     * Returns false without doing anything while any animation runs.
     */
    fun close(): Boolean {
        if (isAnimating) return false

        performHapticFeedback()
        performHideAnimation()

        return true
    }

    /**
     * Clears the selected look on every item and resets the stored selection; rotation is left as
     * it is.
     */
    fun deselect() {
        items.forEach {
            it.descriptionTextView.setTextColor(colorUnSelected)
            it.iconImageButton.isSelected = false
        }
        state.deselect()
    }

    /**
     * An unknown id deselects everything. When the item is already selected nothing changes,
     * otherwise the wheel optionally turns to it without hiding.
     */
    fun select(itemId: Int, withRotationUpdate: Boolean = true) {
        val item = items.find { it.itemId == itemId }

        if (item == null) {
            deselect()
            return
        }

        val itemIconView = item.iconImageButton

        val (itemHolder, wasAlreadySelected) = setImageIconSelected(itemIconView)

        if (wasAlreadySelected) return

        if (withRotationUpdate && itemHolder != null)
            animateToAngleOnSelection(itemHolder.wheelTargetAngle)
    }

    private data class AffectedNavigationItem(
        val itemViewHolder: NavigationItemHolder?,
        val wasAlreadySelected: Boolean
    )

    /**
     * The flag is set before starting so taps and touches are blocked at once. The menu button's
     * width is used when known, otherwise 64 dp.
     */
    private fun performHideAnimation(delay: Long = 0, duration: Long = showHideAnimDuration, callback: (() -> Unit)? = null) {
        isInShowHideAnimation = true

        val calcIconMargin = iconMargin - circlePathOffset

        val menuButtonSize = menuButton?.width?.toFloat() ?: menuIconSize
        animator.hide(delay, duration, menuButtonSize, calcIconMargin, HideAnimationCallback(callback))
    }

    /**
     * Uses the same margin and size inputs as the hide animation, so both run along the same path
     * in opposite directions.
     */
    private fun performShowAnimation(delay: Long = 0, duration: Long = showHideAnimDuration, callback: (() -> Unit)? = null) {
        isInShowHideAnimation = true

        val calcIconMargin = iconMargin - circlePathOffset

        val menuButtonSize = menuButton?.width?.toFloat() ?: menuIconSize
        animator.show(delay, duration, menuButtonSize, calcIconMargin, ShowAnimationCallback(callback))
    }

    /**
     * Null or a count of zero or less hides the badge, but the text is still set.
     */
    fun updateBasketCount(basketCount: Int?) {
        val basketCountValue = basketCount ?: 0

        // 12 is the item id of the basket entry
        val basketItem = items.find { it.itemId == BASKET_SCREEN_ID }
        if (basketItem != null) {
            basketItem.badgeContainer.visibility = if (basketCountValue <= 0) View.INVISIBLE else View.VISIBLE
            basketItem.badgeTextView.text = basketCountValue.toString()
        }
    }

    /**
     * Only the label changes; the item's id and position stay the same.
     */
    fun updateProfileItemTitle(titleRes: Int) {
        val itemTitle = context.getString(titleRes)

        // 17 is the item id of the profile entry
        val profileItem = items.find { it.itemId == ACCOUNT_SCREEN_ID }
        if (profileItem != null) {
            profileItem.descriptionTextView.text = itemTitle
        }
    }

    /**
     * Does nothing when the view already has that visibility or has no ViewGroup parent. Otherwise
     * the parent fades the change in over 200 ms.
     */
    fun updateVisibility(visibilityContainer: ViewGroup, visible: Boolean) {
        val targetVisibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (visibilityContainer.visibility == targetVisibility) return

        val parent = visibilityContainer.parent as? ViewGroup ?: return

        TransitionManager.beginDelayedTransition(parent, AutoTransition().setDuration(200))
        visibilityContainer.visibility = targetVisibility
    }

    /**
     * 90 becomes 270 and 0 stays 0; non-positive angles all map to 0.
     */
    private fun calculateAngleOfWheelForLocal(angleOfNavigationItem: Float): Float =
        when {
            angleOfNavigationItem > 0 -> { 360f - angleOfNavigationItem }
            else ->                      { 0f }
        }

    /**
     * Drives the closing animation: the wheel shrinks, the ring and icons fade out, and the menu
     * button comes back.
     */
    inner class HideAnimationCallback(private val animationEndCallback: (() -> Unit)?) : NavigationMenuAnimator.AnimationUpdateListener {
        override fun onMenuButtonAnimationUpdate(animation: ValueAnimator) {
            val animatedValue = animation.animatedValue as Float
            menuButton?.alpha = animatedValue
            if (animatedValue >= 0f && menuButton?.visibility?.let { it != VISIBLE } == true) {
                menuButton?.visibility = VISIBLE
            }
        }

        override fun onScaleAnimationUpdate(
            animation: ValueAnimator,
            menuScaleValue: Float,
            translationYOffset: Float,
            translationYOffsetMax: Float
        ) {
            val wheelScale = animation.animatedValue as Float
            val animatedFraction = animation.animatedFraction

            this@NavigationWheel.scaleX = wheelScale
            this@NavigationWheel.scaleY = wheelScale

            if (animatedFraction == 1f) {
                // Wir springen zurück auf die Ausgangsposition, von daher blenden wir den Content jetzt aus.
                wheelContentView.alpha = 0f
            }

            menuButton?.apply {
                scaleX = menuScaleValue
                scaleY = menuScaleValue
            }

            this@NavigationWheel.translationY = translationYOffset
            menuButton?.translationY = translationYOffsetMax

            // Fraction 0 is the first frame, so the close button vanishes as soon as closing
            // starts.
            if (animatedFraction == 0f) {
                closeButton?.visibility = INVISIBLE
            }
        }

        /**
         * Fades the outline and icons out together with the fraction; the show callback passes the
         * stroke bounds 3 and 1 in reverse order.
         */
        override fun onOutlineAnimationUpdate(animation: ValueAnimator) {
            wheelIntermediateView.apply {
                iconMargin = animation.animatedValue as Float
                outlineFraction = 1f - animation.animatedFraction
                outlineStrokeFraction = normalize(0f, 1f, animation.animatedFraction, 1f, 3f)
                invalidate()
            }
            items.forEach {
                it.container.alpha = 1f - animation.animatedFraction
            }
        }

        /**
         * The close button is reset to visible and opaque, ready for the next opening, before the
         * caller's callback runs.
         */
        override fun onAnimationEnd() {
            visibility = INVISIBLE
            isInShowHideAnimation = false
            state.isClosed = true

            closeButton?.apply {
                alpha = 1f
                visibility = VISIBLE
            }

            animationEndCallback?.invoke()
        }
    }

    /**
     * Drives the opening animation: the wheel grows, the ring and icons fade in, and the close
     * button appears.
     */
    inner class ShowAnimationCallback(private val animationEndCallback: (() -> Unit)?) : NavigationMenuAnimator.AnimationUpdateListener {
        override fun onOutlineAnimationUpdate(animation: ValueAnimator) {
            if (visibility != VISIBLE) visibility = VISIBLE

            wheelIntermediateView.apply {
                iconMargin = animation.animatedValue as Float
                outlineFraction = animation.animatedFraction
                outlineStrokeFraction = normalize(0f, 1f, animation.animatedFraction, 3f, 1f)
                invalidate()
            }

            items.forEach {
                it.container.alpha = animation.animatedFraction
            }
        }

        override fun onScaleAnimationUpdate(
            animation: ValueAnimator,
            menuScaleValue: Float,
            translationYOffset: Float,
            translationYOffsetMax: Float
        ) {
            val animatedFraction = animation.animatedFraction
            val wheelScale = animation.animatedValue as Float

            this@NavigationWheel.scaleX = wheelScale
            this@NavigationWheel.scaleY = wheelScale

            if (animatedFraction == 0f) {
                // Wir springen wieder auf die Anfangsposition zurück,
                // dann schalten wir den Content an.
                wheelContentView.alpha = 1f
            } else if (animatedFraction >= 0.75f && closeButton?.visibility != VISIBLE) {
                closeButton?.visibility = VISIBLE
            }

            menuButton?.apply {
                scaleX = menuScaleValue
                scaleY = menuScaleValue
            }

            closeButton?.apply {
                scaleX = animatedFraction
                scaleY = animatedFraction
            }

            this@NavigationWheel.translationY = translationYOffset
            menuButton?.translationY = translationYOffset
        }

        /**
         * The close button's alpha is the complement of the menu button's, so one fades in as the
         * other fades out.
         */
        override fun onMenuButtonAnimationUpdate(animation: ValueAnimator) {
            val animatedValue = animation.animatedValue as Float

            menuButton?.alpha = animatedValue
            closeButton?.alpha = 1f - animatedValue

            if (animatedValue == 0f) {
                menuButton?.visibility = View.INVISIBLE
            }
        }

        /**
         * Marks the wheel open only at the end, which is why `isOpen` stays false during the
         * animation.
         */
        override fun onAnimationEnd() {
            isInShowHideAnimation = false
            state.isClosed = false
            animationEndCallback?.invoke()
        }
    }
}
