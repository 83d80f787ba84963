/*
 * Concrete binding for the large overview row, which holds the root, one image view and two text
 * views by slot and pushes the three variables into them. Each setter stores its value, sets its
 * dirty bit and requests a rebind. executeBindings later takes and clears the bits under the lock
 * and updates only the views whose own bit or the full-rebind bit is set. Because the constructor
 * calls invalidateAll, the first pass writes all three views.
 */
package de.lorrotec.workwearstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.lorrotec.workwearstore.BR;

/**
 * Dirty bits: 0x1 is headline, 0x2 is description, 0x4 is thumbnailResource and 0x8 is a full
 * rebind. The variables are plain values, so nothing is observed.
 */
@SuppressWarnings("unchecked")
public class WorkwearstoreOverviewItemBindingImpl extends WorkwearstoreOverviewItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id, so all four views are reached through their binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;

    public WorkwearstoreOverviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root layout, slot 1 the image, and slots 2 and 3 the two text views, so
        // the array has size 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WorkwearstoreOverviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        this.mboundView1 = (ImageView) bindings[1];
        // Once each view is held in a field, its tag is cleared and stays free for other uses.
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.wwsItemRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, because the full-rebind bit alone already
                // makes executeBindings update every view.
                mDirtyFlags = 0x8L;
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.headline == variableId) {
            setHeadline((java.lang.String) variable);
        }
        else if (BR.description == variableId) {
            setDescription((java.lang.String) variable);
        }
        else if (BR.thumbnailResource == variableId) {
            // The value must be a non-null Integer, because it is unboxed to int, and a String
            // here would throw ClassCastException.
            setThumbnailResource((java.lang.Integer) variable);
        }
        else {
            // An unknown id reports false, so the caller can tell that this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The value is stored before the bit is set, so the pass that sees the bit also reads the new
     * value.
     */
    public void setHeadline(@Nullable java.lang.String Headline) {
        this.mHeadline = Headline;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Informs the property-change listeners registered on this binding.
        notifyPropertyChanged(BR.headline);
        super.requestRebind();
    }
    public void setDescription(@Nullable java.lang.String Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.description);
        super.requestRebind();
    }
    public void setThumbnailResource(int ThumbnailResource) {
        this.mThumbnailResource = ThumbnailResource;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.thumbnailResource);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and clear happen under the lock, so a setter that runs during this pass
            // sets its bit in the fresh field and is applied on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after setHeadline and setDescription the flags are 0x3, so the 0xc test
        // fails and the image is left alone while both text views are updated.
        java.lang.String headline = mHeadline;
        java.lang.String description = mDescription;
        int thumbnailResource = mThumbnailResource;

        // 0xc = thumbnailResource | full.
        if ((dirtyFlags & 0xcL) != 0) {

            // The resource id is passed on unchanged, which is 0 if setThumbnailResource was never
            // called.
            de.lorrotec.workwearstore.databinding.WorkwearstoreBindingAdapter.setImageViewResource(this.mboundView1, thumbnailResource);
        }
        // 0x9 = headline | full.
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, headline);
        }
        // 0xa = description | full.
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, description);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
