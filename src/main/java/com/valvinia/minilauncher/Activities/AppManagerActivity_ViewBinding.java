/*
 * Connects AppManagerActivity's annotated view fields to views in its layout, by id.
 * ButterKnife.bind(this) finds this class by the activity's name and builds it from the root view.
 * unbind sets those fields back to null and can be called only once.
 */
package com.valvinia.minilauncher.Activities;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.minilauncher.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class AppManagerActivity_ViewBinding implements Unbinder {
  private AppManagerActivity target;

  public AppManagerActivity_ViewBinding(AppManagerActivity target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is missing or the view is of
    // another type, so a layout mismatch shows up at bind time.
    target.appsListView = Utils.findRequiredViewAsType(source, R.id.apps_recycler_view, "field 'appsListView'", ListView.class);
    target.addedAppsRecyclerView = Utils.findRequiredViewAsType(source, R.id.added_apps_recycler_view, "field 'addedAppsRecyclerView'", RecyclerView.class);
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.material_text_input_layout, "field 'textInputLayout'", TextInputLayout.class);
    target.textInputEditText = Utils.findRequiredViewAsType(source, R.id.material_input_edit_text, "field 'textInputEditText'", TextInputEditText.class);
    target.BackgroundLinearLayout = Utils.findRequiredView(source, R.id.background, "field 'BackgroundLinearLayout'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.apps_select_toolbar, "field 'toolbar'", Toolbar.class);
  }

  /**
   * target is cleared first, so a second call finds it null and throws instead of clearing again.
   */
  @Override
  public void unbind() {
    AppManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appsListView = null;
    target.addedAppsRecyclerView = null;
    target.textInputLayout = null;
    target.textInputEditText = null;
    target.BackgroundLinearLayout = null;
    target.toolbar = null;
  }
}
