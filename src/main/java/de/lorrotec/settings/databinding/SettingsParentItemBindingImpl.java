/*
 * Binds one parent row to a ParentSettingsModel. setModel observes the model in field slot 0,
 * stores it and sets bit 0x1. A change reported for all of the model's properties sets the same
 * bit, while invalidateAll replaces the flags with 0x2. executeBindings takes and clears the bits
 * under the lock and, if either bit was set, rewrites the title text from the model.
 */
package de.lorrotec.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.lorrotec.settings.BR;
import de.lorrotec.settings.R;
import de.lorrotec.settings.service.ParentSettingsModel;

/**
 * Dirty bits: 0x1 means the model was replaced or all its properties changed and 0x2 is a full
 * rebind. The title has no bindable property of its own.
 */
@SuppressWarnings("unchecked")
public class SettingsParentItemBindingImpl extends SettingsParentItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The back button has an id but no expression and takes slot 2, so mapBindings needs 3
        // slots.
        sViewsWithIds.put(R.id.parent_settings_item_back_button, 2);
    }

    public SettingsParentItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills three slots: the root at 0, the tagged title at 1 and the back button,
        // found by id, at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SettingsParentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observed field: the model, in slot 0.
        super(bindingComponent, root, 1
            , (Button) bindings[2]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            );
        // Clears the tags mapBindings used to find the root and the title.
        this.parentSettingsItemRoot.setTag(null);
        this.parentSettingsItemTitle.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the title is written even before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // No included bindings exist, so the own flags alone decide.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((ParentSettingsModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable ParentSettingsModel Model) {
        // Moves observation to the new model and drops the old one, so changes on a replaced model
        // no longer mark this row dirty.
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
                return onChangeModel((ParentSettingsModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(ParentSettingsModel Model, int fieldId) {
        // A change of a single named property returns false and causes no rebind; only BR._all
        // refreshes the title.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
            // Because the bits are cleared under the lock, a change during the bind sets fresh
            // bits for the next pass.
            mDirtyFlags = 0;
        }
        ParentSettingsModel Model = mModel;
        // With no model, the title stays null and the text view is set to empty text.
        java.lang.String title = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (Model != null) {
                    // read model.title
                    title = Model.getTitle();
                }
        }
        // Either bit selects the title. For example, after invalidateAll the flags are 0x2, and
        // 0x2 & 0x3 = 0x2.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.parentSettingsItemTitle, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
