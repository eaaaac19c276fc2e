/*
 * Connects the settings screen's view fields to views in an inflated layout, and later disconnects
 * them. The constructor looks up each view by resource id in the source view and assigns it to the
 * matching field of the target activity. unbind clears those same fields and the stored target.
 * The constructor must run first, and unbind works only once: a second call throws because the
 * stored target is already null.
 */
package com.valvinia.minilauncher.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.minilauncher.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already
   * released.
   */
  private SettingsActivity target;

  /**
   * Every lookup is required. Butter Knife's Utils fails with an error naming the field in the
   * quoted description if the id is missing from source, so a layout lacking any of these views
   * cannot be bound. The typed lookups also cast the found view to the given class.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.AppTitleSwitch = Utils.findRequiredViewAsType(source, R.id.app_titles_switch, "field 'AppTitleSwitch'", Switch.class);
    // These two lookups are untyped, so the fields receive a plain View with no class check.
    target.BackgroundColorSelectorView = Utils.findRequiredView(source, R.id.background_color_selector_view, "field 'BackgroundColorSelectorView'");
    target.TextColorSelectorView = Utils.findRequiredView(source, R.id.text_color_selector_view, "field 'TextColorSelectorView'");
    target.ChangeLauncherLinearLayout = Utils.findRequiredViewAsType(source, R.id.change_launcher_linear_layout, "field 'ChangeLauncherLinearLayout'", LinearLayout.class);
    target.AppIconSizeLayout = Utils.findRequiredViewAsType(source, R.id.app_icon_size_layout, "field 'AppIconSizeLayout'", LinearLayout.class);
    target.AppIconSizeTextView = Utils.findRequiredViewAsType(source, R.id.app_icon_size_text, "field 'AppIconSizeTextView'", TextView.class);
    target.AboutDevLayout = Utils.findRequiredViewAsType(source, R.id.about_dev_layout, "field 'AboutDevLayout'", LinearLayout.class);
    target.ShowSecondsSwitch = Utils.findRequiredViewAsType(source, R.id.show_seconds_switch, "field 'ShowSecondsSwitch'", Switch.class);
    target.LauncherModeSwitch = Utils.findRequiredViewAsType(source, R.id.launcher_mode_switch, "field 'LauncherModeSwitch'", Switch.class);
    target.RecommendedColorsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommended_colors_recycler_view, "field 'RecommendedColorsRecyclerView'", RecyclerView.class);
    target.purchaseStatusTextView = Utils.findRequiredViewAsType(source, R.id.purchase_status_text_view, "field 'purchaseStatusTextView'", TextView.class);
    target.proLinearLayout = Utils.findRequiredViewAsType(source, R.id.buy_pro_layout, "field 'proLinearLayout'", LinearLayout.class);
    target.timeFormatSwitch = Utils.findRequiredViewAsType(source, R.id.time_format_switch, "field 'timeFormatSwitch'", Switch.class);
    target.proProgressBar = Utils.findRequiredViewAsType(source, R.id.pro_progress_bar, "field 'proProgressBar'", SpinKitView.class);
    // Bound and cast as a LinearLayout, not a TextView.
    target.feedBackTextView = Utils.findRequiredViewAsType(source, R.id.feed_back_text_view, "field 'feedBackTextView'", LinearLayout.class);
    target.launcherIconSwitch = Utils.findRequiredViewAsType(source, R.id.launcher_icon_mode_switch, "field 'launcherIconSwitch'", Switch.class);
    // The field named for a scroll view is bound to the view with id linear_layout. Because the
    // lookup is untyped, no class check is made.
    target.nestedScrollView = Utils.findRequiredView(source, R.id.linear_layout, "field 'nestedScrollView'");
    target.tasksNotifySwitch = Utils.findRequiredViewAsType(source, R.id.tasks_notify_switch, "field 'tasksNotifySwitch'", Switch.class);
    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.all_apps_access_limit_picker, "field 'numberPicker'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Guards against releasing twice: the first call nulls the target, so any later call throws
    // instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the activity; the local copy is
    // used for the resets below.
    this.target = null;

    // Each field set in the constructor is reset here, so the activity keeps no reference to the
    // released views.
    target.AppTitleSwitch = null;
    target.BackgroundColorSelectorView = null;
    target.TextColorSelectorView = null;
    target.ChangeLauncherLinearLayout = null;
    target.AppIconSizeLayout = null;
    target.AppIconSizeTextView = null;
    target.AboutDevLayout = null;
    target.ShowSecondsSwitch = null;
    target.LauncherModeSwitch = null;
    target.RecommendedColorsRecyclerView = null;
    target.purchaseStatusTextView = null;
    target.proLinearLayout = null;
    target.timeFormatSwitch = null;
    target.proProgressBar = null;
    target.feedBackTextView = null;
    target.launcherIconSwitch = null;
    target.nestedScrollView = null;
    target.tasksNotifySwitch = null;
    target.numberPicker = null;
  }
}
