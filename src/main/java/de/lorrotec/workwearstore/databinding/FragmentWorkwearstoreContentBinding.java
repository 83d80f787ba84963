/*
 * Gives typed access to the CrosslinkWebView of the fragment_workwearstore_content layout. Every
 * inflate overload reaches inflateInternal with R.layout.fragment_workwearstore_content, filling
 * in the default component where none is given. The bind overloads look up the binding for an
 * already inflated root in the same way. Construction is left to a subclass, which passes the
 * mapped web view to the protected constructor.
 */
package de.lorrotec.workwearstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.base.view.crosslink.CrosslinkWebView;
import de.lorrotec.workwearstore.R;

/**
 * Typed view holder for the fragment_workwearstore_content layout. It declares no variables, so it only
 * exposes the web view.
 */
@SuppressWarnings("unused")
public abstract class FragmentWorkwearstoreContentBinding extends ViewDataBinding {
  @NonNull
  public final CrosslinkWebView workwearstoreWebView;

  /**
   * The web view is set once here and, being final, never changes; _localFieldCount is passed
   * through to the base class.
   */
  protected FragmentWorkwearstoreContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CrosslinkWebView workwearstoreWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.workwearstoreWebView = workwearstoreWebView;
  }

  @NonNull
  public static FragmentWorkwearstoreContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkwearstoreContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkwearstoreContentBinding>inflateInternal(inflater, R.layout.fragment_workwearstore_content, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWorkwearstoreContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkwearstoreContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the view is inflated unattached, with null as root and false for
    // attachToRoot.
    return ViewDataBinding.<FragmentWorkwearstoreContentBinding>inflateInternal(inflater, R.layout.fragment_workwearstore_content, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_workwearstore_content layout.
   */
  public static FragmentWorkwearstoreContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWorkwearstoreContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the layout id given and the view's layout must belong
    // together.
    return (FragmentWorkwearstoreContentBinding)bind(component, view, R.layout.fragment_workwearstore_content);
  }
}
