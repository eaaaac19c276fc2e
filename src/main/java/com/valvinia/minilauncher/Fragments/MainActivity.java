/*
 * Home screen fragment of the launcher that shows a clock and date, a grid of chosen apps, and a
 * task list with an input panel that can schedule a timed reminder. onCreateView reads colors, app
 * selections and tasks from SharedPreferences and TaskStore, binds views with ButterKnife and
 * wires the listeners. onResume then removes uninstalled apps and shows a set-as-launcher banner
 * when this app is not the preferred home. Clicks go through one onClick switch that either opens
 * another screen or drives the task panel. shownApps is a trimmed copy of allApps whose reorders
 * and removals are mirrored into allApps and saved, and tasks is shared with TaskListAdapter and
 * saved after each change.
 */
package com.valvinia.minilauncher.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvinia.minilauncher.Activities.AppManagerActivity;
import com.valvinia.minilauncher.Activities.DialogAddTaskActivity;
import com.valvinia.minilauncher.Activities.SettingsActivity;
import com.valvinia.minilauncher.Adapters.MainAppsAdapter;
import com.valvinia.minilauncher.Adapters.TaskListAdapter;
import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.Utils.AppEntry;
import com.valvinia.minilauncher.Utils.LauncherUtils;
import com.valvinia.minilauncher.Utils.MyNotificationPublisher;
import com.valvinia.minilauncher.Utils.TaskStore;
import com.google.gson.Gson;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Acts as the click listener for the toolbar icons, clock, task panel, banner and background, and
 * receives task taps from TaskListAdapter through onTaskSelected.
 */
public class MainActivity extends Fragment implements View.OnClickListener, TaskListAdapter.TaskListener {

    /**
     * Read from preferences in onCreateView, defaulting to a white background and black text;
     * applyThemeColors and the launcher banner use these values.
     */
    private int backgroundColor;
    private int textColor;
    private PackageManager pm;
    private SharedPreferences prefs;
    private Unbinder unbinder;
    private MainAppsAdapter mainAppsAdapter;
    /**
     * What the grid displays and the list the adapter holds; it contains the same AppEntry objects
     * as allApps, with only the last four kept in four-app mode.
     */
    private List<AppEntry> shownApps;
    /**
     * Full ordered selection loaded from and saved back to preferences; changes to order or
     * membership must be mirrored here and saved, or they are lost on the next load.
     */
    private List<AppEntry> allApps;
    private Gson gson;
    /**
     * Task labels, newest first, shared with tasksAdapter; after each change the list is written
     * back through taskStorage under TASKS_KEY.
     */
    private ArrayList<String> tasks;
    /**
     * Request code that ties the edit dialog started in onTaskSelected to the matching branch in
     * onActivityResult.
     */
    private static int taskRequestCode = 420;
    private TaskStore taskStorage;
    private TaskListAdapter tasksAdapter;

    /**
     * Runs on both gain and loss of focus; the check inside showNotAllowedToast acts only while
     * the field holds focus.
     */
    void onHoursFocusChanged(Activity activity, View v, boolean hasFocus) {
        showNotAllowedToast(v, activity);
    }


    @BindView(R.id.hours_edit_text)
    EditText hoursEditText;
    @BindView(R.id.minutes_edit_text)
    EditText minutesEditText;

    /**
     * Moves focus to minutes once hours has text; returning true consumes the IME action, while
     * false leaves an empty hours field to default handling.
     */
    boolean onHoursEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (!hoursEditText.getText().toString().isEmpty()) {
            minutesEditText.requestFocus();
            return true;
        }
        return false;
    }

    void onMinutesFocusChanged(Activity activity, View v, boolean hasFocus) {
        showNotAllowedToast(v, activity);
    }

    /**
     * Clears the task text and hides the soft keyboard using the content root's window token, then
     * fades the panel out while moving it back to its resting offset. The panel becomes GONE only
     * when the animation ends, so it stays laid out during the fade.
     */
    public void hideTaskInput(Activity activity) {
        Log.i("MAIN_ACTIVITY", "HIDE_TASK_LAYOUT");
        if (editText != null) {
            editText.setText("");
        }
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        if (editText != null) {
            editText.setText("");
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Setting translationY back to 0 undoes the quarter-height offset that onClick applies
        // when it shows the panel.
        taskLinearLayout.animate()
                .translationY(0)
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        taskLinearLayout.setVisibility(View.GONE);
                    }
                });
    }

    @BindView(R.id.task_image_view)
    ImageView taskImageView;
    @BindView(R.id.task_layout)
    LinearLayout taskLinearLayout;
    @BindView(R.id.material_text_input_layout)
    TextInputLayout textInputLayout;
    @BindView(R.id.material_input_edit_text)
    TextInputEditText editText;
    @BindView(R.id.launcher_settings_image_view)
    ImageView launcherSettingsImageView;
    @BindView(R.id.notification_options_image_view)
    ImageView notificationsImageView;
    @BindView(R.id.select_apps_image_view)
    ImageView selectAppsImageView;
    @BindView(R.id.time_text_clock)
    TextClock timeTextClock;
    @BindView(R.id.phone_settings_image_view)
    ImageView phoneSettingsImageView;

    @BindView(R.id.tasks_list_view)
    ListView tasksListView;

    @BindView(R.id.task_image_layout)
    FrameLayout taskImageLayout;
    @BindView(R.id.frame_layout)
    FrameLayout frameLayout;

    @BindView(R.id.set_launcher_text_view)
    TextView setLauncherTextView;
    @BindView(R.id.today_task_text_view)
    TextView TodayTaskTextView;
    @BindView(R.id.time_type_date_clock)
    TextClock dateClock;
    @BindView(R.id.task_add_image_view)
    ImageView addTaskImageView;
    @BindView(R.id.main_apps_grid_view)
    GridView mainAppsGridView;

    @BindView(R.id.time_type_text_clock)
    TextClock timeTypeTextClock;

    @BindView(R.id.background)
    View BackgroundLinearLayout;

    @BindView(R.id.notify_me_text_view)
    TextView notifyMeTextView;

    @BindView(R.id.double_dot)
    TextView doubleTextView;

    // Walks the user through the main controls once.
    private void showTutorial() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        config.setDelay(0L);
        // Items are shown in the order they are added and end on the grid with the final button
        // title.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity(), LauncherUtils.SHOWCASE_ID);
        sequence.setConfig(config);
        sequence.addSequenceItem(launcherSettingsImageView, getResources().getString(R.string.launcher_settings_show_case),
                getResources().getString(R.string.next_title));
        sequence.addSequenceItem(selectAppsImageView, getResources().getString(R.string.apps_show_case), getResources().getString(R
                .string.next_title));
        sequence.addSequenceItem(notificationsImageView, getResources().getString(R.string.notification_show_case),
                getResources().getString(R.string.next_title));
        sequence.addSequenceItem(phoneSettingsImageView, getResources().getString(R.string.phone_settings_show_case),
                getResources().getString(R.string.next_title));
        sequence.addSequenceItem(mainAppsGridView, getResources().getString(R.string.grid_show_case), getResources().getString(R
                .string.got_it_title));
        sequence.start();
    }

    /**
     * Builds a notification for taskTitle and hands it to an alarm that fires after millis of
     * elapsed time; MyNotificationPublisher receives the broadcast with the notification and id 0
     * as extras. Elapsed realtime keeps counting during sleep, and the wakeup alarm type wakes the
     * device when the alarm fires. Example: a millis of 5400000 fires an hour and a half later.
     */
    private void scheduleTaskNotification(Context context, long millis, String taskTitle) {

        // Channels exist only on API 26 and up; the same channel id is passed to the builder
        // below, and creating a channel that already exists again is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getActivity() != null) {
                NotificationManager notificationManager =
                        (NotificationManager) getActivity().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                String name = getString(R.string.channel_name);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel("Task Notifications", name, importance);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }
        }
        // The cast requires icon_round to load as a BitmapDrawable, or a ClassCastException is
        // thrown here.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Task Notifications")
                .setContentTitle(taskTitle)
                .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_round)).getBitmap())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // On Lollipop and later the small icon is a separate glyph tinted with setColor; older
        // versions use the round app icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_done_all_black_24dp);
            int color = getResources().getColor(R.color.white);
            builder.setColor(color);
        } else {
            builder.setSmallIcon(R.drawable.icon_round);
        }
        // Tapping the notification opens the class of the passed context, which is the hosting
        // activity when this is called from onClick.
        Intent intent = new Intent(context, context.getClass());
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        Intent notificationIntent = new Intent(context, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, 0);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION, notification);
        // The same target, request code 0 and no action make every call resolve to one
        // PendingIntent, and FLAG_CANCEL_CURRENT replaces it, so a newer reminder supersedes any
        // that is still pending.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        long futureInMillis = SystemClock.elapsedRealtime() + millis;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    futureInMillis, pendingIntent);
        }
    }

    // Time fields only make sense when task notifications are enabled.
    private void showNotAllowedToast(View v, Activity activity) {
        // Acts only when reminders are off and the field is actually focused, so losing focus
        // never triggers the toast; focus is pushed back to the task text field.
        if (!isTimedReminderEnabled()) {
            if (v.isFocused()) {
                try {
                    editText.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast toast = Toast.makeText(getActivity(), activity.getResources().getString(R.string.no_not_toast), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the host activity is gone, the bare layout is returned without binding, loading data
        // or setting listeners.
        View view = inflater.inflate(R.layout.activity_main, container, false);
        Activity activity = getActivity();
        if (activity == null) {
            return view;
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        unbinder = ButterKnife.bind(this, view);
        pm = activity.getPackageManager();
        taskStorage = new TaskStore(getContext());
        gson = new Gson();
        // Order matters here: prefs and gson must exist before loadSelectedApps runs, and
        // ButterKnife binding must come before every view access below.
        allApps = AppManagerActivity.loadSelectedApps(prefs, gson);
        tasks = taskStorage.getList(LauncherUtils.TASKS_KEY);
        backgroundColor = prefs.getInt(LauncherUtils.BACKGROUND_COLOR_KEY, getResources().getColor(R.color.white));
        textColor = prefs.getInt(LauncherUtils.TEXT_COLOR_KEY, getResources().getColor(R.color.black));
        // LAUNCHER_MODE_KEY holds how many apps to show; only the value 4 trims the list, and any
        // other value shows all selected apps.
        int numberOfApps = prefs.getInt(LauncherUtils.LAUNCHER_MODE_KEY, 8);
        shownApps = new ArrayList<>(allApps);
        // Keeps the last four entries. With 7 apps, subList(0, 3).clear() removes indices 0 to 2
        // and leaves the former indices 3 to 6; with four or fewer apps nothing is removed.
        if (numberOfApps == 4 && allApps.size() > 4) {
            shownApps.subList(0, allApps.size() - 4).clear();
        }
        Log.i("LIST_SIZE", String.valueOf(allApps.size()));
        mainAppsAdapter = new MainAppsAdapter(getContext(), shownApps, prefs, pm);
        // The adapter gets this fragment as its listener, which routes task taps to
        // onTaskSelected.
        tasksAdapter = new TaskListAdapter(Objects.requireNonNull(getContext()), tasks, this);
        mainAppsGridView.setAdapter(mainAppsAdapter);
        tasksListView.setAdapter(tasksAdapter);
        mainAppsAdapter.notifyDataSetChanged();
        launcherSettingsImageView.setOnClickListener(this);
        notificationsImageView.setOnClickListener(this);
        selectAppsImageView.setOnClickListener(this);
        phoneSettingsImageView.setOnClickListener(this);
        addTaskImageView.setOnClickListener(this);
        timeTextClock.setOnClickListener(this);
        taskImageLayout.setOnClickListener(this);
        taskImageView.setOnClickListener(this);
        BackgroundLinearLayout.setOnClickListener(this);
        applyThemeColors();
        // Click, long-press and drag on the grid together provide launching and drag-to-reorder
        // through onAppClick, onAppLongClick and onAppDrag.
        mainAppsGridView.setOnItemClickListener((parent, view1, position, id) -> onAppClick(parent, view1, position, id));
        mainAppsGridView.setOnItemLongClickListener((parent, view1, position, id) -> onAppLongClick(parent, view1, position, id));
        mainAppsGridView.setOnDragListener((v, event) -> onAppDrag(v, event));
        hoursEditText.setOnEditorActionListener((v, actionId, event) -> onHoursEditorAction(v, actionId, event));
        hoursEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Two digits in hours move focus to minutes automatically, matching the
                // editor-action path.
                if(s.toString().length()==2)
                    minutesEditText.requestFocus();
            }
        });
        hoursEditText.setOnFocusChangeListener((v, hasFocus) -> onHoursFocusChanged(activity, v, hasFocus));
        minutesEditText.setOnFocusChangeListener((v, hasFocus) -> onMinutesFocusChanged(activity, v, hasFocus));
        // Minutes are limited to two characters and the range 0 to 59; hours get no such filter
        // here.
        minutesEditText.setFilters(new InputFilter[]{new RangeInputFilter(0, 59),
                new InputFilter.LengthFilter(2)});
        // Must run after binding because it writes formats into the bound clocks.
        updateClockFormats();

        return view;
    }

    /**
     * The pressed grid cell is passed as the drag's local state and hidden, so a gap shows where
     * it came from; onAppDrag makes it visible again.
     */
    private static boolean onAppLongClick(AdapterView<?> parent, View view, int position, long id) {
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
        view.startDrag(null, myShadow, view, 0);
        view.setVisibility(View.GONE);
        return true;
    }

    // Swaps the dragged app with the app under the drop point and restores the dragged view.
    private boolean onAppDrag(View v, DragEvent event) {
        // Returning true for every action, including the start event that falls to default, keeps
        // the grid receiving later drag events. The local state must be the RelativeLayout cell
        // passed by onAppLongClick.
        int action = event.getAction();
        RelativeLayout layout = (RelativeLayout) event.getLocalState();
        switch (action) {
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_ENDED:
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
                return true;
            // The drop point is mapped to an adapter index; a drop between cells gives
            // INVALID_POSITION and leaves the order unchanged.
            case DragEvent.ACTION_DROP:
                ImageView imageView = layout.findViewById(R.id.main_app_image_view);
                GridView gridView = (GridView) v;
                AppEntry targetApp;
                AppEntry draggedApp;
                if (gridView.pointToPosition((int) event.getX(), (int) event.getY()) != AdapterView.INVALID_POSITION) {
                    targetApp = (AppEntry)
                            mainAppsAdapter.getItem(gridView.pointToPosition((int) event.getX(), (int) event
                                    .getY()));
                    // The dragged app is read from the image view's tag, so a swap only happens
                    // when the adapter has stored the AppEntry there.
                    if (imageView.getTag() instanceof AppEntry) {
                        draggedApp = (AppEntry) imageView.getTag();
                        // Both lists hold the same entries, so swapping by indexOf in each keeps
                        // the visible and saved orders consistent. Example: dragging the entry at
                        // index 1 onto index 3 swaps those two in shownApps and the same two
                        // entries in allApps.
                        Collections.swap(shownApps, shownApps.indexOf(targetApp), shownApps.indexOf(draggedApp));
                        Collections.swap(allApps, allApps.indexOf(targetApp), allApps.indexOf(draggedApp));
                    }
                    mainAppsAdapter.notifyDataSetChanged();
                    // Persists the full list so the new order survives the next onCreateView.
                    AppManagerActivity.saveSelectedApps(prefs, gson, allApps);
                }
                layout.setVisibility(View.VISIBLE);
                break;
            default:
                return true;
        }
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * position indexes shownApps, which is the adapter's backing list, so the tapped cell and the
     * launched entry match.
     */
    private void onAppClick(AdapterView<?> parent, View view, int position, long id) {
        AppEntry appInfo = shownApps.get(position);
        startActivity(AppListActivity.launchIntentFor(new ComponentName(appInfo.getPackageName(), appInfo.getActivityName())));
    }

    /**
     * The preference stores 1 for enabled; a missing key reads as 0 and counts as off.
     */
    private Boolean isTimedReminderEnabled() {
        return prefs.getInt(LauncherUtils.TASKS_NOTIFY_KEY, 0) == 1;
    }

    /**
     * Asks for the preferred activities registered for the MAIN and HOME filter, and returns true
     * only when one of them belongs to this package.
     */
    private boolean isDefaultHomeApp(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        List<IntentFilter> filters = new ArrayList<>();
        filters.add(filter);
        final String myPackageName = context.getPackageName();
        List<ComponentName> activities = new ArrayList<>();
        final PackageManager packageManager = context.getPackageManager();
        packageManager.getPreferredActivities(filters, activities, null);
        for (ComponentName activity : activities) {
            if (myPackageName.equals(activity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one of four clock layouts from SHOW_SECONDS_KEY and TIME_FORMAT_KEY, where 1 means
     * seconds on and 24-hour format respectively. Setting one TextClock format and nulling the
     * other makes the clock use the set pattern whatever the system 24-hour setting is.
     */
    private void updateClockFormats() {
        dateClock.setFormat12Hour("EEEE, dd MMMM");
        dateClock.setFormat24Hour(null);
        // The 24-hour patterns use k (hours 1 to 24) and hide the separate AM/PM clock; the
        // 12-hour patterns use hh and let timeTypeTextClock show the marker through its own
        // 12-hour format.
        if (prefs.getInt(LauncherUtils.SHOW_SECONDS_KEY, 0) == 1 && prefs.getInt(LauncherUtils.TIME_FORMAT_KEY, 0) == 1) {
            timeTextClock.setFormat24Hour("k:mm:ss");
            timeTextClock.setFormat12Hour(null);
            timeTypeTextClock.setVisibility(View.GONE);
        } else if (prefs.getInt(LauncherUtils.SHOW_SECONDS_KEY, 0) == 1 && prefs.getInt(LauncherUtils.TIME_FORMAT_KEY, 0) == 0) {
            timeTextClock.setFormat12Hour("hh:mm:ss");
            timeTypeTextClock.setFormat12Hour("a");
            timeTypeTextClock.setFormat24Hour(null);
            timeTextClock.setFormat24Hour(null);
        } else if (prefs.getInt(LauncherUtils.SHOW_SECONDS_KEY, 0) == 0 && prefs.getInt(LauncherUtils.TIME_FORMAT_KEY, 0) == 1) {
            timeTextClock.setFormat24Hour("kk:mm");
            timeTextClock.setFormat12Hour(null);
            timeTypeTextClock.setVisibility(View.GONE);
        } else {
            timeTextClock.setFormat12Hour("hh:mm");
            timeTypeTextClock.setFormat12Hour("a");
            timeTypeTextClock.setFormat24Hour(null);
            timeTextClock.setFormat24Hour(null);
        }
    }


    /**
     * Handles the edit dialog's result by replacing the first task equal to the old label with the
     * edited text. If the old label is absent, indexOf gives -1, set throws, the exception is
     * caught, and the unchanged list is still saved and redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == taskRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            String updatedTask = data.getStringExtra(LauncherUtils.EDITED_TASK_EXTRA);
            String replacedTask = data.getStringExtra(LauncherUtils.TASK_LABEL_EXTRA);
            int position;
            try {
                position = tasks.indexOf(replacedTask);
                tasks.set(position, updatedTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
            taskStorage.saveList(LauncherUtils.TASKS_KEY, tasks);
            tasksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by TaskListAdapter when a task is tapped; the label is passed so the dialog can
     * return it along with the edit.
     */
    @Override
    public void onTaskSelected(String task) {
        Intent intent = new Intent(getActivity(), DialogAddTaskActivity.class);
        intent.putExtra(LauncherUtils.TASK_LABEL_EXTRA, task);
        startActivityForResult(intent, taskRequestCode);
    }

    /**
     * Colors come from fields set in onCreateView, and this method is only called there, so theme
     * changes apply when the view is next created.
     */
    private void applyThemeColors() {
        taskImageView.setColorFilter(textColor);
        editText.setLinkTextColor(ColorStateList.valueOf(textColor));
        editText.setHighlightColor(textColor);
        editText.setTextColor(ColorStateList.valueOf(textColor));
        textInputLayout.setBoxStrokeColor(textColor);
        editText.setHintTextColor(ColorStateList.valueOf(textColor));
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(textColor));
        launcherSettingsImageView.setColorFilter(textColor);
        phoneSettingsImageView.setColorFilter(textColor);
        selectAppsImageView.setColorFilter(textColor);
        notificationsImageView.setColorFilter(textColor);
        addTaskImageView.setColorFilter(textColor);
        BackgroundLinearLayout.setBackground(new ColorDrawable(backgroundColor));
        timeTextClock.setTextColor(textColor);
        timeTypeTextClock.setTextColor(textColor);
        TodayTaskTextView.setTextColor(textColor);
        dateClock.setTextColor(textColor);
        notifyMeTextView.setTextColor(textColor);
        hoursEditText.setTextColor(textColor);
        hoursEditText.setHintTextColor(textColor);
        minutesEditText.setTextColor(textColor);
        minutesEditText.setHintTextColor(textColor);
        doubleTextView.setTextColor(textColor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started after the view exists because the sequence targets bound views.
        showTutorial();
    }

    @Override
    public void onResume() {
        // The context is read before super; when there is no context, nothing below runs.
        Context context = getContext();
        super.onResume();
        if (context == null) {
            return;
        }
        // Runs on every resume, so the banner reflects the current home choice when the user
        // returns from the home settings.
        if (frameLayout != null && setLauncherTextView != null) {
            if (!isDefaultHomeApp(context)) {

                frameLayout.setVisibility(View.VISIBLE);
                setLauncherTextView.setTextColor(textColor);
                setLauncherTextView.setGravity(Gravity.CENTER);
                setLauncherTextView.setText(getResources().getString(R.string.set_as_launcher));

                // The banner's click goes to onClick's set_launcher branch; the listener is
                // cleared when this app is already home.
                setLauncherTextView.setOnClickListener(this);
            } else {
                setLauncherTextView.setOnClickListener(null);
                frameLayout.setVisibility(View.GONE);
            }
            if (pm == null) {
                super.onResume();
                return;
            }
            // Drop apps that are no longer installed.
            List<AppEntry> toRemove = new ArrayList<>();
            // Removal happens after the loop with removeAll, because removing from shownApps while
            // iterating over it would throw ConcurrentModificationException. Only entries
            // currently in shownApps are checked, so entries hidden in four-app mode are not.
            if (shownApps != null && !shownApps.isEmpty()) {
                for (AppEntry app : shownApps) {
                    if (!LauncherUtils.isPackageInstalled(app.getPackageName(), pm)) {
                        toRemove.add(app);
                        if (prefs != null && gson != null && allApps != null && !allApps.isEmpty()) {
                            allApps.remove(app);
                            // Saved once per removed app, so each removal is persisted
                            // immediately.
                            AppManagerActivity.saveSelectedApps(prefs, gson, allApps);
                        }
                    }
                }
                // removeAll returns true only if something was removed, so the grid is refreshed
                // only when needed.
                if (shownApps.removeAll(toRemove)) {
                    mainAppsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases ButterKnife's view references; bound fields must not be used after this.
        unbinder.unbind();
    }

    /**
     * Rejects any edit whose resulting value falls outside the two bounds, which may be given in
     * either order.
     */
    public class RangeInputFilter implements InputFilter {
        private int minValue, maxValue;

        RangeInputFilter(int minValue, int maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        /**
         * Returning null accepts the edit as typed, and returning an empty string replaces the
         * inserted text with nothing. Text that does not parse, such as a field left empty by
         * deleting the last digit, also gets an empty string, which still lets a deletion through.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int
                dstart, int dend) {
            try {
                // The edit is applied to the current value at its own position before parsing.
                // For example, "5" then "9" gives 59 and is kept, while "6" then "0" gives 60 and
                // is dropped.
                int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                if (isInRange(minValue, maxValue, input))
                    return null;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            return "";
        }

        private boolean isInRange(int minValue, int maxValue, int input) {
            // Bounds are compared both ways, so a filter built with (59, 0) behaves like (0, 59);
            // equal bounds accept only that single value.
            return maxValue > minValue ? input >= minValue && input <= maxValue
                    : input >= maxValue && input <= minValue;
        }
    }

    /**
     * Branches that set intent and break share the startActivity call at the end; branches that
     * start their own activity or only change the UI return early.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Runs for every click on a bound view before the branch is chosen.
        LauncherUtils.onClickPerformed(activity);
        Intent intent;
        switch (id) {
            case R.id.launcher_settings_image_view:
                intent = new Intent(activity, SettingsActivity.class);
                break;
            case R.id.time_text_clock:
                // Opens the alarm list; any failure, such as no app handling the action, is logged
                // and ignored.
                try {
                    intent = new Intent("android.intent.action.SHOW_ALARMS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.select_apps_image_view:
                intent = new Intent(getContext(), AppManagerActivity.class);
                break;
            case R.id.notification_options_image_view:
                // Tries the system notification list through an explicit Settings component first;
                // if that is missing, it falls back to the generic all-apps notification settings
                // action, which is started after the switch.
                try {
                    intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings",
                            "com.android.settings.Settings$NotificationAppListActivity"));
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    intent = new Intent();
                    intent.setAction("android.settings.ALL_APPS_NOTIFICATION_SETTINGS");
                }
                break;
            case R.id.phone_settings_image_view:
                intent = new Intent("android.settings.SETTINGS");
                // Started for result with request code 0, which onActivityResult does not handle.
                startActivityForResult(intent, 0);
                return;
            case R.id.task_add_image_view:
                if (getContext() != null) {
                    Context context = getContext();
                    // Paddings are converted from dp so the fields look the same across screen
                    // densities.
                    minutesEditText.setPadding(LauncherUtils.dpToPx(12, context)
                            , LauncherUtils.dpToPx(12, context), LauncherUtils.dpToPx(12, context)
                            , LauncherUtils.dpToPx(12, context));
                    hoursEditText.setPadding(LauncherUtils.dpToPx(12, context)
                            , LauncherUtils.dpToPx(12, context), LauncherUtils.dpToPx(12, context)
                            , LauncherUtils.dpToPx(12, context));
                    editText.setPadding(LauncherUtils.dpToPx(20, context)
                            , LauncherUtils.dpToPx(20, context), LauncherUtils.dpToPx(20, context)
                            , LauncherUtils.dpToPx(20, context));
                }

                // Made visible at zero alpha first, so the animation fades in from invisible.
                taskLinearLayout.setVisibility(View.VISIBLE);
                taskLinearLayout.setAlpha(0.0f);
                hoursEditText.setText("");
                minutesEditText.setText("");
                // Slides the panel down by a quarter of the clicked icon's height; hideTaskInput
                // resets this offset to 0.
                taskLinearLayout.animate()
                        .translationY(view.getHeight() / 4)
                        .alpha(1.0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Focus and keyboard are requested after the animation ends, so
                                // the field is visible and laid out when the input method
                                // attaches.
                                editText.requestFocus();
                                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                                        .INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.toggleSoftInputFromWindow(
                                            BackgroundLinearLayout.getApplicationWindowToken(),
                                            InputMethodManager.SHOW_FORCED, 0);
                                }
                            }
                        });
                return;
            case R.id.set_launcher_text_view:
                Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.set_launch_toast),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                break;
            case R.id.task_image_layout:
            case R.id.task_image_view:

                // Blank or whitespace-only text adds nothing and just closes the panel.
                if (editText != null && editText.getText() != null && !(editText.getText().toString().trim()).equals("")) {
                    if (isTimedReminderEnabled() && (hoursEditText.getText() != null || minutesEditText.getText() != null)) {
                        String hours = hoursEditText.getText().toString();
                        String minutes = minutesEditText.getText().toString();
                        // A reminder needs reminders to be enabled and at least one of the two
                        // fields filled; an empty field counts as zero.
                        if (!hours.equals("") || !minutes.equals("")) {
                            int millis;
                            if (hours.equals("")) {
                                millis = Integer.valueOf(minutes) * 60000;
                            } else if (minutes.equals("")) {
                                millis = Integer.valueOf(hours) * 3600000;
                            } else {
                                // Example: hours 1 and minutes 30 give 3600000 + 1800000 = 5400000
                                // ms, which is 90 minutes.
                                millis = Integer.valueOf(hours) * 3600000 + Integer.valueOf(minutes) * 60000;
                            }
                            Log.i("MILLIS", String.valueOf(millis));
                            // The reminder title uses the untrimmed text, while the saved task
                            // below is trimmed.
                            scheduleTaskNotification(activity, millis, editText.getText().toString());
                        }
                    }
                    // Inserted at index 0 so the newest task appears first, then saved and redrawn
                    // before the panel closes.
                    tasks.add(0, editText.getText().toString().trim());
                    taskStorage.saveList(LauncherUtils.TASKS_KEY, tasks);
                    tasksAdapter.notifyDataSetChanged();
                    hideTaskInput(activity);
                } else {
                    Log.i("DATA", "NULL");
                    hideTaskInput(activity);
                }
                return;
            case R.id.background:
                // Tapping the background closes the task panel and then falls through to default,
                // which returns without starting anything.
                hideTaskInput(activity);
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Adds a Copy item and copies the view's text to the clipboard while building the menu, with
     * each bullet string removed; the view must be a TextView.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, v.getId(), 0, "Copy");
        TextView textView = (TextView) v;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, textView.getText().toString().replace(getResources().getString(R.string.bullet), ""));
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }
}
