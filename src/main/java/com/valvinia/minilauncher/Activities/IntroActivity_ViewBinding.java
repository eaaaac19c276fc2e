/*
 * Connects IntroActivity's continue button and number picker to the layout by id, and fails at
 * bind time with the field's name if either view is missing or of the wrong type. unbind sets both
 * fields back to null, and throws if it is called again.
 */
package com.valvinia.minilauncher.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.minilauncher.R;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  public IntroActivity_ViewBinding(IntroActivity target, View source) {
    this.target = target;

    target.buttonContinue = Utils.findRequiredViewAsType(source, R.id.button_continue, "field 'buttonContinue'", Button.class);
    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.all_apps_access_limit_picker, "field 'numberPicker'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    IntroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonContinue = null;
    target.numberPicker = null;
  }
}
