package de.lorrotec.app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import de.lorrotec.app.R;

/**
 * Typed view holder for the loading_overlay layout (included as "overlay" in content_main): the
 * overlay container, which fades in and out with the bound overlayLiveData (View.VISIBLE or
 * View.INVISIBLE).
 */
@SuppressWarnings("unused")
public abstract class LoadingOverlayBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout overlayContainer;
  @Bindable
  protected LiveData<Integer> mOverlayLiveData;

  protected LoadingOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout overlayContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overlayContainer = overlayContainer;
  }

  public abstract void setOverlayLiveData(@Nullable LiveData<Integer> overlayLiveData);

  @Nullable
  public LiveData<Integer> getOverlayLiveData() {
    return mOverlayLiveData;
  }

  /**
   * The view must be the root of an inflated loading_overlay layout.
   */
  public static LoadingOverlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoadingOverlayBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoadingOverlayBinding)bind(component, view, R.layout.loading_overlay);
  }
}
