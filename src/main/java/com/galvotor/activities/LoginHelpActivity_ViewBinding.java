/*
 * Connects the reset button of LoginHelpActivity to requestResetPassword through a debouncing
 * click listener. unbind undoes this and may run only once.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class LoginHelpActivity_ViewBinding implements Unbinder {
  private LoginHelpActivity target;

  private View requestResetPasswordButtonView;

  @UiThread
  public LoginHelpActivity_ViewBinding(LoginHelpActivity target) {
    // The window's decor view is the root searched for the button.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginHelpActivity_ViewBinding(final LoginHelpActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the button; the description names the bound method.
    view = Utils.findRequiredView(source, R.id.request_reset_password_button, "method 'requestResetPassword'");
    requestResetPasswordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestResetPassword(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A cleared target marks that unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    requestResetPasswordButtonView.setOnClickListener(null);
    requestResetPasswordButtonView = null;
  }
}
