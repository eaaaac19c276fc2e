/*
 * A pager page (a Fragment) listing every launchable app except this launcher, sorted by label,
 * with a search box that filters it and a daily cap on launches kept in default SharedPreferences.
 * onCreateView picks a dark or light layout from the launcher's background color, builds the
 * adapter over an empty list and wires clicks, search and colors; onResume refills that list in
 * place each time the page resumes. Each tap launches the app and lowers the remaining count, and
 * at zero a dialog shows instead. resetDailyLimit restores the configured limit when the stored
 * day differs from today, otherwise it reloads the saved count. A long-press opens the app's
 * system settings page.
 */
package com.valvinia.minilauncher.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvinia.minilauncher.Activities.LauncherActivity;
import com.valvinia.minilauncher.Adapters.AppListAdapter;
import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.Utils.LauncherUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppListActivity extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.material_input_edit_text)
    TextInputEditText textInputEditText;
    @BindView(R.id.app_list_background)
    LinearLayout backgroundView;
    @BindView(R.id.material_text_input_layout)
    TextInputLayout textInputLayout;

    private PackageManager packageManager;
    private Intent launcherIntent;
    private AppListAdapter adapter;
    /**
     * This list is filled in place by onResume() because the adapter holds this same list object.
     */
    private List<ResolveInfo> apps;

    private LauncherActivity launcher;
    /**
     * The in-memory launch count; reloaded by resetDailyLimit in onCreateView, onStart and on
     * dialog dismissal, and decremented and saved on each launch.
     */
    private int remainingLaunches;
    private SharedPreferences prefs;

    private int compareByLabel(ResolveInfo a, ResolveInfo b) {
        // Case-insensitive, so "camera" sorts before "Maps"; both labels are reloaded on every
        // comparison.
        return a.loadLabel(packageManager).toString().compareToIgnoreCase(b.loadLabel(packageManager).toString());
    }

    static Intent launchIntentFor(ComponentName componentName) {
        // The two flags are separate bits, so adding them equals OR-ing them: the app opens in its
        // own task, reset if needed.
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED +
                        Intent.FLAG_ACTIVITY_NEW_TASK);
    }


    private AlertDialog.Builder createLimitDialog(Activity activity, boolean isDarkBackground) {
        // Not cancelable, so only OK closes it; dismissal reruns resetDailyLimit, which picks up a
        // new day.
        return new AlertDialog.Builder(new ContextThemeWrapper(activity, (isDarkBackground ? R.style.RoundedAlertDialog : R.style.RoundedAlertDialogLight)))
                .setMessage("You have exhausted your daily app limit.")
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .setOnDismissListener(this::onDialogDismissed);
    }


    @SuppressLint("ApplySharedPref")
    private void resetDailyLimit() {
        // Nothing can be read until onCreateView has set prefs.
        if (prefs == null) return;
        Log.i("SHAREDPREFERENCES", "NOTNULL");
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        String currentDateString = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(currentTime);

        // Defaults to 5 when no limit is configured: on a new day the day and 5 are stored, and
        // after two launches a later call that same day reads 3.
        int dailyAppLimit = prefs.getInt(LauncherUtils.DAILY_APP_LIMIT_KEY, 5);
        String lastLaunchDate = prefs.getString("date", null);

        if (lastLaunchDate == null || !lastLaunchDate.equals(currentDateString)) {
            prefs.edit()
                    .putString("date", currentDateString)
                    .putInt(LauncherUtils.REMAINING_LAUNCHES_KEY, dailyAppLimit)
                    .commit();
            remainingLaunches = dailyAppLimit;
        } else {
            remainingLaunches = prefs.getInt(LauncherUtils.REMAINING_LAUNCHES_KEY, dailyAppLimit);
        }
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        resetDailyLimit();
    }

    private void onAppClicked(boolean isDarkBackground, AdapterView<?> parent, View view, int pos, long id) {
        // The in-memory count is checked, not prefs; each launch saves it right away, so the two
        // stay in step.
        if (remainingLaunches > 0) {
            ResolveInfo appInfo = (ResolveInfo) parent.getItemAtPosition(pos);
            ActivityInfo activity = appInfo.activityInfo;

            Intent intent = launchIntentFor(
                    new ComponentName(activity.applicationInfo.packageName,
                            activity.name));
            startActivity(intent);

            remainingLaunches--;
            // apply() writes asynchronously; the in-memory count already holds the new value.
            prefs.edit().putInt(LauncherUtils.REMAINING_LAUNCHES_KEY, remainingLaunches).apply();

        } else {
            AlertDialog dialog = createLimitDialog(launcher, isDarkBackground).create();
            dialog.show();
        }
    }

    /**
     * Opens the app's details screen, falling back to the general app settings list if no activity
     * handles that; returning true consumes the long-press.
     */
    private boolean onAppLongClicked(final AdapterView<?> parent, final View view, final int pos, final long id) {
        ResolveInfo info = (ResolveInfo) parent.getItemAtPosition(pos);

        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + info.activityInfo.packageName));
            launcher.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            launcher.startActivity(intent);
        }

        return true;
    }

    private boolean isDarkColor(int color) {
        // Weighted channel brightness over 255, inverted: black gives 1 and is dark, white gives 0
        // and is light, and grey 128,128,128 gives about 0.498, so it counts as light.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return !(darkness < 0.5);
    }

    @Override
    public void onStart() {
        super.onStart();
        // reset the launch limit if the date has changed
        resetDailyLimit();
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        launcher = (LauncherActivity) getActivity();
        // Without a host no view is made, and onResume's null checks then skip loading.
        if (launcher == null) return null;

        prefs = PreferenceManager.getDefaultSharedPreferences(launcher);

        int bg = launcher.backgroundColor;
        int tx = launcher.textColor;
        boolean isDarkBackground = isDarkColor(bg);

        View view = inflater.inflate((isDarkBackground ? R.layout.activty_list_apps :
                R.layout.activity_list_apps_light), container, false);
        unbinder = ButterKnife.bind(this, view);

        packageManager = launcher.getPackageManager();
        // This same query is reused in onResume() to list launchable activities.
        launcherIntent = new Intent().setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        apps = new ArrayList<ResolveInfo>();
        adapter = new AppListAdapter(launcher, apps, packageManager, tx);

        listView.setAdapter(adapter);
        // Masks off alpha and drops "#": tx 0xFF336699 yields "336699", so the divider's middle is
        // "#54336699".
        @SuppressLint("DefaultLocale") String hex = String.format("#%06X", (0xFFFFFF & tx)).replace("#", "");
        // text color at alpha 0x54 in the middle, transparent at both ends
        int[] dividercolor = { 0, Color.parseColor("#54" + hex), 0 };

        GradientDrawable transitionDesign = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, dividercolor);
        listView.setDivider(transitionDesign);
        // A one-pixel divider showing the gradient.
        listView.setDividerHeight(1);

        listView.setOnItemClickListener((parent, v, pos, id) -> onAppClicked(isDarkBackground, parent, v, pos, id));
        listView.setOnItemLongClickListener((parent, view1, pos, id) -> onAppLongClicked(parent, view1, pos, id));

        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters; the adapter's Filter works off the UI thread and
                // publishes its result on it.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        backgroundView.setBackgroundColor(bg);

        textInputEditText.setTextColor(tx);
        textInputLayout.setBoxStrokeColor(tx);


        Drawable drawable = launcher.getDrawable(R.drawable.ic_search_black_24dp);
        assert drawable != null;
        // Wrapping lets the tint apply across releases; SRC_IN keeps the icon's shape and fills it
        // with the text color.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, tx);
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        textInputEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the keyboard, whether scrolling starts or
                // stops.
                LauncherUtils.hideKeyboard(launcher);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Loads the remaining count once prefs is set; onStart repeats this each time the page
        // starts.
        resetDailyLimit();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (apps == null || packageManager == null || launcher == null) return;

        // Returns a new list, which is trimmed and sorted before being copied into apps.
        List<ResolveInfo> availableActivities = packageManager.queryIntentActivities(launcherIntent, 0);
        ResolveInfo self = null;

        for (ResolveInfo app : availableActivities) {
            if (app.activityInfo.applicationInfo.packageName.equals(launcher.getApplicationContext().getPackageName())) {
                self = app;
                break;
            }
        }

        // Removes this launcher's own entry; if none was found self is null and the list stays
        // unchanged.
        availableActivities.remove(self);
        Collections.sort(availableActivities, this::compareByLabel);
        apps.clear();
        apps.addAll(availableActivities);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Clearing the search fires the text watcher with an empty query, so the full list shows
        // on return.
        if (textInputEditText != null) textInputEditText.setText("");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }
}
