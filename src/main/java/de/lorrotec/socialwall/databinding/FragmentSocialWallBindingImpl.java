/*
 * Concrete binding for fragment_social_wall that owns the included filter panel and keeps it in
 * step with itself. Mapping fills four slots: the root, the included filter, the tap view and the
 * web view. The constructor registers the filter as a contained binding, then invalidates both.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each forward to
 * filterView, so the outer binding drives the inner one's passes.
 */
package de.lorrotec.socialwall.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.socialwall.R;

/**
 * Dirty bits: 0x1 is a full rebind (the only bit).
 */
public class FragmentSocialWallBindingImpl extends FragmentSocialWallBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four binding slots. setIncludes under slot 0 declares that the social_wall_filter
        // include directly inside the root fills slot 1 as its own binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The includes hang off the root, which is binding slot 0.
        sIncludes.setIncludes(0,
            new String[] {"social_wall_filter"},
            new int[] {1},
            new int[] {R.layout.social_wall_filter});
        // Views found by id; slot 0 is always the root.
        sViewsWithIds = new SparseIntArray();
        // Slots 2 and 3 are found by id; these numbers must match the indexes the private
        // constructor reads.
        sViewsWithIds.put(R.id.hiddenTapButton, 2);
        sViewsWithIds.put(R.id.socialWallWebView, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentSocialWallBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentSocialWallBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (de.lorrotec.socialwall.databinding.SocialWallFilterBinding) bindings[1]
            , (android.view.View) bindings[2]
            , (de.lorrotec.base.view.crosslink.CrosslinkWebView) bindings[3]
            );
        // Registering the filter as contained ties it to this binding, so the filter's rebind
        // requests are routed through this outer binding.
        setContainedBinding(this.filterView);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's binding tag, which was needed only for mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The filter is invalidated as well, so a full rebind of this layout also refreshes the
        // included panel.
        filterView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the filter counts as pending here, because the filter's bindings run
        // inside this binding's pass.
        if (filterView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner, so the included binding observes with the same lifecycle as this
        // one.
        filterView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are taken and cleared but not otherwise used: this layout has nothing of its
        // own to bind, so the pass only runs the filter.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the filter's pending bindings now, as part of this pass.
        executeBindingsOn(filterView);
    }
}
