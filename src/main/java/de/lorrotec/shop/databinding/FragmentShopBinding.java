/*
 * Holds typed references to the two id'd views of the fragment_shop layout, and offers static
 * factories that inflate or bind that layout. Each overload without a component argument forwards
 * to its deprecated sibling with DataBindingUtil's default component. Those siblings hand the
 * layout id to ViewDataBinding, which builds the concrete binding for it. The view fields are set
 * once in the constructor from whatever the subclass found while mapping the view tree.
 */
package de.lorrotec.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.base.view.crosslink.CrosslinkWebView;
import de.lorrotec.shop.view.NoInterceptScrollView;
import de.lorrotec.shop.R;

/**
 * Typed view holder for the fragment_shop layout. It has no variables and only exposes the views
 * that the code finds by id (shopNestedScrollView, shopWebView).
 */
@SuppressWarnings("unused")
public abstract class FragmentShopBinding extends ViewDataBinding {
  @NonNull
  public final NoInterceptScrollView shopNestedScrollView;

  @NonNull
  public final CrosslinkWebView shopWebView;

  /**
   * Subclasses pass the views they resolved from the inflated tree; the fields are final and keep
   * these references for the binding's lifetime.
   */
  protected FragmentShopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NoInterceptScrollView shopNestedScrollView,
      CrosslinkWebView shopWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shopNestedScrollView = shopNestedScrollView;
    this.shopWebView = shopWebView;
  }

  @NonNull
  public static FragmentShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params to the inflated tree; with true,
    // the tree is also added to root.
    return ViewDataBinding.<FragmentShopBinding>inflateInternal(inflater, R.layout.fragment_shop, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the inflated root gets no layout params from a container.
    return ViewDataBinding.<FragmentShopBinding>inflateInternal(inflater, R.layout.fragment_shop, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_shop layout.
   */
  public static FragmentShopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShopBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup producing the shop binding for this layout id.
    return (FragmentShopBinding)bind(component, view, R.layout.fragment_shop);
  }
}
