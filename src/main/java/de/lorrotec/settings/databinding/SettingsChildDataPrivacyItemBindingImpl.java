/*
 * Binds a PrivacySettingsModel to an expandable privacy row. The expanded flag shows or hides a
 * container and divider, swaps a plus/minus icon and bolds the title; title and hasLink set the
 * title text and whether it can be clicked; analyticsEnabled drives a switch whose user changes
 * are written back to the model. setModel and model property notifications only OR bits into
 * mDirtyFlags and request a rebind, and executeBindings later snapshots and clears those bits and
 * touches only the views whose mask matches. Bit 0x1 means the model was replaced or all fields
 * changed, 0x2 expanded, 0x4 analyticsEnabled, and 0x8 a full invalidation that also installs the
 * switch listener.
 */
package de.lorrotec.settings.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.lorrotec.settings.BR;
import de.lorrotec.settings.R;
import de.lorrotec.settings.service.PrivacySettingsModel;
import de.lorrotec.settings.view.SettingsBindingAdapter;

public class SettingsChildDataPrivacyItemBindingImpl extends SettingsChildDataPrivacyItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only the description TextView is located by its id, at slot 7; the other seven views
        // carry binding tags that mapBindings uses to place them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.settings_item_privacy_tracking_description, 7);
    }

    // writes the switch state back into model.analyticsEnabled
    private InverseBindingListener settingsItemPrivacyTrackingSwitchandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when the switch's checked state changes; with no model bound the value is
            // dropped, otherwise it becomes the model's analyticsEnabled, and a resulting
            // BR.analyticsEnabled notification comes back through onChangeModel as bit 0x4.
            boolean checked = settingsItemPrivacyTrackingSwitch.isChecked();
            PrivacySettingsModel model = mModel;
            if (model != null) {
                model.setAnalyticsEnabled(checked);
            }
        }
    };

    public SettingsChildDataPrivacyItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8 views from the inflated tree, and the private
        // constructor hands them to the base class in its parameter order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SettingsChildDataPrivacyItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, matching the single registration slot 0
        // that setModel uses for the model.
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[4]
            , (View) bindings[3]
            , (ImageButton) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[7]
            , (Switch) bindings[6]
            , (TextView) bindings[5]
            , (ConstraintLayout) bindings[0]
            );
        // The binding tags were only needed by mapBindings to find these views; they are reset to
        // null once the views are held in fields.
        this.settingsItemPrivacyContainer.setTag(null);
        this.settingsItemPrivacyContainerDivider.setTag(null);
        this.settingsItemPrivacyImage.setTag(null);
        this.settingsItemPrivacyItemTitle.setTag(null);
        this.settingsItemPrivacyTrackingSwitch.setTag(null);
        this.settingsItemPrivacyTrackingSwitchTitle.setTag(null);
        this.settingsPrivacyItemRoot.setTag(null);
        setRootTag(root);
        // Runs before any model is set, so the first executeBindings sees bit 0x8 with a null
        // model: container and divider GONE, plus icon, empty non-bold title, unchecked switch,
        // and the switch listener installed.
        invalidateAll();
    }

        @Override
        public void invalidateAll() {
            synchronized (this) {
                // Assigns rather than ORs; 0x8 alone is enough because every mask tested in
                // executeBindings (0xb, 0xd, 0x9, 0x8) contains it.
                mDirtyFlags = 0x8L;
            }
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized (this) {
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
                setModel((de.lorrotec.settings.service.PrivacySettingsModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
        }

        public void setModel(@Nullable de.lorrotec.settings.service.PrivacySettingsModel Model) {
            // Moves the change subscription at local field 0 to the new model, so its property
            // notifications reach onFieldChange and a replaced model no longer updates this row.
            updateRegistration(0, Model);
            this.mModel = Model;
            synchronized(this) {
                // Bit 0x1 re-reads every model property, since the masks 0xb, 0xd and 0x9 in
                // executeBindings all include it.
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.model);
            super.requestRebind();
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            switch (localFieldId) {
                case 0 :
                    return onChangeModel((de.lorrotec.settings.service.PrivacySettingsModel) object, fieldId);
            }
            return false;
        }
        private boolean onChangeModel(de.lorrotec.settings.service.PrivacySettingsModel Model, int fieldId) {
            // Returning true marks the change as needing a rebind; BR._all shares bit 0x1 with
            // replacing the model, and any other field id returns false and is ignored.
            if (fieldId == BR._all) {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            else if (fieldId == BR.expanded) {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            else if (fieldId == BR.analyticsEnabled) {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            return false;
        }

        @Override
        protected void executeBindings() {
            long dirtyFlags = 0;
            synchronized(this) {
                // The bits are copied and cleared under the lock, so changes flagged while the
                // views are being updated set fresh bits for the next pass instead of being lost.
                dirtyFlags = mDirtyFlags;
                mDirtyFlags = 0;
            }
            de.lorrotec.settings.service.PrivacySettingsModel Model = mModel;
            java.lang.String title = null;
            int modelExpandedViewVISIBLEViewGONE = 0;
            boolean analyticsEnabled = false;
            boolean expanded = false;
            boolean hasLink = false;
            Drawable modelExpandedSettingsItemPrivacyImageAndroidContentContextGetDrawableR_drawableMinusSettingsItemPrivacyImageAndroidContentContextGetDrawableR_drawablePlus = null;

            if ((dirtyFlags & 0xfL) != 0) {


                // Mask 0xb is model, expanded or full invalidation. Example: a BR.expanded
                // notification sets only 0x2, so this block runs while the title (0x9) and switch
                // (0xd) blocks are skipped.
                if ((dirtyFlags & 0xbL) != 0) {

                        if (Model != null) {
                            // read model.expanded
                            expanded = Model.getExpanded();
                        }
                    if((dirtyFlags & 0xbL) != 0) {
                        if(expanded) {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                                dirtyFlags |= 0x40L;
                        }
                    }
                    // read model.expanded ? View.VISIBLE : View.GONE
                    modelExpandedViewVISIBLEViewGONE = ((expanded) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read model.expanded ? @drawable/minus : @drawable/plus
                        modelExpandedSettingsItemPrivacyImageAndroidContentContextGetDrawableR_drawableMinusSettingsItemPrivacyImageAndroidContentContextGetDrawableR_drawablePlus = ((expanded) ? (AppCompatResources.getDrawable(settingsItemPrivacyImage.getContext(), R.drawable.minus)) : (AppCompatResources.getDrawable(settingsItemPrivacyImage.getContext(), R.drawable.plus)));


                }
                // Example: a BR.analyticsEnabled notification sets 0x4; 0x4 & 0xd is non-zero so
                // the value is read, while 0x4 & 0xb and 0x4 & 0x9 are zero.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (Model != null) {
                            // read model.analyticsEnabled
                            analyticsEnabled = Model.getAnalyticsEnabled();
                        }
                }
                // title and hasLink have no bits of their own, so a change to either appears only
                // after setModel, a BR._all notification or invalidateAll.
                if ((dirtyFlags & 0x9L) != 0) {

                        if (Model != null) {
                            // read model.title
                            title = Model.getTitle();
                            // read model.hasLink
                            hasLink = Model.getHasLink();
                        }
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {

                this.settingsItemPrivacyContainer.setVisibility(modelExpandedViewVISIBLEViewGONE);
                this.settingsItemPrivacyContainerDivider.setVisibility(modelExpandedViewVISIBLEViewGONE);
                ImageViewBindingAdapter.setImageDrawable(this.settingsItemPrivacyImage, modelExpandedSettingsItemPrivacyImageAndroidContentContextGetDrawableR_drawableMinusSettingsItemPrivacyImageAndroidContentContextGetDrawableR_drawablePlus);
                // The title weight follows the expanded state through the app's own bold adapter.
                SettingsBindingAdapter.bold(this.settingsItemPrivacyItemTitle, expanded);
            }
            if ((dirtyFlags & 0x9L) != 0) {

                this.settingsItemPrivacyItemTitle.setClickable(hasLink);
                this.settingsItemPrivacyItemTitle.setFocusable(hasLink);
                TextViewBindingAdapter.setText(this.settingsItemPrivacyItemTitle, title);
            }
            if ((dirtyFlags & 0xdL) != 0) {

                CompoundButtonBindingAdapter.setChecked(this.settingsItemPrivacyTrackingSwitch, analyticsEnabled);
            }
            if ((dirtyFlags & 0x8L) != 0) {

                // Runs only under bit 0x8, so the inverse listener is attached on full
                // invalidation rather than on every model change; no plain OnCheckedChangeListener
                // is passed.
                CompoundButtonBindingAdapter.setListeners(this.settingsItemPrivacyTrackingSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, settingsItemPrivacyTrackingSwitchandroidCheckedAttrChanged);
                // The switch caption is always bold, independent of the model.
                SettingsBindingAdapter.bold(this.settingsItemPrivacyTrackingSwitchTitle, true);
            }
        }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
