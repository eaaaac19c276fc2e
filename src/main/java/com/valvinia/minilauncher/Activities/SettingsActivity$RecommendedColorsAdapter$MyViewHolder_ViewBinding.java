/*
 * Copies three child views of one recommended-color item into the matching fields of a
 * SettingsActivity.RecommendedColorsAdapter.MyViewHolder, and clears those fields again on unbind;
 * the holder's constructor starts this through ButterKnife.bind.
 */
package com.valvinia.minilauncher.Activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.minilauncher.R;

public class SettingsActivity$RecommendedColorsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SettingsActivity.RecommendedColorsAdapter.MyViewHolder target;

  public SettingsActivity$RecommendedColorsAdapter$MyViewHolder_ViewBinding(SettingsActivity.RecommendedColorsAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the item view, so
    // the holder never receives a null view here.
    target.BackgroundColor = Utils.findRequiredView(source, R.id.rec_background_color, "field 'BackgroundColor'");
    target.HighlightColor = Utils.findRequiredView(source, R.id.rec_highlight_color, "field 'HighlightColor'");
    target.recLinearLayout = Utils.findRequiredViewAsType(source, R.id.rec_layout, "field 'recLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingsActivity.RecommendedColorsAdapter.MyViewHolder target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.BackgroundColor = null;
    target.HighlightColor = null;
    target.recLinearLayout = null;
  }
}
