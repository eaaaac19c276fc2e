/*
 * Attaches twenty-three view fields of MainActivity to views found by id in the given source view,
 * and sets every one of them back to null in unbind. The constructor has to run with the inflated
 * layout before the fragment reads those fields, and once unbind has run the fields are null
 * again. unbind clears its own target first, so a second call throws IllegalStateException instead
 * of clearing twice.
 */
package com.valvinia.minilauncher.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextClock;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.minilauncher.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    // Keeping the target is what lets unbind reach the fields and spot a repeated call.
    this.target = target;

    target.launcherSettingsImageView = Utils.findRequiredViewAsType(source, R.id.launcher_settings_image_view, "field 'launcherSettingsImageView'", ImageView.class);
    target.phoneSettingsImageView = Utils.findRequiredViewAsType(source, R.id.phone_settings_image_view, "field 'phoneSettingsImageView'", ImageView.class);
    target.mainAppsGridView = Utils.findRequiredViewAsType(source, R.id.main_apps_grid_view, "field 'mainAppsGridView'", GridView.class);
    target.notificationsImageView = Utils.findRequiredViewAsType(source, R.id.notification_options_image_view, "field 'notificationsImageView'", ImageView.class);
    target.selectAppsImageView = Utils.findRequiredViewAsType(source, R.id.select_apps_image_view, "field 'selectAppsImageView'", ImageView.class);
    target.tasksListView = Utils.findRequiredViewAsType(source, R.id.tasks_list_view, "field 'tasksListView'", ListView.class);
    target.addTaskImageView = Utils.findRequiredViewAsType(source, R.id.task_add_image_view, "field 'addTaskImageView'", ImageView.class);
    // Unlike the other lookups, no class is passed here, so no type is checked for this field.
    target.BackgroundLinearLayout = Utils.findRequiredView(source, R.id.background, "field 'BackgroundLinearLayout'");
    target.TodayTaskTextView = Utils.findRequiredViewAsType(source, R.id.today_task_text_view, "field 'TodayTaskTextView'", TextView.class);
    target.setLauncherTextView = Utils.findRequiredViewAsType(source, R.id.set_launcher_text_view, "field 'setLauncherTextView'", TextView.class);
    // These ids match the search box ids on the app list page; each binding searches only its own
    // source view, so the shared ids do not clash.
    target.editText = Utils.findRequiredViewAsType(source, R.id.material_input_edit_text, "field 'editText'", TextInputEditText.class);
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.material_text_input_layout, "field 'textInputLayout'", TextInputLayout.class);
    target.taskImageView = Utils.findRequiredViewAsType(source, R.id.task_image_view, "field 'taskImageView'", ImageView.class);
    target.taskImageLayout = Utils.findRequiredViewAsType(source, R.id.task_image_layout, "field 'taskImageLayout'", FrameLayout.class);
    target.taskLinearLayout = Utils.findRequiredViewAsType(source, R.id.task_layout, "field 'taskLinearLayout'", LinearLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    target.timeTextClock = Utils.findRequiredViewAsType(source, R.id.time_text_clock, "field 'timeTextClock'", TextClock.class);
    target.timeTypeTextClock = Utils.findRequiredViewAsType(source, R.id.time_type_text_clock, "field 'timeTypeTextClock'", TextClock.class);
    // dateClock is bound to the id time_type_date_clock.
    target.dateClock = Utils.findRequiredViewAsType(source, R.id.time_type_date_clock, "field 'dateClock'", TextClock.class);
    target.notifyMeTextView = Utils.findRequiredViewAsType(source, R.id.notify_me_text_view, "field 'notifyMeTextView'", TextView.class);
    // Hours, separator and minutes fields are bound in layout order as three separate views.
    target.hoursEditText = Utils.findRequiredViewAsType(source, R.id.hours_edit_text, "field 'hoursEditText'", EditText.class);
    target.doubleTextView = Utils.findRequiredViewAsType(source, R.id.double_dot, "field 'doubleTextView'", TextView.class);
    target.minutesEditText = Utils.findRequiredViewAsType(source, R.id.minutes_edit_text, "field 'minutesEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the views are released.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here in the same order.
    target.launcherSettingsImageView = null;
    target.phoneSettingsImageView = null;
    target.mainAppsGridView = null;
    target.notificationsImageView = null;
    target.selectAppsImageView = null;
    target.tasksListView = null;
    target.addTaskImageView = null;
    target.BackgroundLinearLayout = null;
    target.TodayTaskTextView = null;
    target.setLauncherTextView = null;
    target.editText = null;
    target.textInputLayout = null;
    target.taskImageView = null;
    target.taskImageLayout = null;
    target.taskLinearLayout = null;
    target.frameLayout = null;
    target.timeTextClock = null;
    target.timeTypeTextClock = null;
    target.dateClock = null;
    target.notifyMeTextView = null;
    target.hoursEditText = null;
    target.doubleTextView = null;
    target.minutesEditText = null;
  }
}
