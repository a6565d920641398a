/*
 * Wraps a LinearLayout whose one required child is a button, found by id in bind; if that child is
 * absent, bind throws a NullPointerException naming the id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;

public final class ButtonOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  private ButtonOnlyBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonOnlyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.singleButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The cast assumes the root itself is a LinearLayout, so any other root type throws
      // ClassCastException here, after the button was already found.
      return new ButtonOnlyBinding((LinearLayout) rootView, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
