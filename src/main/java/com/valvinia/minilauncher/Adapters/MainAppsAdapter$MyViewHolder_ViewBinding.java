/*
 * Fills the image and text fields of a home-screen row holder from a row view by resource id,
 * casting each to its widget type, and clears both on unbind. Both lookups are required, so a
 * missing id fails at bind time. unbind may run only once, since a second call throws.
 */
package com.valvinia.minilauncher.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.minilauncher.R;

public class MainAppsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MainAppsAdapter.MyViewHolder target;

  public MainAppsAdapter$MyViewHolder_ViewBinding(MainAppsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mainAppImageView = Utils.findRequiredViewAsType(source, R.id.main_app_image_view, "field 'mainAppImageView'", ImageView.class);
    target.mainAppTextView = Utils.findRequiredViewAsType(source, R.id.main_app_text_view, "field 'mainAppTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MainAppsAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainAppImageView = null;
    target.mainAppTextView = null;
  }
}
