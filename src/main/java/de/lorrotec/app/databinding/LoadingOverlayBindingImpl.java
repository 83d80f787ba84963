/*
 * Concrete binding of loading_overlay, the one layer that observes overlayLiveData.
 * setOverlayLiveData registers the LiveData in observed slot 0 and marks 0x2; each later value
 * change arrives through onFieldChange as 0x1. executeBindings reads the current value, unboxes it
 * and passes it to AnimationBindingAdapter.playOrStopAnimationWithTransition for the overlay
 * container. The layout has no ids or includes, so the single slot holds the root container.
 */
package de.lorrotec.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.LiveData;

import de.lorrotec.base.view.animation.AnimationBindingAdapter;

/**
 * Dirty bits: 0x1 is a new value of overlayLiveData (observed in slot 0), 0x2 a new LiveData set,
 * 0x4 a full rebind. The container's visibility goes through the playOrStopAnimationWithTransition
 * adapter, so it fades.
 */
public class LoadingOverlayBindingImpl extends LoadingOverlayBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both are null because the layout has no includes and no views with ids; mapBindings then
        // fills only slot 0, the root.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LoadingOverlayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LoadingOverlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the one observed slot that updateLiveDataRegistration(0,
        // ...) uses.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            );
        // overlayContainer is the root itself, so clearing its tag stops the app mapper from
        // matching it again.
        this.overlayContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Nothing is included, so only this binding's own bits count.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.overlayLiveData == variableId) {
            setOverlayLiveData((LiveData<Integer>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOverlayLiveData(@Nullable LiveData<Integer> OverlayLiveData) {
        // Slot 0 observes the LiveData with the lifecycle owner, so each new value sets 0x1.
        updateLiveDataRegistration(0, OverlayLiveData);
        // Registration comes first: a new LiveData replaces the previous one in slot 0, and a null
        // one leaves the slot without an observed value.
        this.mOverlayLiveData = OverlayLiveData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.overlayLiveData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // LiveData value changes arrive with fieldId BR._all; any other slot or id returns
                // false and requests no rebind.
                if (fieldId == BR._all) {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<Integer> OverlayLiveData = mOverlayLiveData;
        Integer overlayLiveDataGetValue = null;
        int safeUnboxOverlayLiveDataGetValue = 0;

        // The 0x7 mask covers all three bits, so a value change alone (0x1) rebinds; a pass with
        // no bits leaves the container untouched.
        if ((dirtyFlags & 0x7L) != 0) {
                if (OverlayLiveData != null) {
                    // read overlayLiveData.getValue()
                    overlayLiveDataGetValue = OverlayLiveData.getValue();
                }
                // A null value unboxes to 0, which is View.VISIBLE.
                safeUnboxOverlayLiveDataGetValue = ViewDataBinding.safeUnbox(overlayLiveDataGetValue);
            // Example: a value of View.INVISIBLE (4) is passed as 4, while a null LiveData or null
            // value passes 0.
            AnimationBindingAdapter.playOrStopAnimationWithTransition(this.overlayContainer, safeUnboxOverlayLiveDataGetValue);
        }
    }
}
