/*
 * Attaches AppListActivity's four view fields to views found by id in the inflated layout, and
 * sets them back to null on unbind. Lookups go through butterknife's required-view helper, which
 * takes the field's description for its error message. unbind drops its target first, so calling
 * it twice throws IllegalStateException.
 */
package com.valvinia.minilauncher.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.minilauncher.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class AppListActivity_ViewBinding implements Unbinder {
  private AppListActivity target;

  public AppListActivity_ViewBinding(AppListActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.textInputEditText = Utils.findRequiredViewAsType(source, R.id.material_input_edit_text, "field 'textInputEditText'", TextInputEditText.class);
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.app_list_background, "field 'backgroundView'", LinearLayout.class);
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.material_text_input_layout, "field 'textInputLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    AppListActivity target = this.target;
    // A cleared target marks the bindings as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.textInputEditText = null;
    target.backgroundView = null;
    target.textInputLayout = null;
  }
}
