/*
 * Fills the icon, label and remove-button fields of a selected-app row holder by resource id, and
 * clears them on unbind. Each lookup is required and type-checked, so a row layout missing one of
 * the ids fails when the holder is built. unbind nulls the stored holder first, which makes a
 * repeated call throw.
 */
package com.valvinia.minilauncher.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.minilauncher.R;

public class SelectedAppsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SelectedAppsAdapter.MyViewHolder target;

  public SelectedAppsAdapter$MyViewHolder_ViewBinding(SelectedAppsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.selectedAppImageView = Utils.findRequiredViewAsType(source, R.id.selected_image_view, "field 'selectedAppImageView'", ImageView.class);
    target.selectedAppTextView = Utils.findRequiredViewAsType(source, R.id.selected_text_view, "field 'selectedAppTextView'", TextView.class);
    target.removeImageView = Utils.findRequiredViewAsType(source, R.id.remove_image_view, "field 'removeImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectedAppsAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedAppImageView = null;
    target.selectedAppTextView = null;
    target.removeImageView = null;
  }
}
