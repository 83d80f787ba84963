/*
 * Gives typed access to the fragment_cart layout, whose root is the NoInterceptScrollView and
 * whose CrosslinkWebView sits inside it. The inflate overloads inflate a fresh copy and the bind
 * overloads wrap an existing root. Every path passes R.layout.fragment_cart to ViewDataBinding,
 * and the shorter overloads add DataBindingUtil's default component. FragmentCartBindingImpl fills
 * both fields: the root from slot 0 and the web view from slot 1, which it finds by
 * R.id.cartWebView.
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
 * Typed view holder for the fragment_cart layout. It has no variables and only exposes the views
 * that the code finds by id (cartNestedScrollView, cartWebView).
 */
@SuppressWarnings("unused")
public abstract class FragmentCartBinding extends ViewDataBinding {
  @NonNull
  public final NoInterceptScrollView cartNestedScrollView;

  @NonNull
  public final CrosslinkWebView cartWebView;

  /**
   * The two views arrive in the order the subclass pulls them from the bindings array, root first,
   * then the web view; _localFieldCount is the number of watched observables, 0 here.
   */
  protected FragmentCartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NoInterceptScrollView cartNestedScrollView,
      CrosslinkWebView cartWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cartNestedScrollView = cartNestedScrollView;
    this.cartWebView = cartWebView;
  }

  @NonNull
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers who pass no component get whatever DataBindingUtil holds as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root supplies only layout parameters and the scroll view is not
    // added to it.
    return ViewDataBinding.<FragmentCartBinding>inflateInternal(inflater, R.layout.fragment_cart, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false gives a detached root that has no parent layout parameters.
    return ViewDataBinding.<FragmentCartBinding>inflateInternal(inflater, R.layout.fragment_cart, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_cart layout.
   */
  public static FragmentCartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCartBinding bind(@NonNull View view, @Nullable Object component) {
    // When the view's tag is not "layout/fragment_cart_0", the mapper returns null, which passes
    // the cast, so the result can be null.
    return (FragmentCartBinding)bind(component, view, R.layout.fragment_cart);
  }
}
