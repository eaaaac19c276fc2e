/*
 * First-run screen where the user picks a daily limit for all-apps access, from 2 to 10 with 5
 * preselected. Continue seeds three default tasks, but only the first time, then stores the limit
 * and an intro-completed flag and opens AppManagerActivity. Back closes this activity and those
 * below it in the same affinity. Immersive fullscreen is applied again whenever the window regains
 * focus.
 */
package com.valvinia.minilauncher.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.Utils.LauncherUtils;
import com.valvinia.minilauncher.Utils.TaskStore;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity {

  @BindView(R.id.button_continue)
  Button buttonContinue;

  @BindView(R.id.all_apps_access_limit_picker)
  NumberPicker numberPicker;

  private void finishIntro(SharedPreferences preferences, int numSelect) {
    // The flag makes the seeding happen once, so running the intro again does not overwrite tasks
    // the user has already changed.
    if (preferences.getInt(LauncherUtils.DEFAULT_TASKS_ADDED_KEY, 0) == 0) {
      TaskStore taskStore = new TaskStore(this);
      ArrayList<String> defaultTasks = new ArrayList<>();
      defaultTasks.add(getResources().getString(R.string.to_do0));
      defaultTasks.add(getResources().getString(R.string.to_do1));
      defaultTasks.add(getResources().getString(R.string.to_do2));
      taskStore.saveList(LauncherUtils.TASKS_KEY, defaultTasks);
      preferences.edit()
          .putInt(LauncherUtils.DEFAULT_TASKS_ADDED_KEY, 1).apply();
    }

    // save selected number
    preferences.edit()
        .putInt(LauncherUtils.DAILY_APP_LIMIT_KEY, numSelect)
        .putInt(LauncherUtils.introCompletedKey, 1)
        .apply();
    // start setup activity
    startActivity(new Intent(this, AppManagerActivity.class));
  }

  private void onContinueClicked(SharedPreferences preferences, View v) {
    finishIntro(preferences, numberPicker.getValue());
  }

  private void hideSystemUi() {
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                   | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                   | View.SYSTEM_UI_FLAG_IMMERSIVE
                                   | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                   | View.SYSTEM_UI_FLAG_FULLSCREEN);
  }

  @Override
  public void onBackPressed() {
    // finishAffinity closes this activity and those below it with the same affinity, so back
    // leaves the app instead of skipping the intro.
    finishAffinity();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intro);
    ButterKnife.bind(this);
    // status bar color
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // From Lollipop on, the status bar is made transparent directly; older versions lack
      // setStatusBarColor and fall back to the translucent flag.
      LauncherActivity.setWindowFlag(this, WindowManager.LayoutParams
                                               .FLAG_TRANSLUCENT_STATUS, false);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    } else {
      LauncherActivity.setWindowFlag(this, WindowManager.LayoutParams
                                               .FLAG_TRANSLUCENT_STATUS, true);
    }

    numberPicker.setMinValue(2);
    numberPicker.setMaxValue(10);
    // With wrapping off, scrolling past 10 stops there instead of jumping to 2.
    numberPicker.setWrapSelectorWheel(false);
    numberPicker.setValue(5);

    SharedPreferences preferences = PreferenceManager
                                        .getDefaultSharedPreferences(this);

    buttonContinue.setOnClickListener((View v) -> onContinueClicked(
        preferences, v));
  }

  /**
   * The hiding flags are set again on each regain of focus, because they can be cleared while the
   * window has lost focus.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      hideSystemUi();
    }
  }
}
