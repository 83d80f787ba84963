package de.lorrotec.app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import de.lorrotec.app.R;
import de.lorrotec.base.view.animation.BlurringView;

/**
 * Typed view holder for the content_main layout (included as "contentMain" in activity_main): the
 * screens' container, the blur view over it and the included overlay, to which overlayLiveData is
 * handed on.
 */
@SuppressWarnings("unused")
public abstract class ContentMainBinding extends ViewDataBinding {
  @NonNull
  public final BlurringView blurView;
  @NonNull
  public final FrameLayout container;
  @NonNull
  public final LoadingOverlayBinding overlay;
  @Bindable
  protected LiveData<Integer> mOverlayLiveData;

  protected ContentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BlurringView blurView, FrameLayout container, LoadingOverlayBinding overlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blurView = blurView;
    this.container = container;
    this.overlay = overlay;
  }

  public abstract void setOverlayLiveData(@Nullable LiveData<Integer> overlayLiveData);

  @Nullable
  public LiveData<Integer> getOverlayLiveData() {
    return mOverlayLiveData;
  }

  /**
   * The view must be the root of an inflated content_main layout.
   */
  public static ContentMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ContentMainBinding)bind(component, view, R.layout.content_main);
  }
}
