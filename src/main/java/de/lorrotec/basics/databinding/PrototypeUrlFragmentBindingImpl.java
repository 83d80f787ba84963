/*
 * Binds the prototype_url_fragment layout: a LinearLayout root and nine views that are found by
 * id. The public constructor runs mapBindings once into a ten-slot array, passes slots 1 to 9 to
 * the parent in field order, keeps slot 0 as the root, and marks all bindings dirty. The layout
 * has no variables, so a rebind only clears the dirty flag.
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
public class PrototypeUrlFragmentBindingImpl extends PrototypeUrlFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id; slot 0 is always the root.
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 9 must line up with the casts and parameter order in the private constructor;
        // a mismatch gives a ClassCastException or views in the wrong fields.
        sViewsWithIds.put(R.id.etProtoServerHost, 1);
        sViewsWithIds.put(R.id.httpsCheckbox, 2);
        sViewsWithIds.put(R.id.protoBtnDev, 3);
        sViewsWithIds.put(R.id.protoBtnOk, 4);
        sViewsWithIds.put(R.id.protoBtnPrev, 5);
        sViewsWithIds.put(R.id.protoBtnPrevStg, 6);
        sViewsWithIds.put(R.id.protoBtnProduction, 7);
        sViewsWithIds.put(R.id.protoBtnQa, 8);
        sViewsWithIds.put(R.id.protoBtnStg, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PrototypeUrlFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array size, one more than the highest slot (9); adding a view means raising
        // it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PrototypeUrlFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            );
        // Slot 0 is always the root, cast to the layout's root type.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the layout tag from the root, and setRootTag then stores this binding on the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes under the same lock that hasPendingBindings and executeBindings take,
                // replacing the all-ones start value.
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
        // With a field count of 0 nothing is observed, so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock makes hasPendingBindings report false after the rebind;
            // nothing is written to the views.
            mDirtyFlags = 0;
        }
    }
}
