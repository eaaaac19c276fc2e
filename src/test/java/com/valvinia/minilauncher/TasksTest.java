/*
 * Tests the task list on the launcher's home page: adding, timed reminders, the notification gate
 * on the time fields, the minutes limit, delayed removal with undo, and editing through
 * DialogAddTaskActivity. setUp stores "Read" and "Walk" through TaskStore before the home page is
 * built, so every test starts with those two tasks. shownTasks reads the list adapter and
 * storedTasks reads TaskStore afresh, which lets a test tell what is shown from what is persisted.
 * Delays are tested by advancing the main looper clock.
 */
package com.valvinia.minilauncher;

import static com.valvinia.minilauncher.TestSupport.idle;
import static com.valvinia.minilauncher.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valvinia.minilauncher.Activities.DialogAddTaskActivity;
import com.valvinia.minilauncher.Activities.LauncherActivity;
import com.valvinia.minilauncher.Fragments.MainActivity;
import com.valvinia.minilauncher.Utils.LauncherUtils;
import com.valvinia.minilauncher.Utils.TaskStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private LauncherActivity launcher;
    private View home;
    /**
     * The elapsed-realtime clock reading taken just before the confirm click; the reminder's
     * trigger time is compared against it.
     */
    private long tickedAt;

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        TestSupport.introDone();
        // A mutable list is passed in, so the store may change it.
        new TaskStore(TestSupport.app()).saveList(LauncherUtils.TASKS_KEY, new ArrayList<>(Arrays.asList("Read", "Walk")));
        openHome();
    }

    private void openHome() {
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        home = TestSupport.page(launcher, MainActivity.class).getView();
    }

    private List<String> shownTasks() {
        ListView list = home.findViewById(R.id.tasks_list_view);
        List<String> tasks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            tasks.add((String) list.getAdapter().getItem(i));
        }
        return tasks;
    }

    private List<String> storedTasks() {
        return new TaskStore(launcher).getList(LauncherUtils.TASKS_KEY);
    }

    private View taskRow(int position) {
        ListView list = home.findViewById(R.id.tasks_list_view);
        return list.getAdapter().getView(position, null, list);
    }

    private void addTask(String text, String hours, String minutes) {
        home.findViewById(R.id.task_add_image_view).performClick();
        // Advancing one second lets any delayed work posted when the input opens run before the
        // fields are filled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) home.findViewById(R.id.material_input_edit_text)).setText(text);
        ((EditText) home.findViewById(R.id.hours_edit_text)).setText(hours);
        ((EditText) home.findViewById(R.id.minutes_edit_text)).setText(minutes);
        // Recorded right before confirming, so the expected alarm time is exact under the paused
        // clock.
        tickedAt = SystemClock.elapsedRealtime();
        home.findViewById(R.id.task_image_view).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void addPutsTheTrimmedTaskOnTopAndBlankAddsNothing() {
        home.findViewById(R.id.task_add_image_view).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.task_layout).getVisibility());
        // The text is trimmed and put above the existing tasks, and the input panel closes. Blank
        // text adds nothing, which reopening the page confirms against storage.
        addTask("  Call mum  ", "", "");
        assertEquals(Arrays.asList("Call mum", "Read", "Walk"), shownTasks());
        assertEquals(View.GONE, home.findViewById(R.id.task_layout).getVisibility());

        addTask("   ", "", "");
        assertEquals(View.GONE, home.findViewById(R.id.task_layout).getVisibility());
        openHome();
        assertEquals(Arrays.asList("Call mum", "Read", "Walk"), shownTasks());
    }

    @Test
    public void aTimedTaskSchedulesItsReminderWhichPostsTheNotification() throws Exception {
        // The notify preference is written directly, so the purchase screen is not needed here.
        prefs().edit().putInt(LauncherUtils.TASKS_NOTIFY_KEY, 1).commit();
        addTask("Stretch", "1", "30");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // 1 hour 30 minutes is 90 × 60 × 1000 = 5,400,000 ms after the confirm click.
        assertEquals(tickedAt + 5_400_000L, alarm.getTriggerAtMs());

        // Sending the alarm's pending intent stands in for the alarm firing. After idling, the
        // first notification's title must be the task text.
        alarm.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Stretch", posted.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void withNotificationsOffTheTimeFieldsRefuseAndNoAlarmIsSet() {
        home.findViewById(R.id.task_add_image_view).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.hours_edit_text).requestFocus();
        // With notify unset, focusing a time field shows no_not_toast and returns focus to the
        // task text. The toast record is reset so the minutes check sees a toast of its own.
        assertEquals(launcher.getString(R.string.no_not_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.material_input_edit_text).isFocused());
        ShadowToast.reset();
        home.findViewById(R.id.minutes_edit_text).requestFocus();
        assertEquals(launcher.getString(R.string.no_not_toast), ShadowToast.getTextOfLatestToast());

        // Hours and minutes can still be entered programmatically, yet no alarm is scheduled while
        // the task is still added.
        addTask("Stretch", "1", "30");
        assertNull(shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals("Stretch", shownTasks().get(0));
    }

    @Test
    public void minutesAboveFiftyNineAreRefused() {
        EditText minutes = home.findViewById(R.id.minutes_edit_text);
        minutes.setText("59");
        assertEquals("59", minutes.getText().toString());
        // 59 is the largest value kept, and 60 clears the field.
        minutes.setText("60");
        assertEquals("", minutes.getText().toString());
    }

    @Test
    public void doneRemovesTheTaskAfterTwoSecondsUnlessUndone() {
        View row = taskRow(0);
        // Tapping done shows undo at once, but the task is still stored after 1.9 s and is gone
        // from the list and the store by 2.1 s.
        row.findViewById(R.id.task_done_image_view).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.undo_text_view).getVisibility());
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("Read", "Walk"), storedTasks());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("Walk"), shownTasks());
        assertEquals(Arrays.asList("Walk"), storedTasks());

        row = taskRow(0);
        row.findViewById(R.id.task_done_image_view).performClick();
        // Undo within the window restores the done button, and the task is still stored three
        // seconds later.
        row.findViewById(R.id.undo_text_view).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.task_done_image_view).getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Walk"), storedTasks());
    }

    private DialogAddTaskActivity editDialog(int position) {
        taskRow(position).findViewById(R.id.task_text_view).performLongClick();
        // The long press starts the dialog for a result. Building the dialog from that same intent
        // opens it filled with the chosen task.
        Intent request = shadowOf(launcher).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DialogAddTaskActivity.class, request).setup().get();
    }

    private void finishEdit(DialogAddTaskActivity dialog, String text) {
        ((EditText) dialog.findViewById(R.id.task_edit_text)).setText(text);
        dialog.findViewById(R.id.task_add_button).performClick();
        assertTrue(dialog.isFinishing());
        // The dialog's result code and data are handed back to the launcher as the framework would
        // do on finish.
        shadowOf(launcher).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void editReplacesTheTaskAndUnchangedOrBlankTextChangesNothing() {
        DialogAddTaskActivity dialog = editDialog(1);
        assertEquals("Walk", ((EditText) dialog.findViewById(R.id.task_edit_text)).getText().toString());
        // Editing position 1 replaces "Walk" with "Run" in place, both on screen and in storage.
        finishEdit(dialog, "Run");
        assertEquals(Arrays.asList("Read", "Run"), shownTasks());
        assertEquals(Arrays.asList("Read", "Run"), storedTasks());

        dialog = editDialog(0);
        finishEdit(dialog, "Read");
        // Unchanged text and blank text both finish with RESULT_CANCELED, leaving the stored list
        // untouched.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        dialog = editDialog(0);
        finishEdit(dialog, "  ");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertEquals(Arrays.asList("Read", "Run"), storedTasks());

        dialog = editDialog(0);
        // The close button finishes the dialog.
        dialog.findViewById(R.id.image_dialog_close).performClick();
        assertTrue(dialog.isFinishing());
    }
}
