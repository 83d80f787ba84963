/*
 * Concrete binding for the small overview row, which holds the root and two text views by slot and
 * writes the bold and normal headlines into them. Each setter stores the string, ORs in its dirty
 * bit and requests a rebind. executeBindings then takes and clears the bits under the lock and
 * updates only the text views that are marked. The constructor calls invalidateAll, so the first
 * pass sets both texts.
 */
package de.lorrotec.workwearstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.lorrotec.workwearstore.BR;

/**
 * Dirty bits: 0x1 is headlineBold, 0x2 is headlineNormal and 0x4 is a full rebind.
 */
@SuppressWarnings("unchecked")
public class WorkwearstoreOverviewItemSmallBindingImpl extends WorkwearstoreOverviewItemSmallBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id, so all three views are reached through their binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;

    public WorkwearstoreOverviewItemSmallBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root layout and slots 1 and 2 are the bold and normal text views, so the
        // array has size 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WorkwearstoreOverviewItemSmallBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.wwsItemSmallClickContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, because the full-rebind bit alone already covers both
                // text views.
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.headlineBold == variableId) {
            setHeadlineBold((java.lang.String) variable);
        }
        else if (BR.headlineNormal == variableId) {
            setHeadlineNormal((java.lang.String) variable);
        }
        else {
            // Any other id, including the ones the large row uses, reports false.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The string is stored before the bit is set, so whichever pass sees the bit also reads this
     * value.
     */
    public void setHeadlineBold(@Nullable java.lang.String HeadlineBold) {
        this.mHeadlineBold = HeadlineBold;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.headlineBold);
        super.requestRebind();
    }
    public void setHeadlineNormal(@Nullable java.lang.String HeadlineNormal) {
        this.mHeadlineNormal = HeadlineNormal;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.headlineNormal);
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
            // sets its bit in the fresh field and gets applied on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after only setHeadlineNormal the flags are 0x2, so the 0x5 test fails and
        // only the normal headline view is rewritten.
        java.lang.String headlineBold = mHeadlineBold;
        java.lang.String headlineNormal = mHeadlineNormal;

        // 0x5 = headlineBold | full.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, headlineBold);
        }
        // 0x6 = headlineNormal | full.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, headlineNormal);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
