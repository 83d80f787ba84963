/*
 * Binds an inflated welcome_transition_fragment tree whose root FrameLayout includes a
 * welcome_app_restart layout. mapBindings creates the child binding from the include table and
 * puts it in slot 1. This class registers the child as contained and forwards invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings to it, so the child rebinds whenever
 * the parent does. The vm variable arrives through setVariable or setVm and is stored without
 * scheduling a bind.
 */
package de.lorrotec.basics.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.basics.BR;
import de.lorrotec.basics.R;

/**
 * Dirty bits: 0x2 is a full rebind; 0x1 would be vm, which no expression reads.
 */
public class WelcomeTransitionFragmentBindingImpl extends WelcomeTransitionFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two slots: 0 for the root and 1 for the included child binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The includes hang off the root, which is binding slot 0.
        sIncludes.setIncludes(0,
            new String[] {"welcome_app_restart"},
            new int[] {1},
            new int[] {R.layout.welcome_app_restart});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WelcomeTransitionFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private WelcomeTransitionFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (de.lorrotec.basics.databinding.WelcomeAppRestartBinding) bindings[1]
            );
        // Links the child to this binding, so a rebind that the child requests is routed through
        // this one.
        setContainedBinding(this.appRestartContainer);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so a full rebind of this layout also rebinds the cube
        // layout.
        appRestartContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, even when this layout's own flags are
        // clear.
        if (appRestartContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, which tells the caller that this layout has no such
        // variable.
        if (BR.vm == variableId) {
            setVm((de.lorrotec.basics.welcome.WelcomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * No expression of the layout reads vm, so setting it schedules no rebind.
     */
    public void setVm(@Nullable de.lorrotec.basics.welcome.WelcomeViewModel Vm) {
        this.mVm = Vm;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included layout observes the same lifecycle.
        appRestartContainer.setLifecycleOwner(lifecycleOwner);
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
        // The cube layout's bindings run on every call, whether or not the 0x2 bit was set.
        executeBindingsOn(appRestartContainer);
    }
}
