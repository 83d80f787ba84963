/*
 * Binds a ChildSettingsModel to a settings row: title and marginStart set the title text and its
 * start margin, and hasItems shows the image only when it is true. setModel and hasItems
 * notifications record bits in mDirtyFlags (0x1 model or all, 0x2 hasItems, 0x4 full invalidation)
 * and request a rebind. executeBindings later takes and clears the bits and updates only the views
 * those bits cover.
 */
package de.lorrotec.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.lorrotec.settings.BR;
import de.lorrotec.settings.R;

public class SettingsChildItemBindingImpl extends SettingsChildItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The guideline has no binding expression, so it is found by id at slot 3 and is never
        // written by executeBindings.
        sViewsWithIds.put(R.id.child_settings_item_guideline, 3);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingsChildItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 to 2 for the tagged root, image and title, 3 for the guideline.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingsChildItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.childSettingsItemRoot.setTag(null);
        this.settingsItemImage.setTag(null);
        this.settingsItemTitle.setTag(null);
        setRootTag(root);
        // The first pass runs with bit 0x4 and a null model, giving an empty title, a zero start
        // margin and a hidden image.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is part of both masks tested in executeBindings (0x7 and 0x5), so on its own
                // it refreshes every bound view.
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
        if (BR.model == variableId) {
            setModel((de.lorrotec.settings.service.ChildSettingsModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable de.lorrotec.settings.service.ChildSettingsModel Model) {
        // Subscribes to the new model's property changes under local field 0 and drops the
        // previous model's subscription.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.lorrotec.settings.service.ChildSettingsModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.lorrotec.settings.service.ChildSettingsModel Model, int fieldId) {
        // Only hasItems has its own bit; title and marginStart changes are seen only through
        // BR._all, setModel or invalidateAll.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.lorrotec.settings.service.ChildSettingsModel Model = mModel;
        java.lang.String title = null;
        boolean hasItems = false;
        int modelHasItemsSettingsItemImageAndroidViewViewVISIBLEViewGONE = 0;
        int marginStart = 0;

        if ((dirtyFlags & 0x7L) != 0) {


            // Mask 0x5 is model or full invalidation. Example: a BR.hasItems notification sets
            // 0x2; 0x2 & 0x7 is non-zero but 0x2 & 0x5 is zero, so only the image visibility is
            // refreshed.
            if ((dirtyFlags & 0x5L) != 0) {

                    if (Model != null) {
                        // read model.title
                        title = Model.getTitle();
                        // read model.marginStart
                        marginStart = Model.getMarginStart();
                    }
            }
            // Read on every pass that has any dirty bit, so the image visibility is always
            // recomputed when executeBindings does work.
            if (Model != null) {
                // read model.hasItems
                hasItems = Model.getHasItems();
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(hasItems) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read model.hasItems ? View.VISIBLE : View.GONE
                modelHasItemsSettingsItemImageAndroidViewViewVISIBLEViewGONE = ((hasItems) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.settingsItemImage.setVisibility(modelHasItemsSettingsItemImageAndroidViewViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The start margin is applied before the text through the app's own layoutMarginStart
            // adapter.
            de.lorrotec.settings.view.SettingsBindingAdapter.layoutMarginStart(this.settingsItemTitle, marginStart);
            TextViewBindingAdapter.setText(this.settingsItemTitle, title);
        }
    }
}
