/*
 * Binds one radio row to a RadioButtonSettingsModel in both directions. setModel observes the
 * model in slot 0 and sets bit 0x1, and a change reported for all properties sets the same bit. A
 * change of selected alone sets 0x2, and invalidateAll replaces the flags with 0x4.
 * executeBindings takes and clears the bits, then writes the title, the checked state and, on a
 * full rebind, the listeners. Through those listeners each checked change reaches the inverse
 * listener, which copies it back into the model with setSelected.
 */
package de.lorrotec.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.lorrotec.settings.BR;
import de.lorrotec.settings.service.RadioButtonSettingsModel;

/**
 * Dirty bits: 0x1 means the model was replaced or all its properties changed, 0x2 is selected and
 * 0x4 is a full rebind.
 */
@SuppressWarnings("unchecked")
public class SettingsRadioButtonItemBindingImpl extends SettingsRadioButtonItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table and no include, mapBindings fills both slots from tagged views: the
        // root at 0 and the radio button at 1.
        sViewsWithIds = null;
    }

    // writes the radio button state back into model.selected
    private InverseBindingListener checkboxRadioButtonandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the button's current state, so the model receives whatever the click left on
            // the button.
            boolean checked = checkboxRadioButton.isChecked();
            RadioButtonSettingsModel model = mModel;
            // With no model bound, the new state is kept only in the button.
            if (model != null) {
                model.setSelected(checked);
            }
        }
    };

    public SettingsRadioButtonItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SettingsRadioButtonItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observed field: the model, in slot 0.
        super(bindingComponent, root, 1
            , (RadioButton) bindings[1]
            , (LinearLayout) bindings[0]
            );
        // Clears the tags mapBindings used to find both views.
        this.checkboxRadioButton.setTag(null);
        this.groupSettingsItemRoot.setTag(null);
        setRootTag(root);
        // Schedules the first bind, which also installs the write-back listener through bit 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            setModel((RadioButtonSettingsModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable RadioButtonSettingsModel Model) {
        // Moves observation to the new model and drops the old one, so a replaced model no longer
        // marks this row dirty.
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
                return onChangeModel((RadioButtonSettingsModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(RadioButtonSettingsModel Model, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
            synchronized(this) {
                    // A change of selected sets only 0x2, which re-reads the checked state without
                    // rewriting the title.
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
            // Because the bits are cleared under the lock, a change during the bind sets fresh
            // bits for the next pass.
            mDirtyFlags = 0;
        }
        RadioButtonSettingsModel Model = mModel;
        java.lang.String title = null;
        // With no model, the button ends unchecked and its text null.
        boolean selected = false;

        if ((dirtyFlags & 0x7L) != 0) {

                if (Model != null) {
                    // read model.selected
                    selected = Model.isSelected();
                }
                // The title has no bit of its own and refreshes only on a new model, BR._all or a
                // full rebind.
                if ((dirtyFlags & 0x5L) != 0) {

                        if (Model != null) {
                            // read model.title
                            title = Model.getTitle();
                        }
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Example: after only a selected change the flags are 0x2, and 0x2 & 0x5 = 0, so the
            // text is left as it is.
            TextViewBindingAdapter.setText(this.checkboxRadioButton, title);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The adapter calls setChecked only when the state differs, so a value just written
            // back by the inverse listener does not trigger another change.
            CompoundButtonBindingAdapter.setChecked(this.checkboxRadioButton, selected);
        }
        // Only a full rebind sets the listener that writes a click back into the model.
        if ((dirtyFlags & 0x4L) != 0) {

            // No plain OnCheckedChangeListener is given, so each checked change goes only to the
            // inverse listener, which copies it into the model.
            CompoundButtonBindingAdapter.setListeners(this.checkboxRadioButton, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxRadioButtonandroidCheckedAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
