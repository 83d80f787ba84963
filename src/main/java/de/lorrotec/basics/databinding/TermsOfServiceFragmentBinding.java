/*
 * Gives typed access to the terms_of_service_fragment layout's web view and creates the binding by
 * inflating that layout or by binding an inflated root. Both paths end in
 * ViewDataBinding.inflateInternal or bind with R.layout.terms_of_service_fragment, which reaches
 * this part's mapper. The overloads without a component fall back to DataBindingUtil's default
 * component.
 */
package de.lorrotec.basics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.lorrotec.basics.R;

/**
 * Typed view holder for the terms_of_service_fragment layout: the terms web view. No variables.
 */
@SuppressWarnings("unused")
public abstract class TermsOfServiceFragmentBinding extends ViewDataBinding {
  @NonNull
  public final de.lorrotec.base.view.crosslink.CrosslinkWebView tosWebView;

  /**
   * Subclasses pass the views that mapBindings found; the fields are never reassigned.
   */
  protected TermsOfServiceFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      de.lorrotec.base.view.crosslink.CrosslinkWebView tosWebView) {
    // The local field count sizes the observed-field slots in the base class; the subclass passes
    // 0 because this layout observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.tosWebView = tosWebView;
  }

  @NonNull
  public static TermsOfServiceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot behave as in LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TermsOfServiceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view joins root; with false, root only supplies the layout
    // params.
    return ViewDataBinding.<TermsOfServiceFragmentBinding>inflateInternal(inflater, R.layout.terms_of_service_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TermsOfServiceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TermsOfServiceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with no attaching returns a view that has no parent and no layout params from
    // one.
    return ViewDataBinding.<TermsOfServiceFragmentBinding>inflateInternal(inflater, R.layout.terms_of_service_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated terms_of_service_fragment layout.
   */
  public static TermsOfServiceFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TermsOfServiceFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper returns null for a view not tagged "layout/terms_of_service_fragment_0", and the
    // cast passes that null on.
    return (TermsOfServiceFragmentBinding)bind(component, view, R.layout.terms_of_service_fragment);
  }
}
