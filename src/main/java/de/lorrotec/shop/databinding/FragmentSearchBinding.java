/*
 * Gives typed access to the fragment_search layout through searchWebView. The inflate overloads
 * inflate a fresh copy and the bind overloads wrap a root that is already inflated. Every path
 * passes R.layout.fragment_search to ViewDataBinding, and the shorter overloads add
 * DataBindingUtil's default component.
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
import de.lorrotec.shop.R;

/**
 * Typed view holder for the fragment_search layout. It has no variables and only exposes the views
 * that the code finds by id (searchWebView).
 */
@SuppressWarnings("unused")
public abstract class FragmentSearchBinding extends ViewDataBinding {
  @NonNull
  public final CrosslinkWebView searchWebView;

  /**
   * _localFieldCount is the number of observable fields ViewDataBinding watches.
   */
  protected FragmentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CrosslinkWebView searchWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchWebView = searchWebView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers who pass no component get whatever DataBindingUtil holds as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root supplies only layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<FragmentSearchBinding>inflateInternal(inflater, R.layout.fragment_search, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false gives a detached root that has no parent layout parameters.
    return ViewDataBinding.<FragmentSearchBinding>inflateInternal(inflater, R.layout.fragment_search, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_search layout.
   */
  public static FragmentSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper returns null when the view's tag is not "layout/fragment_search_0", and null
    // passes this cast, so callers can receive null.
    return (FragmentSearchBinding)bind(component, view, R.layout.fragment_search);
  }
}
