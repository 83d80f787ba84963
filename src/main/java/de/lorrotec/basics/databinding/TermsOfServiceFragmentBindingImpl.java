/*
 * Binds the terms_of_service_fragment layout, whose mapped views are a FrameLayout root and the
 * web view with id tosWebView. The public constructor fills a two-slot array once through
 * mapBindings, hands slot 1 to the parent's field and keeps slot 0 as the root. It then marks all
 * bindings dirty; as there are no variables, a rebind only clears the flag.
 */
package de.lorrotec.basics.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.basics.R;

/**
 * Dirty bits: 0x1 is a full rebind (the only bit).
 */
public class TermsOfServiceFragmentBindingImpl extends TermsOfServiceFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id; slot 0 is always the root.
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the web view; mapBindings receives 2 as the array size, one past the highest
        // slot.
        sViewsWithIds.put(R.id.tosWebView, 1);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public TermsOfServiceFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TermsOfServiceFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (de.lorrotec.base.view.crosslink.CrosslinkWebView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Drops the layout tag from the root; setRootTag then stores this binding on the root view
        // so lookups find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single rebind bit replaces the all-ones start value, written under the lock
                // that hasPendingBindings and executeBindings also take.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (the field count is 0), so false is the only result.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets hasPendingBindings report false afterwards; no
            // variables exist to write into the views.
            mDirtyFlags = 0;
        }
    }
}
