/*
 * Gives typed access to the workwearstore_overview layout: callers either inflate it or bind an
 * already inflated root view, and each path ends in a ViewDataBinding helper keyed by that layout
 * id. The non-deprecated overloads only add the default binding component and forward to a
 * deprecated counterpart, so the layout id appears in three calls that must change together. The
 * concrete subclass supplies the recycler view through the constructor.
 */
package de.lorrotec.workwearstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.lorrotec.workwearstore.R;

/**
 * Typed view holder for the workwearstore_overview layout. It declares no variables, so it only
 * exposes the recycler view.
 */
@SuppressWarnings("unused")
public abstract class WorkwearstoreOverviewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView workwearstoreRecyclerView;

  /**
   * Subclasses must pass the already inflated recycler view. The field is final and is never
   * reassigned.
   */
  protected WorkwearstoreOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView workwearstoreRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.workwearstoreRecyclerView = workwearstoreRecyclerView;
  }

  @NonNull
  public static WorkwearstoreOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // the layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkwearstoreOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WorkwearstoreOverviewBinding>inflateInternal(inflater, R.layout.workwearstore_overview, root, attachToRoot, component);
  }

  @NonNull
  public static WorkwearstoreOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkwearstoreOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated root stays unattached and gets no parent layout params.
    return ViewDataBinding.<WorkwearstoreOverviewBinding>inflateInternal(inflater, R.layout.workwearstore_overview, null, false, component);
  }

  /**
   * The view must be the root of an inflated workwearstore_overview layout.
   */
  public static WorkwearstoreOverviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorkwearstoreOverviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The base helper looks up the binding for this layout id and view; the cast narrows its
    // ViewDataBinding result to this type.
    return (WorkwearstoreOverviewBinding)bind(component, view, R.layout.workwearstore_overview);
  }
}
