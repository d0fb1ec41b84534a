/*
 * Connects the two buttons of InterestTagListActivity to its methods. The constructor looks up
 * each view, stores it, and sets a click listener that forwards to saveSelection or skip. unbind
 * undoes this and may run only once.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class InterestTagListActivity_ViewBinding implements Unbinder {
  private InterestTagListActivity target;

  private View selectTagsView;

  private View skipButtonView;

  @UiThread
  public InterestTagListActivity_ViewBinding(InterestTagListActivity target) {
    // With only an activity given, the window's decor view is the root searched for the buttons.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InterestTagListActivity_ViewBinding(final InterestTagListActivity target, View source) {
    this.target = target;

    View view;
    // Lookup fails when the layout lacks this id; the text names the bound method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.select_tags, "method 'saveSelection'");
    selectTagsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveSelection(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'skip'");
    skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops later clicks from reaching a target that is gone.
    selectTagsView.setOnClickListener(null);
    selectTagsView = null;
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
  }
}
