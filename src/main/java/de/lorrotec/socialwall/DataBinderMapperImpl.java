/*
 * Maps the socialwall layouts to their binding classes. getLayoutId turns a root view's binding
 * tag into a layout id. getDataBinder builds the matching Impl only when the requested layout id
 * and the view's tag agree. Any other pair, and any merge-root request, yields null.
 */
package de.lorrotec.socialwall;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.socialwall.databinding.FragmentSocialWallBindingImpl;
import de.lorrotec.socialwall.databinding.SocialWallFilterBindingImpl;

/**
 * What the data binding compiler would generate: the bindings of the socialwall part's layouts, found
 * by androidx.databinding.DataBinderMapperImpl through this class's name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Checking the tag as well as the id keeps a view inflated from a different layout from
        // being wrapped in the wrong binding.
        Object tag = view.getTag();
        if (layoutId == R.layout.fragment_social_wall && "layout/fragment_social_wall_0".equals(tag)) return new FragmentSocialWallBindingImpl(component, view);
        if (layoutId == R.layout.social_wall_filter && "layout/social_wall_filter_0".equals(tag)) return new SocialWallFilterBindingImpl(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of this part has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag returns 0, which stands for no layout here.
        if (tag == null) return 0;
        switch (tag) {
            case "layout/fragment_social_wall_0": return R.layout.fragment_social_wall;
            case "layout/social_wall_filter_0": return R.layout.social_wall_filter;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only the _all id gets a name; every other id maps to null, since these layouts declare
        // no variables.
        return localId == androidx.databinding.library.baseAdapters.BR._all ? "_all" : null;
    }
}
