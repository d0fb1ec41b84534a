/*
 * Connects the submit, lookup and cancel buttons of LeadEditorActivity to its submit, lookup and
 * cancel methods. The constructor finds each view under the given root, stores it, and sets a
 * debouncing listener that forwards the click. unbind clears the target, removes each listener and
 * drops each view, and it throws if called twice.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class LeadEditorActivity_ViewBinding implements Unbinder {
  private LeadEditorActivity target;

  private View leadAddSubmitButtonView;

  private View lookupByEmailButtonView;

  private View leadAddCancelButtonView;

  @UiThread
  public LeadEditorActivity_ViewBinding(LeadEditorActivity target) {
    // Uses the activity window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeadEditorActivity_ViewBinding(final LeadEditorActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the description is used in that error.
    view = Utils.findRequiredView(source, R.id.lead_add_submit_button, "method 'submit'");
    leadAddSubmitButtonView = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so one quick double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lookup_by_email_button, "method 'lookup'");
    lookupByEmailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookup(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lead_add_cancel_button, "method 'cancel'");
    leadAddCancelButtonView = view;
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
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each view is kept in a field only so its listener can be removed here.
    leadAddSubmitButtonView.setOnClickListener(null);
    leadAddSubmitButtonView = null;
    lookupByEmailButtonView.setOnClickListener(null);
    lookupByEmailButtonView = null;
    leadAddCancelButtonView.setOnClickListener(null);
    leadAddCancelButtonView = null;
  }
}
