/*
 * Turns each of the shop's layouts into its binding object and back: getDataBinder builds a
 * binding from a layout id and an inflated root, getLayoutId turns a root tag into a layout id,
 * and convertBrIdToString turns a binding id into its name. getDataBinder needs the layout id and
 * the root tag to agree, so a root that lacks the expected tag gives null instead of the wrong
 * binding. getLayoutId reverses those tag checks, so both methods must list the same eight tag
 * strings. The id-to-name table is filled only when convertBrIdToString first runs.
 */
package de.lorrotec.shop;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.shop.databinding.FragmentAccountBindingImpl;
import de.lorrotec.shop.databinding.FragmentCartBindingImpl;
import de.lorrotec.shop.databinding.FragmentLoginBindingImpl;
import de.lorrotec.shop.databinding.FragmentProfileBindingImpl;
import de.lorrotec.shop.databinding.FragmentProfileDetailBindingImpl;
import de.lorrotec.shop.databinding.FragmentSearchBindingImpl;
import de.lorrotec.shop.databinding.FragmentShopBindingImpl;
import de.lorrotec.shop.databinding.ProfileOverviewItemBindingImpl;

/**
 * What the data binding compiler would generate for the shop: the bindings of its layouts, found
 * by layout id and the root's "layout/name_0" tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is read once and compared from the constant's side, so a null tag fails every
        // check and the method falls through to null.
        Object tag = view.getTag();
        // Both conditions must hold; a root inflated from fragment_account that carries the tag
        // "layout/fragment_account_0" gets a FragmentAccountBindingImpl.
        if (layoutId == R.layout.fragment_account && "layout/fragment_account_0".equals(tag)) {
            return new FragmentAccountBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_cart && "layout/fragment_cart_0".equals(tag)) {
            return new FragmentCartBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_login && "layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_profile && "layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_profile_detail && "layout/fragment_profile_detail_0".equals(tag)) {
            return new FragmentProfileDetailBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_search && "layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_shop && "layout/fragment_shop_0".equals(tag)) {
            return new FragmentShopBindingImpl(component, view);
        }
        if (layoutId == R.layout.profile_overview_item && "layout/profile_overview_item_0".equals(tag)) {
            return new ProfileOverviewItemBindingImpl(component, view);
        }
        // Null tells the caller this mapper has no binding for the pair, such as a layout id
        // outside these eight or a mismatched tag.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No shop layout has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A switch on a null String throws, so null is answered with 0 before the switch.
        if (tag == null) {
            return 0;
        }
        // Each case must use the same string as the matching tag check in getDataBinder, so adding
        // a layout means editing both methods.
        switch (tag) {
            case "layout/fragment_account_0": return R.layout.fragment_account;
            case "layout/fragment_cart_0": return R.layout.fragment_cart;
            case "layout/fragment_login_0": return R.layout.fragment_login;
            case "layout/fragment_profile_0": return R.layout.fragment_profile;
            case "layout/fragment_profile_detail_0": return R.layout.fragment_profile_detail;
            case "layout/fragment_search_0": return R.layout.fragment_search;
            case "layout/fragment_shop_0": return R.layout.fragment_shop;
            case "layout/profile_overview_item_0": return R.layout.profile_overview_item;
            // 0 marks an unknown tag, the same answer given for null.
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id not put into the table below.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * The JVM initializes a nested class on first use and only once, so the table is filled the
     * first time convertBrIdToString reads it.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>();

        static {
            // Each id is paired with its own field name, so convertBrIdToString(BR.url) returns
            // "url".
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.blankTag, "blankTag");
            sKeys.put(BR.isDeleteAccount, "isDeleteAccount");
            sKeys.put(BR.isLogout, "isLogout");
            sKeys.put(BR.itemName, "itemName");
            sKeys.put(BR.url, "url");
        }
    }
}
