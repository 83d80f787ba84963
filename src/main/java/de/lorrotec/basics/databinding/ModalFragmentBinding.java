/*
 * Gives typed access to the modal_fragment layout's web view and creates the binding by inflating
 * the layout or by binding an inflated root. Every path ends in ViewDataBinding.inflateInternal or
 * bind with R.layout.modal_fragment, which reaches this part's mapper. The overloads without a
 * component use DataBindingUtil's default component.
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
 * Typed view holder for the modal_fragment layout: the modal web view. No variables.
 */
@SuppressWarnings("unused")
public abstract class ModalFragmentBinding extends ViewDataBinding {
  @NonNull
  public final de.lorrotec.base.view.crosslink.CrosslinkWebView modalWebView;

  /**
   * Subclasses pass the views that mapBindings found; the fields are never reassigned.
   */
  protected ModalFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      de.lorrotec.base.view.crosslink.CrosslinkWebView modalWebView) {
    // The local field count sizes the base class's observed-field slots; the subclass passes 0
    // because this layout observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.modalWebView = modalWebView;
  }

  @NonNull
  public static ModalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only lends its
    // layout params.
    return ViewDataBinding.<ModalFragmentBinding>inflateInternal(inflater, R.layout.modal_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ModalFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and no attaching leave the view without a parent and without layout params from
    // one.
    return ViewDataBinding.<ModalFragmentBinding>inflateInternal(inflater, R.layout.modal_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated modal_fragment layout.
   */
  public static ModalFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModalFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // If the view's tag is not "layout/modal_fragment_0", the mapper returns null and so does this
    // cast.
    return (ModalFragmentBinding)bind(component, view, R.layout.modal_fragment);
  }
}
