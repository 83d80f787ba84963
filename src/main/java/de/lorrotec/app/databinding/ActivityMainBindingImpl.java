/*
 * Concrete binding of activity_main: the constructor maps 15 view slots from the inflated tree,
 * clears the layout's tags on the bound views and marks everything dirty. setOverlayLiveData
 * stores the LiveData and schedules a rebind; executeBindings then hands it to the contentMain
 * include and runs that include's bindings in the same pass. Invalidation, pending checks and the
 * lifecycle owner are passed down to contentMain as well.
 */
package de.lorrotec.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import de.lorrotec.app.R;
import de.lorrotec.basics.menu.NavigationWheel;
import de.lorrotec.basics.menu.NavigationWheelContentView;
import de.lorrotec.basics.menu.NavigationWheelIntermediateView;

/**
 * Dirty bits: 0x1 is a new overlayLiveData, 0x2 a full rebind. The LiveData is handed to the
 * contentMain include, which hands it to the overlay.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The contentMain include is a child of the tagged LinearLayout (slot 1) and takes slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1,
            new String[] {"content_main"},
            new int[] {2},
            new int[] {R.layout.content_main});
        sViewsWithIds = new SparseIntArray();
        // Views with ids take slots 3 to 14; slot 0 is the root and slots 1 and 2 come from the
        // tagged LinearLayout and the include, which makes the 15 used for IncludedLayouts and
        // mapBindings.
        sViewsWithIds.put(R.id.appBar, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.closeModalImageButton, 5);
        sViewsWithIds.put(R.id.homeImageView, 6);
        sViewsWithIds.put(R.id.rightToolbarButton, 7);
        sViewsWithIds.put(R.id.navigationWheelVisibilityContainer, 8);
        sViewsWithIds.put(R.id.navigationWheelContainer, 9);
        sViewsWithIds.put(R.id.menuContainer, 10);
        sViewsWithIds.put(R.id.navigationWheel, 11);
        sViewsWithIds.put(R.id.navigationWheelIntermediateView, 12);
        sViewsWithIds.put(R.id.navigationWheelContentView, 13);
        sViewsWithIds.put(R.id.navigationWheelCloseButton, 14);
    }
    // views
    @NonNull
    private final LinearLayout mboundView1;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and fills an Object[15] by slot; the private constructor
        // then casts each slot to its field, e.g. slot 0, the root FrameLayout, becomes
        // appRootView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[3]
            , (FrameLayout) bindings[0]
            , (ImageButton) bindings[5]
            , (ContentMainBinding) bindings[2]
            , (ImageView) bindings[6]
            , (Button) bindings[10]
            , (NavigationWheel) bindings[11]
            , (ImageButton) bindings[14]
            , (FrameLayout) bindings[9]
            , (NavigationWheelContentView) bindings[13]
            , (NavigationWheelIntermediateView) bindings[12]
            , (FrameLayout) bindings[8]
            , (ImageButton) bindings[7]
            , (Toolbar) bindings[4]
            );
        // Afterwards the root's plain tag is null, so the app mapper's getDataBinder no longer
        // matches this view; setRootTag keeps the binding on the root instead.
        this.appRootView.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Marking contentMain as contained makes its rebind requests go through this binding
        // rather than scheduling a pass of its own.
        setContainedBinding(this.contentMain);
        setRootTag(root);
        // The all-ones start value of mDirtyFlags is replaced here by 0x2, so the first
        // executeBindings pushes the current, still null, overlayLiveData down to contentMain.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone passes the 0x3 mask in executeBindings; contentMain is invalidated
                // too so its own bits are set before the pass reaches it.
                mDirtyFlags = 0x2L;
        }
        contentMain.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means work remains here; otherwise the answer comes from contentMain,
            // which asks its overlay in turn.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return contentMain.hasPendingBindings();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only overlayLiveData is known here; any other id returns false and changes nothing.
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
            // The flag changes under the same lock that executeBindings uses to read and clear
            // mDirtyFlags, so a set between that read and clear is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.overlayLiveData);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        contentMain.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Returns false because this binding registers no observed fields (local field count 0); the
     * LiveData is observed only inside the overlay.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags together means a set during the pass leaves a fresh
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<Integer> OverlayLiveData = mOverlayLiveData;

        // Example: after setOverlayLiveData the flags are 0x1, 0x1 & 0x3 is nonzero and
        // contentMain gets the LiveData; with flags 0 nothing is handed down, yet contentMain's
        // own pending work still runs below.
        if ((dirtyFlags & 0x3L) != 0) {
            this.contentMain.setOverlayLiveData(OverlayLiveData);
        }
        // Runs contentMain's bindings within this pass, which is where the LiveData reaches the
        // overlay.
        executeBindingsOn(contentMain);
    }
}
