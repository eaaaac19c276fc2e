/*
 * Connects DialogAddTaskActivity's view fields to the dialog layout by id; ButterKnife.bind(this)
 * builds it after setContentView. Each required lookup fails with the field's name if the view is
 * missing or of the wrong type. unbind sets those fields back to null and throws if called a
 * second time.
 */
package com.valvinia.minilauncher.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvinia.minilauncher.R;

public class DialogAddTaskActivity_ViewBinding implements Unbinder {
  private DialogAddTaskActivity target;

  public DialogAddTaskActivity_ViewBinding(DialogAddTaskActivity target,
                                           View source) {
    this.target = target;

    target.taskEditText = Utils.findRequiredViewAsType(source, R.id.task_edit_text, "field 'taskEditText'", EditText.class);
    target.taskAddButton = Utils.findRequiredViewAsType(source, R.id.task_add_button, "field 'taskAddButton'", AppCompatButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_dialog_close, "field 'imageView'", ImageView.class);
    target.dialogLayout = Utils.findRequiredView(source, R.id.dialog_layout, "field 'dialogLayout'");
  }

  @Override
  public void unbind() {
    DialogAddTaskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskEditText = null;
    target.taskAddButton = null;
    target.imageView = null;
    target.dialogLayout = null;
  }
}
