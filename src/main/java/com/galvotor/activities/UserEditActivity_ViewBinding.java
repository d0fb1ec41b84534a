/*
 * Butter Knife binding for UserEditActivity. The constructor finds the submit and cancel buttons
 * and forwards their clicks, with the clicked view, to the activity; unbind detaches both and
 * forgets the activity. Call unbind only once.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

/**
 * Connects submit_button to submit() and cancel_button to cancel(). The constructor
 * throws if either id is missing from the layout.
 */
public class UserEditActivity_ViewBinding implements Unbinder {
  private UserEditActivity target;

  private View submitButtonView;

  private View cancelButtonView;

  @UiThread
  public UserEditActivity_ViewBinding(UserEditActivity target) {
    // The decor view spans the whole window, so ids anywhere in the layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserEditActivity_ViewBinding(final UserEditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.submit_button, "method 'submit'");
    submitButtonView = view;
    // Debounced, so a quick double tap calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A cleared target marks a second unbind, which throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners releases the activity held by the anonymous classes.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
