/*
 * Binds a NotificationSettingsModel to a notification row: title fills the headline and
 * notificationsEnabled sets the switch. setModel and notificationsEnabled notifications OR bits
 * into mDirtyFlags (0x1 model or all, 0x2 notificationsEnabled, 0x4 full invalidation) and request
 * a rebind. executeBindings snapshots and clears the bits and updates only the matching views. The
 * switch is driven from the model only; this class installs no listener that writes user changes
 * back.
 */
package de.lorrotec.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.lorrotec.settings.BR;
import de.lorrotec.settings.R;

public class SettingsNotificationItemBindingImpl extends SettingsNotificationItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The guideline and switch wrapper have no expressions and are found by id at slots 3 and
        // 4; executeBindings never touches them.
        sViewsWithIds.put(R.id.notification_settings_item_guideline, 3);
        sViewsWithIds.put(R.id.notification_settings_item_switch_wrapper, 4);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingsNotificationItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 root, 1 headline, 2 switch, 3 guideline, 4 wrapper, matching the casts in
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingsNotificationItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Switch) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            );
        this.notificationSettingsItemHeadline.setTag(null);
        this.notificationSettingsItemRoot.setTag(null);
        this.notificationSettingsItemSwitch.setTag(null);
        setRootTag(root);
        // The first pass runs with a null model, leaving the headline empty and the switch
        // unchecked.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Both masks in executeBindings (0x7 and 0x5) contain 0x4, so a full invalidation
                // refreshes the headline and the switch.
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
            setModel((de.lorrotec.settings.service.NotificationSettingsModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable de.lorrotec.settings.service.NotificationSettingsModel Model) {
        // Registers for the new model's property changes at local field 0, replacing any earlier
        // registration.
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
                return onChangeModel((de.lorrotec.settings.service.NotificationSettingsModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.lorrotec.settings.service.NotificationSettingsModel Model, int fieldId) {
        // The title has no bit of its own, so a title change is shown only after BR._all, setModel
        // or invalidateAll.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.notificationsEnabled) {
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
        de.lorrotec.settings.service.NotificationSettingsModel Model = mModel;
        java.lang.String title = null;
        boolean notificationsEnabled = false;

        if ((dirtyFlags & 0x7L) != 0) {

                // Example: a BR.notificationsEnabled notification sets 0x2; 0x2 & 0x7 is non-zero,
                // so the flag is read and setChecked runs, while 0x2 & 0x5 is zero, so the title
                // is neither read nor reset.
                if (Model != null) {
                    // read model.notificationsEnabled
                    notificationsEnabled = Model.getNotificationsEnabled();
                }
                if ((dirtyFlags & 0x5L) != 0) {

                        if (Model != null) {
                            // read model.title
                            title = Model.getTitle();
                        }
                }
        }
        // Skipped on a notificationsEnabled-only change, which leaves the headline text as it was.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.notificationSettingsItemHeadline, title);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.notificationSettingsItemSwitch, notificationsEnabled);
        }
    }
}
