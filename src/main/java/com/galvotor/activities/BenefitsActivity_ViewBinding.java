/*
 * Routes clicks on a BenefitsActivity's login and sign-up buttons to its login and signup methods,
 * and removes both listeners on unbind.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class BenefitsActivity_ViewBinding implements Unbinder {
  private BenefitsActivity target;

  private View loginButtonView;

  private View signupButtonView;

  @UiThread
  public BenefitsActivity_ViewBinding(BenefitsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BenefitsActivity_ViewBinding(final BenefitsActivity target, View source) {
    this.target = target;

    View view;
    // Both ids must exist in the layout even when sign-up is hidden, because findRequiredView
    // throws for a missing view.
    view = Utils.findRequiredView(source, R.id.login_button, "method 'login'");
    loginButtonView = view;
    // Each listener captures the final target parameter rather than the field, so clearing the
    // field in unbind does not affect it; only removing the listener stops the calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_button, "method 'signup'");
    signupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signup(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    signupButtonView.setOnClickListener(null);
    signupButtonView = null;
  }
}
