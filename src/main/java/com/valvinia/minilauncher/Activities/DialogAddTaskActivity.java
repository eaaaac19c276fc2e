/*
 * Dialog-style activity for editing one task label, received as an intent extra. On confirm it
 * returns the edited text together with the original label, or RESULT_CANCELED when the text is
 * blank or unchanged. The colours come from the stored text and background colours: whichever is
 * darker tints the add button and the close icon. If the label extra is absent, setupDialog never
 * runs and neither button gets a listener.
 */
package com.valvinia.minilauncher.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.Utils.LauncherUtils;

public class DialogAddTaskActivity extends Activity {

  @BindView(R.id.task_edit_text)
  EditText taskEditText;
  @BindView(R.id.task_add_button)
  AppCompatButton taskAddButton;
  @BindView(R.id.image_dialog_close)
  ImageView imageView;

  @BindView(R.id.dialog_layout)
  View dialogLayout;
  private int backgroundColor;
  private int textColor;

  private void onCloseClicked(View v) {
    finish();
  }

  /**
   * Darkness is 1 minus the luma over 255, with luma weighted 0.299 red, 0.587 green and 0.114
   * blue. White (255,255,255) gives darkness 0 and black gives 1, so black text on a white
   * background picks black. On a tie the background colour wins.
   */
  private void setupDialog(String taskLabel) {
    taskEditText.setText(taskLabel);
    // find color
    double textDarkness = (0.299 * Color.red(textColor)) +
                    (0.587 * Color.green(textColor)) +
                    (0.114 * Color.blue(textColor));
    textDarkness = 1 - textDarkness / 255;
    double backgroundDarkness = (0.299 * Color.red(backgroundColor)) +
                    (0.587 * Color.green(backgroundColor)) +
                    (0.114 * Color.blue(backgroundColor));
    backgroundDarkness = 1 - backgroundDarkness / 255;

    int color = textDarkness > backgroundDarkness ? textColor : backgroundColor;

    ViewCompat.setBackgroundTintList(taskAddButton, ColorStateList.valueOf(color));

    // close button
    imageView.setColorFilter(color);

    // listeners
    taskAddButton.setOnClickListener((View v) -> onConfirmClicked(taskLabel,
                                                                  v));
    imageView.setOnClickListener((View v) -> onCloseClicked(v));
  }

  /**
   * The comparison is done on trimmed text, but the result carries the untrimmed text. With label
   * "Buy milk", typing " Buy milk " cancels, while "Buy milk!" returns RESULT_OK with both
   * strings. The dialog stays open only if the text is null.
   */
  private void onConfirmClicked(String taskLabel, View v) {
    if (taskEditText != null && taskEditText.getText() != null) {
      // check if the editField was changed at all
      if (taskEditText.getText().toString().trim().equals("") ||
              taskEditText.getText().toString().trim()
                  .equals(taskLabel)) {
        setResult(RESULT_CANCELED, new Intent());
      } else {
        // set the result, so we can know that the editfield was changed
        Intent intent = new Intent();
        intent.putExtra(LauncherUtils.EDITED_TASK_EXTRA, taskEditText.getText().toString());
        intent.putExtra(LauncherUtils.TASK_LABEL_EXTRA, taskLabel);
        setResult(RESULT_OK, intent);
      }
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_add_task);
    // Makes the dialog window full width but only as tall as its content.
    getWindow().setLayout(LinearLayout
                              .LayoutParams.MATCH_PARENT,
                          LinearLayout
                              .LayoutParams.WRAP_CONTENT);
    SharedPreferences preferences = PreferenceManager
                                        .getDefaultSharedPreferences(this);
    // When nothing is stored, the defaults are white for the background and black for the text.
    this.backgroundColor = preferences.getInt(LauncherUtils
                                                                      .BACKGROUND_COLOR_KEY,
        getResources().getColor(R.color.white));
    this.textColor = preferences.getInt(LauncherUtils
                                                                      .TEXT_COLOR_KEY,
        getResources().getColor(R.color.black));

    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    ButterKnife.bind(this);

    Intent intent = getIntent();
    if (intent != null && intent.getStringExtra(LauncherUtils
                                                    .TASK_LABEL_EXTRA) != null) {
      setupDialog(intent.getStringExtra(LauncherUtils.TASK_LABEL_EXTRA));
    }
  }
}
