/*
 * Maps the three layouts of this part to their binding classes for the data binding runtime.
 * getDataBinder builds a binding only when both the layout id and the root view's tag match,
 * getLayoutId turns a root tag back into a layout id, and convertBrIdToString names the BR ids
 * these layouts use. A null or 0 result tells the caller that this mapper does not know the
 * layout, tag or id.
 */
package de.lorrotec.app;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.BR;

import de.lorrotec.app.databinding.ActivityMainBindingImpl;
import de.lorrotec.app.databinding.ContentMainBindingImpl;
import de.lorrotec.app.databinding.LoadingOverlayBindingImpl;

/**
 * What the data binding compiler would generate: the bindings of the app part's layouts, found by
 * androidx.databinding.DataBinderMapperImpl through this class's name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag must match as well as the id, so a view whose tag is null or belongs to another
        // layout yields null instead of a wrong binding.
        Object tag = view.getTag();
        if (layoutId == R.layout.activity_main && "layout/activity_main_0".equals(tag)) return new ActivityMainBindingImpl(component, view);
        if (layoutId == R.layout.content_main && "layout/content_main_0".equals(tag)) return new ContentMainBindingImpl(component, view);
        if (layoutId == R.layout.loading_overlay && "layout/loading_overlay_0".equals(tag)) return new LoadingOverlayBindingImpl(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of this part has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag would make the string switch throw a NullPointerException, so it returns 0
        // first, the same as an unknown tag.
        if (tag == null) return 0;
        switch (tag) {
            case "layout/activity_main_0": return R.layout.activity_main;
            case "layout/content_main_0": return R.layout.content_main;
            case "layout/loading_overlay_0": return R.layout.loading_overlay;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only _all and overlayLiveData are named here; any other id gives null.
        if (localId == BR._all) return "_all";
        if (localId == BR.overlayLiveData) return "overlayLiveData";
        return null;
    }
}
