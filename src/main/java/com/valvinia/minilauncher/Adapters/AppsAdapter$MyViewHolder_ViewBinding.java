/*
 * Fills the five view fields of a row holder in the app picker from a row view, and clears them on
 * unbind. Each lookup is required, so a row layout missing any of the ids fails at bind time. A
 * second unbind throws because the stored holder is already null.
 */
package com.valvinia.minilauncher.Adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.minilauncher.R;

public class AppsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AppsAdapter.MyViewHolder target;

  public AppsAdapter$MyViewHolder_ViewBinding(AppsAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.appNameTextView = Utils.findRequiredViewAsType(source, R.id.app_name_text_view, "field 'appNameTextView'", TextView.class);
    target.appIconImageView = Utils.findRequiredViewAsType(source, R.id.app_icon_image_view, "field 'appIconImageView'", ImageView.class);
    target.appCheckBox = Utils.findRequiredViewAsType(source, R.id.app_check_box, "field 'appCheckBox'", CheckBox.class);
    // appView is taken as a plain View with no type check, unlike the other four fields.
    target.appView = Utils.findRequiredView(source, R.id.app_view, "field 'appView'");
    target.appInfoImageView = Utils.findRequiredViewAsType(source, R.id.app_info_image_view, "field 'appInfoImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AppsAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appNameTextView = null;
    target.appIconImageView = null;
    target.appCheckBox = null;
    target.appView = null;
    target.appInfoImageView = null;
  }
}
