/*
 * Connects the finished button of an AccountConfirmationActivity to its showDashboard method, and
 * removes that connection on unbind. The constructor must run before unbind, because unbind relies
 * on the stored button.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class AccountConfirmationActivity_ViewBinding implements Unbinder {
  private AccountConfirmationActivity target;

  private View finishedButtonView;

  @UiThread
  public AccountConfirmationActivity_ViewBinding(AccountConfirmationActivity target) {
    // The one-argument form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountConfirmationActivity_ViewBinding(final AccountConfirmationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the button, so a missing id fails at bind time
    // rather than on click.
    view = Utils.findRequiredView(source, R.id.finished_button, "method 'showDashboard'");
    finishedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDashboard(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    finishedButtonView.setOnClickListener(null);
    finishedButtonView = null;
  }
}
