/*
 * Maps this part's layouts to their binding classes in both directions. getDataBinder builds a
 * binding only when the layout id and the root view's tag both name the same layout. getLayoutId
 * turns a root tag back into a layout id, and convertBrIdToString names the two bindable ids. The
 * tag strings here must equal the tags on the inflated roots, so a renamed layout needs its id
 * check, its tag string and its getLayoutId case changed together.
 */
package de.lorrotec.basics;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.basics.databinding.HomeFragmentBindingImpl;
import de.lorrotec.basics.databinding.ModalFragmentBindingImpl;
import de.lorrotec.basics.databinding.TermsOfServiceFragmentBindingImpl;
import de.lorrotec.basics.databinding.PrototypeUrlFragmentBindingImpl;
import de.lorrotec.basics.databinding.WelcomeContainerBindingImpl;
import de.lorrotec.basics.databinding.WelcomeFragmentBindingImpl;
import de.lorrotec.basics.databinding.WelcomeTransitionFragmentBindingImpl;
import de.lorrotec.basics.databinding.WelcomeAppRestartBindingImpl;

/**
 * What the data binding compiler would generate: the bindings of the basics part's layouts, found
 * by androidx.databinding.DataBinderMapperImpl through this class's name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The root tag tells which layout the view came from. A view with the right layout id but
        // another tag, or no tag, matches no line; for example, layoutId home_fragment with tag
        // "layout/modal_fragment_0" falls through to null.
        Object tag = view.getTag();
        if (layoutId == R.layout.home_fragment && "layout/home_fragment_0".equals(tag)) return new HomeFragmentBindingImpl(component, view);
        if (layoutId == R.layout.modal_fragment && "layout/modal_fragment_0".equals(tag)) return new ModalFragmentBindingImpl(component, view);
        if (layoutId == R.layout.terms_of_service_fragment && "layout/terms_of_service_fragment_0".equals(tag)) return new TermsOfServiceFragmentBindingImpl(component, view);
        if (layoutId == R.layout.prototype_url_fragment && "layout/prototype_url_fragment_0".equals(tag)) return new PrototypeUrlFragmentBindingImpl(component, view);
        if (layoutId == R.layout.welcome_container && "layout/welcome_container_0".equals(tag)) return new WelcomeContainerBindingImpl(component, view);
        if (layoutId == R.layout.welcome_fragment && "layout/welcome_fragment_0".equals(tag)) return new WelcomeFragmentBindingImpl(component, view);
        if (layoutId == R.layout.welcome_transition_fragment && "layout/welcome_transition_fragment_0".equals(tag)) return new WelcomeTransitionFragmentBindingImpl(component, view);
        if (layoutId == R.layout.welcome_app_restart && "layout/welcome_app_restart_0".equals(tag)) return new WelcomeAppRestartBindingImpl(component, view);
        // null tells the caller that this mapper holds no binding for that layout id and tag.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of this part has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 before the switch, because switching on a null String throws
        // NullPointerException.
        if (tag == null) return 0;
        switch (tag) {
            case "layout/home_fragment_0": return R.layout.home_fragment;
            case "layout/modal_fragment_0": return R.layout.modal_fragment;
            case "layout/terms_of_service_fragment_0": return R.layout.terms_of_service_fragment;
            case "layout/prototype_url_fragment_0": return R.layout.prototype_url_fragment;
            case "layout/welcome_container_0": return R.layout.welcome_container;
            case "layout/welcome_fragment_0": return R.layout.welcome_fragment;
            case "layout/welcome_transition_fragment_0": return R.layout.welcome_transition_fragment;
            case "layout/welcome_app_restart_0": return R.layout.welcome_app_restart;
        }
        // 0 is not a valid resource id, so callers can read it as an unknown tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only _all and vm are known here; any other id returns null.
        if (localId == BR._all) return "_all";
        if (localId == BR.vm) return "vm";
        return null;
    }
}
