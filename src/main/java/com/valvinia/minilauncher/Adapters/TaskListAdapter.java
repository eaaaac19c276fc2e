/*
 * Shows stored task strings as rows with a bullet, a done button and an undo link. Tapping done
 * swaps the button for undo and schedules removal two seconds later; the removal returns early if
 * undo was tapped, otherwise it removes the string from the list, saves the list through TaskStore
 * under the tasks key and refreshes the view. Long-pressing a task's text passes that text to the
 * TaskListener. The values list is the same object given to the ArrayAdapter superclass, so
 * removing from it changes what the adapter shows.
 */
package com.valvinia.minilauncher.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.Utils.LauncherUtils;
import com.valvinia.minilauncher.Utils.TaskStore;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskListAdapter extends ArrayAdapter<String> {

    private final Context context;
    /**
     * Edits to this list are what notifyDataSetChanged makes visible, since the superclass reads
     * the same object.
     */
    private final ArrayList<String> values;

    private TaskListener listener;


    /**
     * Constructor that sets up the adapter with the necessary data.
     *
     * @param context - Activity context.
     * @param values  - List of strings for each row.
     */
    public TaskListAdapter(Context context, ArrayList<String> values, TaskListener listener) {
        super(context, R.layout.task_item_layout, values);
        this.context = context;
        this.values = values;
        this.listener = listener;
    }

    private void showUndoButton(ImageView doneImageView, TextView undoTextView, String taskString, View view) {
        // A fresh flag per done tap, shared only by that tap's delayed removal and its undo click,
        // so undo cancels just its own removal.
        final AtomicBoolean isUndoClicked = new AtomicBoolean(false);

        doneImageView.setVisibility(View.GONE);
        undoTextView.setVisibility(View.VISIBLE);

        Runnable removeTask = () -> removeTaskAfterDelay(isUndoClicked, taskString);

        // The Handler posts to the thread that created it, the UI thread when called from a click,
        // so the removal touches the list and adapter there.
        Handler handler = new Handler();
        handler.postDelayed(removeTask, 2000);

        undoTextView.setOnClickListener(v -> resetTaskViews(isUndoClicked, doneImageView, undoTextView, v));
    }

    private static void resetTaskViews(AtomicBoolean isUndoClicked, ImageView doneImageView, TextView undoTextView, View v) {
        // Setting the flag is what cancels the removal; the delayed Runnable still runs but
        // returns at once.
        isUndoClicked.set(true);
        doneImageView.setVisibility(View.VISIBLE);
        undoTextView.setVisibility(View.GONE);
    }

    private void removeTaskAfterDelay(AtomicBoolean isUndoClicked, String taskString) {
        if (isUndoClicked.get()) return;

        try {
            // remove(Object) drops the first entry equal to the text, so with duplicate task texts
            // one copy is removed.
            values.remove(taskString);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        TaskStore taskStore = new TaskStore(context);
        // The whole remaining list is saved after each removal.
        taskStore.saveList(LauncherUtils.TASKS_KEY, values);
        this.notifyDataSetChanged();
    }

    private boolean onTaskLongClick(String taskString, View view) {
        listener.onTaskSelected(taskString);
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        // A row is inflated on every call and convertView is not reused, so colors and listeners
        // are set afresh each time.
        rowView = inflater.inflate(R.layout.task_item_layout, parent, false);
        TextView textView = rowView.findViewById(R.id.task_text_view);
        final ImageView doneImageView = rowView.findViewById(R.id.task_done_image_view);
        TextView undoTextView = rowView.findViewById(R.id.undo_text_view);

        ((Activity) context).registerForContextMenu(textView);

        // The color comes from default shared preferences, falling back to the black color
        // resource when none is stored.
        int textColor = PreferenceManager.getDefaultSharedPreferences(context).getInt(LauncherUtils.TEXT_COLOR_KEY, context.getResources().getColor(R.color.black));
        textView.setTextColor(textColor);

        // Task text for this row
        String taskString = values.get(position);
        // A null entry leaves the row's text as the layout defines it.
        if (taskString != null) {
            textView.setText(context.getResources().getString(R.string.bullet) + taskString);
        }

        undoTextView.setTextColor(context.getResources().getColor(R.color.blue_grey));
        doneImageView.setColorFilter(textColor);

        // The lambdas capture this row's text, so the delayed removal and the long-press act on
        // the text, not on the position.
        doneImageView.setOnClickListener(v -> showUndoButton(doneImageView, undoTextView, taskString, v));
        textView.setOnLongClickListener(v -> onTaskLongClick(taskString, v));

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public interface TaskListener {
        void onTaskSelected(String taskString);
    }
}
