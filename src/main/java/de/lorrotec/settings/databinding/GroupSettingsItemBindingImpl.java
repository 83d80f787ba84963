/*
 * Keeps the headline text and image visibility of a group item in step with a GroupSettingsModel.
 * setModel registers the model under local field 0 so its property callbacks reach onFieldChange,
 * and onChangeModel turns those callbacks into dirty bits. executeBindings takes a snapshot of the
 * bits under the lock and updates only the views they cover. Bit 0x1 means the model was replaced
 * or all its properties changed. Bit 0x2 means hasItems changed, and bit 0x4 means a full
 * invalidation. executeBindings also sets 0x8 and 0x10 on its local copy to record which hasItems
 * branch was taken.
 */
package de.lorrotec.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.lorrotec.settings.BR;
import de.lorrotec.settings.R;
import de.lorrotec.settings.service.GroupSettingsModel;

@SuppressWarnings("unchecked")
public class GroupSettingsItemBindingImpl extends GroupSettingsItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The guideline is found by view id into slot 3. mapBindings fills slots 0 to 2 without an
        // id entry here.
        sViewsWithIds.put(R.id.group_settings_item_guideline, 3);
    }

    public GroupSettingsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of slots, matching indices 0 to 3 used in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GroupSettingsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observed local field, the model, which updateRegistration(0, …) uses.
        super(bindingComponent, root, 1
            , (Guideline) bindings[3]
            , (TextView) bindings[1]
            , (ImageView) bindings[2]
            , (ConstraintLayout) bindings[0]
            );
        this.groupSettingsItemHeadline.setTag(null);
        this.groupSettingsItemImage.setTag(null);
        this.groupSettingsItemRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside both the 0x5 and 0x7 masks, so a full invalidation re-reads the
                // title and hasItems.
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
        // Only BR.model is accepted. Any other id leaves the binding unchanged and returns false.
        if (BR.model == variableId) {
            setModel((GroupSettingsModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable GroupSettingsModel Model) {
        // This swaps the change listener from the previous model to the new one under local field
        // 0, which is the case onFieldChange handles.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x1 is covered by both masks in executeBindings, so the headline and the image both
            // refresh.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        // This schedules executeBindings instead of running it now, so several setters can share
        // one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the model registered in setModel. No other field ids are
                // registered.
                return onChangeModel((GroupSettingsModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(GroupSettingsModel Model, int fieldId) {
        // BR._all means every property may have changed, so the same bit is set as when the model
        // is replaced.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.hasItems) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Any other property id sets no bit and returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and clearing under the lock means a change that arrives while
            // views update sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelTitle = null;
        int modelHasItemsViewVISIBLEViewGONE = 0;
        GroupSettingsModel Model = mModel;
        boolean modelHasItems = false;

        if ((dirtyFlags & 0x7L) != 0) {


            // The title is read only for 0x1 or 0x4. For example, flags 0x2 gives 0x2 & 0x5 = 0,
            // so the headline keeps its text.
            if ((dirtyFlags & 0x5L) != 0) {

                    if (Model != null) {
                        // read Model.title
                        modelTitle = Model.getTitle();
                    }
            }
            // A null model leaves hasItems false, so the image ends up GONE.
            if (Model != null) {
                // read Model.hasItems
                modelHasItems = Model.getHasItems();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if(modelHasItems) {
                        // 0x10 and 0x8 are set only on the local copy to mark the branch taken.
                        // They are not read later in this method.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read Model.hasItems ? View.VISIBLE : View.GONE
                modelHasItemsViewVISIBLEViewGONE = ((modelHasItems) ? (View.VISIBLE) : (View.GONE));
        }
        // After setModel the flags are 0x1. Then 0x1 & 0x5 is non-zero, so the headline gets the
        // title, or null when the model is null.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.groupSettingsItemHeadline, modelTitle);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // GONE removes the image from layout rather than just hiding it, so constraints tied
            // to it shift.
            this.groupSettingsItemImage.setVisibility(modelHasItemsViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
