/*
 * Binds the settings fragment layout to a SettingsViewModel and keeps the included restart
 * indicator binding in step with it. The constructor fills a four-slot view array, links the
 * included binding as a child and schedules the first bind. setVm and the LiveData callbacks only
 * set dirty bits under the object's lock and request a rebind. executeBindings later takes and
 * clears those bits, re-reads the view model's two LiveData, registers them in observer slots 0
 * and 1 and applies the resulting visibilities. The included binding is invalidated, checked for
 * pending work and executed together with this one.
 */
package de.lorrotec.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import de.lorrotec.settings.BR;
import de.lorrotec.settings.R;
import de.lorrotec.settings.view.SettingsViewModel;

/**
 * Dirty bits: 0x1 is vm.contentVisibleLiveData, 0x2 is vm.restartLoadingLiveData, 0x4 means the
 * view model was replaced and 0x8 is a full rebind. The list takes the first visibility, the
 * frame around the included restart indicator the second.
 */
@SuppressWarnings("unchecked")
public class FragmentSettingsBindingImpl extends FragmentSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits in the frame of slot 2 and its binding takes slot 3, so mapBindings
        // needs 4 slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(2,
            new String[] {"settings_app_restart"},
            new int[] {3},
            new int[] {R.layout.settings_app_restart});
        // With no id table, mapBindings fills the slots only from tagged views and the include.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Frame around the include. Toggling its visibility shows or hides the restart indicator
     * without touching the included binding's root.
     */
    @NonNull
    private final FrameLayout mboundView2;

    public FragmentSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and puts each view or included binding into its
        // slot of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: slot 0 holds contentVisibleLiveData, slot 1 restartLoadingLiveData.
        super(bindingComponent, root, 2
            , (SettingsAppRestartBinding) bindings[3]
            , (RecyclerView) bindings[1]
            );
        // Makes this binding the container of the included one, so rebind requests from the
        // include are scheduled through this binding.
        setContainedBinding(this.appRestartContainer);
        this.mboundView0 = (FrameLayout) bindings[0];
        // These tags only let mapBindings find the views, so they are cleared once the views are
        // held in fields.
        this.mboundView0.setTag(null);
        this.mboundView2 = (FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.settingsRecyclerView.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the views show the view model state once executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone already passes both 0xd and 0xe in
                // executeBindings (0x8 & 0xd = 0x8), so every expression is evaluated again.
                mDirtyFlags = 0x8L;
        }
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
        // Even with none of its own bits set, this binding can still have pending work from the
        // included binding.
        return appRestartContainer.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.vm is accepted. Any other id returns false and leaves the binding unchanged.
        if (BR.vm == variableId) {
            setVm((SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The view model itself is not observed. Its bit 0x4 lies inside both masks 0xd and 0xe, so
     * the next bind re-reads and re-registers both LiveData.
     */
    public void setVm(@Nullable SettingsViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding follows the same owner.
        appRestartContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slots match the updateLiveDataRegistration calls in executeBindings. Returning true
        // makes the caller schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmContentVisibleLiveData((LiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeVmRestartLoadingLiveData((LiveData<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmContentVisibleLiveData(LiveData<Integer> VmContentVisibleLiveData, int fieldId) {
        // A LiveData reports every new value as BR._all.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRestartLoadingLiveData(LiveData<Integer> VmRestartLoadingLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Because the bits are taken and cleared under the lock, a change that arrives during
            // the bind sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingsViewModel Vm = mVm;
        LiveData<Integer> vmContentVisibleLiveData = null;
        LiveData<Integer> vmRestartLoadingLiveData = null;
        int contentVisibility = 0;
        int restartVisibility = 0;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd = contentVisible | vm | full.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (Vm != null) {
                        // read vm.contentVisibleLiveData
                        vmContentVisibleLiveData = Vm.getContentVisibleLiveData();
                    }
                    // Observes the (possibly new) LiveData in slot 0; null stops observing.
                    updateLiveDataRegistration(0, vmContentVisibleLiveData);
                    // A LiveData without a value, like a missing view model, unboxes to 0 (VISIBLE).
                    contentVisibility = safeUnbox(vmContentVisibleLiveData != null ? vmContentVisibleLiveData.getValue() : null);
            }
            // 0xe = restartLoading | vm | full.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (Vm != null) {
                        // read vm.restartLoadingLiveData
                        vmRestartLoadingLiveData = Vm.getRestartLoadingLiveData();
                    }
                    // Slot 1 follows the restart LiveData and replaces any earlier one the view
                    // model returned.
                    updateLiveDataRegistration(1, vmRestartLoadingLiveData);
                    restartVisibility = safeUnbox(vmRestartLoadingLiveData != null ? vmRestartLoadingLiveData.getValue() : null);
            }
        }
        // Example: with only 0x1 set, 0x1 & 0xd applies the list visibility, while 0x1 & 0xe is 0,
        // so the restart frame keeps its state.
        if ((dirtyFlags & 0xdL) != 0) {

            this.settingsRecyclerView.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.mboundView2.setVisibility(restartVisibility);
        }
        // Runs the included binding's pending bind, if it has one, after this binding's own views
        // are set.
        executeBindingsOn(appRestartContainer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
