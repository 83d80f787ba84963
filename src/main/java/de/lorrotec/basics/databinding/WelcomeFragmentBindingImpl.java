/*
 * Binds an inflated welcome_fragment tree. mapBindings fills six slots; the four id views go to
 * WelcomeFragmentBinding, and the root and header stay here. The only expression is a constant. So
 * each bind with the full-rebind flag set calls WelcomeBindingAdapter.heightBasedOnScreenRatio on
 * the header with "1:3". invalidateAll sets that flag and requests a rebind. executeBindings takes
 * and clears it under the lock, and hasPendingBindings reports whether it is still set.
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
public class WelcomeFragmentBindingImpl extends WelcomeFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id; slot 0 is always the root.
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 5 follow the base constructor's parameter order. Slot 1 is the header, which
        // is found by its tag rather than by an id.
        sViewsWithIds.put(R.id.shopButton, 2);
        sViewsWithIds.put(R.id.startBtn, 3);
        sViewsWithIds.put(R.id.tosCheckBox, 4);
        sViewsWithIds.put(R.id.tosTextView, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView1;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WelcomeFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 6: the root goes in slot 0, the header in 1 and the four id views in 2 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WelcomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        // The header's tag only let mapBindings find it, so it is cleared like the root's.
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The flags were copied to a local, so the adapter runs outside the lock. If a bind finds
        // the flags already 0, nothing is called and the header keeps its height.
        if ((dirtyFlags & 0x1L) != 0) {
            // heightBasedOnScreenRatio="@{`1:3`}": the header takes a third of the screen height.
            de.lorrotec.basics.welcome.WelcomeBindingAdapter.heightBasedOnScreenRatio(this.mboundView1, "1:3");
        }
    }
}
