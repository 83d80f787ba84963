/*
 * Gives typed access to the nine views of the prototype_url_fragment layout: one EditText, one
 * CheckBox and seven buttons. Each field is final and set once by the constructor from the array
 * that mapBindings fills. Binding is created either by inflating R.layout.prototype_url_fragment
 * or by binding an inflated root, and both paths go through ViewDataBinding and this part's
 * mapper.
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
 * Typed view holder for the prototype_url_fragment layout: the server presets, the host field and its scheme. No variables.
 */
@SuppressWarnings("unused")
public abstract class PrototypeUrlFragmentBinding extends ViewDataBinding {
  /**
   * Editable host text; this class only holds the view and reads nothing from it.
   */
  @NonNull
  public final android.widget.EditText etProtoServerHost;

  @NonNull
  public final android.widget.CheckBox httpsCheckbox;

  /**
   * Fields and constructor parameters follow slot order 1 to 9 of the mapped array, so a new view
   * must be inserted at the same position here, in the constructor and in the slot table.
   */
  @NonNull
  public final android.widget.Button protoBtnDev;

  @NonNull
  public final android.widget.Button protoBtnOk;

  @NonNull
  public final android.widget.Button protoBtnPrev;

  @NonNull
  public final android.widget.Button protoBtnPrevStg;

  @NonNull
  public final android.widget.Button protoBtnProduction;

  @NonNull
  public final android.widget.Button protoBtnQa;

  @NonNull
  public final android.widget.Button protoBtnStg;

  /**
   * Subclasses pass the views that mapBindings found; the fields are never reassigned.
   */
  protected PrototypeUrlFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.EditText etProtoServerHost,
      android.widget.CheckBox httpsCheckbox,
      android.widget.Button protoBtnDev,
      android.widget.Button protoBtnOk,
      android.widget.Button protoBtnPrev,
      android.widget.Button protoBtnPrevStg,
      android.widget.Button protoBtnProduction,
      android.widget.Button protoBtnQa,
      android.widget.Button protoBtnStg) {
    // The local field count sizes the base class's observed-field slots; the subclass passes 0
    // because no field is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.etProtoServerHost = etProtoServerHost;
    this.httpsCheckbox = httpsCheckbox;
    this.protoBtnDev = protoBtnDev;
    this.protoBtnOk = protoBtnOk;
    this.protoBtnPrev = protoBtnPrev;
    this.protoBtnPrevStg = protoBtnPrevStg;
    this.protoBtnProduction = protoBtnProduction;
    this.protoBtnQa = protoBtnQa;
    this.protoBtnStg = protoBtnStg;
  }

  @NonNull
  public static PrototypeUrlFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; root and attachToRoot act as in
    // LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrototypeUrlFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<PrototypeUrlFragmentBinding>inflateInternal(inflater, R.layout.prototype_url_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static PrototypeUrlFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrototypeUrlFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and no attaching give a view with no parent and no layout params from one.
    return ViewDataBinding.<PrototypeUrlFragmentBinding>inflateInternal(inflater, R.layout.prototype_url_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated prototype_url_fragment layout.
   */
  public static PrototypeUrlFragmentBinding bind(@NonNull View view) {
    // The view must carry the tag "layout/prototype_url_fragment_0", or the mapper finds no
    // binding for it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrototypeUrlFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // If the tag does not match, the mapper returns null and this cast passes the null on.
    return (PrototypeUrlFragmentBinding)bind(component, view, R.layout.prototype_url_fragment);
  }
}
