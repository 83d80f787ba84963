/*
 * Concrete binding of content_main, the middle link between activity_main and the loading overlay.
 * It maps four slots (root, overlay include, container, blurView), forwards invalidation, pending
 * checks and the lifecycle owner to the overlay binding, and on each pass hands the current
 * overlayLiveData down before executing the overlay's bindings. It registers no observed field, so
 * its own dirty bits come from setOverlayLiveData and invalidateAll.
 */
package de.lorrotec.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import de.lorrotec.app.R;
import de.lorrotec.base.view.animation.BlurringView;

/**
 * Dirty bits: 0x1 is a new overlayLiveData, 0x2 a full rebind. The LiveData itself is only handed
 * to the overlay include, which observes it.
 */
public class ContentMainBindingImpl extends ContentMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The overlay include is a child of the root (slot 0) and takes slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"loading_overlay"},
            new int[] {1},
            new int[] {R.layout.loading_overlay});
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root FrameLayout and slot 1 the overlay include, so these ids take slots 2
        // and 3, giving the 4 used for IncludedLayouts and mapBindings.
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.blurView, 3);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ContentMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ContentMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing is observed here, which is why onFieldChange can return
        // false.
        super(bindingComponent, root, 0
            , (BlurringView) bindings[3]
            , (FrameLayout) bindings[2]
            , (LoadingOverlayBinding) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clearing the root's plain tag stops the app mapper from matching this view again;
        // setRootTag keeps the binding on the root.
        this.mboundView0.setTag(null);
        setContainedBinding(this.overlay);
        setRootTag(root);
        // invalidateAll also invalidates the overlay, so both start with a full rebind pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        overlay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return overlay.hasPendingBindings();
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
        this.mOverlayLiveData = OverlayLiveData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.overlayLiveData);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The overlay is the binding that observes the LiveData, and without a lifecycle owner it
        // does not observe value changes.
        overlay.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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

        // Example: setOverlayLiveData sets 0x1 and invalidateAll sets 0x2; either passes the 0x3
        // mask, so the same LiveData is handed to the overlay again after a full invalidation.
        if ((dirtyFlags & 0x3L) != 0) {
            this.overlay.setOverlayLiveData(OverlayLiveData);
        }
        // Runs whatever the mask was, so the overlay's own bit from a value change is handled in
        // this pass.
        executeBindingsOn(overlay);
    }
}
