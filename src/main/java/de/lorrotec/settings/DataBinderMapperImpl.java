/*
 * Maps the eleven layouts of the settings part to their binding classes in both directions.
 * getDataBinder turns a layout id plus the inflated root view into a new binding. getLayoutId
 * turns a root tag string back into a layout id. convertBrIdToString turns a BR id into its
 * variable name through the sBrKeys table, which the static block fills once. The tag strings in
 * getDataBinder and getLayoutId must stay identical, since one method reads the same strings the
 * other checks.
 */
package de.lorrotec.settings;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.settings.databinding.FragmentCompanyDetailBindingImpl;
import de.lorrotec.settings.databinding.FragmentSettingsBindingImpl;
import de.lorrotec.settings.databinding.FragmentSettingsDetailBindingImpl;
import de.lorrotec.settings.databinding.FragmentSettingsRootBindingImpl;
import de.lorrotec.settings.databinding.GroupSettingsItemBindingImpl;
import de.lorrotec.settings.databinding.SettingsAppRestartBindingImpl;
import de.lorrotec.settings.databinding.SettingsChildDataPrivacyItemBindingImpl;
import de.lorrotec.settings.databinding.SettingsChildItemBindingImpl;
import de.lorrotec.settings.databinding.SettingsNotificationItemBindingImpl;
import de.lorrotec.settings.databinding.SettingsParentItemBindingImpl;
import de.lorrotec.settings.databinding.SettingsRadioButtonItemBindingImpl;

/**
 * What the data binding compiler would generate for this part: the map from its layouts to their
 * hand-written binding classes, which androidx.databinding.DataBinderMapperImpl loads by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keyed by BR ids; each value is the matching variable name as convertBrIdToString returns it.
     */
    private static final SparseArray<String> sBrKeys = new SparseArray<>();
    static {
        sBrKeys.put(BR._all, "_all");
        sBrKeys.put(BR.analyticsEnabled, "analyticsEnabled");
        sBrKeys.put(BR.expanded, "expanded");
        sBrKeys.put(BR.hasItems, "hasItems");
        sBrKeys.put(BR.model, "model");
        sBrKeys.put(BR.notificationsEnabled, "notificationsEnabled");
        sBrKeys.put(BR.selected, "selected");
        sBrKeys.put(BR.vm, "vm");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is read once and compared against each layout's expected root tag. A null tag
        // matches nothing, so the method then returns null.
        Object tag = view.getTag();
        // Both the layout id and the tag must match. A root that is already bound had its tag
        // cleared by its binding's constructor, so a second call for it returns null rather than a
        // second binding.
        if (layoutId == R.layout.fragment_company_detail && "layout/fragment_company_detail_0".equals(tag)) {
            return new FragmentCompanyDetailBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_settings && "layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_settings_detail && "layout/fragment_settings_detail_0".equals(tag)) {
            return new FragmentSettingsDetailBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_settings_root && "layout/fragment_settings_root_0".equals(tag)) {
            return new FragmentSettingsRootBindingImpl(component, view);
        }
        if (layoutId == R.layout.group_settings_item && "layout/group_settings_item_0".equals(tag)) {
            return new GroupSettingsItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.settings_app_restart && "layout/settings_app_restart_0".equals(tag)) {
            return new SettingsAppRestartBindingImpl(component, view);
        }
        if (layoutId == R.layout.settings_child_data_privacy_item && "layout/settings_child_data_privacy_item_0".equals(tag)) {
            return new SettingsChildDataPrivacyItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.settings_child_item && "layout/settings_child_item_0".equals(tag)) {
            return new SettingsChildItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.settings_notification_item && "layout/settings_notification_item_0".equals(tag)) {
            return new SettingsNotificationItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.settings_parent_item && "layout/settings_parent_item_0".equals(tag)) {
            return new SettingsParentItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.settings_radio_button_item && "layout/settings_radio_button_item_0".equals(tag)) {
            return new SettingsRadioButtonItemBindingImpl(component, view);
        }
        // Null tells the caller that no binding here fits the pair, for example a layout id not
        // listed above or a tag that differs from the expected one.
        return null;
    }

    /**
     * No layout of this part has a merge root, so a binding never spans several views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A view without a tag maps to 0, the same as an unknown tag.
        if (tag == null) {
            return 0;
        }
        // For example "layout/settings_child_item_0" returns R.layout.settings_child_item. Each
        // case reverses one check in getDataBinder.
        switch (tag) {
            case "layout/fragment_company_detail_0":
                return R.layout.fragment_company_detail;
            case "layout/fragment_settings_0":
                return R.layout.fragment_settings;
            case "layout/fragment_settings_detail_0":
                return R.layout.fragment_settings_detail;
            case "layout/fragment_settings_root_0":
                return R.layout.fragment_settings_root;
            case "layout/group_settings_item_0":
                return R.layout.group_settings_item;
            case "layout/settings_app_restart_0":
                return R.layout.settings_app_restart;
            case "layout/settings_child_data_privacy_item_0":
                return R.layout.settings_child_data_privacy_item;
            case "layout/settings_child_item_0":
                return R.layout.settings_child_item;
            case "layout/settings_notification_item_0":
                return R.layout.settings_notification_item;
            case "layout/settings_parent_item_0":
                return R.layout.settings_parent_item;
            case "layout/settings_radio_button_item_0":
                return R.layout.settings_radio_button_item;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // An id that is not in sBrKeys yields null from SparseArray.get.
        return sBrKeys.get(localId);
    }
}
