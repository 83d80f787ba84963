/*
 * Tells the data binding runtime which binding class serves each of this module's four layouts.
 * getDataBinder chooses a binding from a layout id together with the root view's tag, getLayoutId
 * turns such a tag back into a layout id, and convertBrIdToString gives the name of a bindable
 * variable id. The tag strings in both methods have to match each other exactly, or a view could
 * be found by its tag and still get no binding.
 */
package de.lorrotec.workwearstore;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.workwearstore.databinding.FragmentWorkwearstoreContentBindingImpl;
import de.lorrotec.workwearstore.databinding.WorkwearstoreOverviewBindingImpl;
import de.lorrotec.workwearstore.databinding.WorkwearstoreOverviewItemBindingImpl;
import de.lorrotec.workwearstore.databinding.WorkwearstoreOverviewItemSmallBindingImpl;

/**
 * What the data binding compiler would generate for this part: the map from its layouts to their
 * hand-written binding classes, which androidx.databinding.DataBinderMapperImpl loads by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Lookup from BR variable id to its name; only the six ids put below are present.
     */
    private static final SparseArray<String> sBrKeys = new SparseArray<>();
    static {
        sBrKeys.put(BR._all, "_all");
        sBrKeys.put(BR.description, "description");
        sBrKeys.put(BR.headline, "headline");
        sBrKeys.put(BR.headlineBold, "headlineBold");
        sBrKeys.put(BR.headlineNormal, "headlineNormal");
        sBrKeys.put(BR.thumbnailResource, "thumbnailResource");
    }

    /**
     * Both the layout id and the root tag must match, and a match on the id alone returns null.
     * For example, layoutId workwearstore_overview_item with the tag
     * layout/workwearstore_overview_item_0 yields a WorkwearstoreOverviewItemBindingImpl.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (layoutId == R.layout.fragment_workwearstore_content && "layout/fragment_workwearstore_content_0".equals(tag)) {
            return new FragmentWorkwearstoreContentBindingImpl(component, view);
        }
        if (layoutId == R.layout.workwearstore_overview && "layout/workwearstore_overview_0".equals(tag)) {
            return new WorkwearstoreOverviewBindingImpl(component, view);
        }
        if (layoutId == R.layout.workwearstore_overview_item && "layout/workwearstore_overview_item_0".equals(tag)) {
            return new WorkwearstoreOverviewItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.workwearstore_overview_item_small && "layout/workwearstore_overview_item_small_0".equals(tag)) {
            return new WorkwearstoreOverviewItemSmallBindingImpl(component, view);
        }
        // No known pair of layout and tag, so this mapper supplies no binding.
        return null;
    }

    /**
     * No layout of this part has a merge root, so a binding never spans several views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Works in the opposite direction to the tag checks in getDataBinder; 0 means the tag is null
     * or names no layout of this module.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/fragment_workwearstore_content_0":
                return R.layout.fragment_workwearstore_content;
            case "layout/workwearstore_overview_0":
                return R.layout.workwearstore_overview;
            case "layout/workwearstore_overview_item_0":
                return R.layout.workwearstore_overview_item;
            case "layout/workwearstore_overview_item_small_0":
                return R.layout.workwearstore_overview_item_small;
            default:
                return 0;
        }
    }

    /**
     * Returns null for any id that was not put into sBrKeys.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return sBrKeys.get(localId);
    }
}
