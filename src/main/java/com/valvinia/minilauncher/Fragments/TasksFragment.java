/*
 * Shows how long each app was in the foreground since local midnight, as rows of hours and minutes
 * sorted from most to least used. onCreateView binds the views, keeps the hosting LauncherActivity
 * for its colours and usage-access check, registers itself as the launcher's refresh listener and
 * loads once. onRefresh rebuilds the shared rows list that backs the adapter and decides whether
 * the message or the list is seen. loadTodayUsage and appLabel only run from onRefresh, after the
 * view exists.
 */
package com.valvinia.minilauncher.Fragments;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvinia.minilauncher.Activities.LauncherActivity;
import com.valvinia.minilauncher.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The usage page: today's foreground time per app, most used first. Without usage access it says
 * so, and a tap on the message opens the usage access settings. It reloads whenever the launcher
 * starts again.
 */
public class TasksFragment extends Fragment implements LauncherActivity.RefreshListener {
    /**
     * Set in onCreateView and read by onRefresh for colours, usage access and system services, so
     * it must be set before any refresh.
     */
    private LauncherActivity launcher;
    private TextView messageTextView;
    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no activity attached no view is built, adapter stays null, and onRefresh then
        // returns early.
        launcher = (LauncherActivity) getActivity();
        if (launcher == null) return null;
        View view = inflater.inflate(R.layout.fragment_tasks, container, false);
        view.setBackgroundColor(launcher.backgroundColor);
        messageTextView = view.findViewById(R.id.usage_message_text_view);
        messageTextView.setTextColor(launcher.textColor);
        // A tap on the message opens the system usage access screen, whichever of the two texts it
        // shows.
        messageTextView.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)));
        // The adapter reads rows directly, so rows is changed in place and notifyDataSetChanged is
        // called rather than making a new adapter.
        adapter = new ArrayAdapter<String>(launcher, android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is recoloured with the launcher's text colour, since the stock
                // simple_list_item_1 row takes its colour from the theme.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(launcher.textColor);
                return row;
            }
        };
        ((ListView) view.findViewById(R.id.usage_list_view)).setAdapter(adapter);
        // Registering before the first onRefresh lets the launcher trigger later reloads through
        // the same method.
        launcher.setRefreshListener(this);
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        // Guards calls that arrive before onCreateView has built the adapter and message view.
        if (adapter == null) return;
        // Clearing first means that without usage access the list ends empty and the message
        // shows.
        rows.clear();
        boolean hasAccess = launcher.hasUsageAccess();
        if (hasAccess) {
            loadTodayUsage();
        }
        messageTextView.setText(hasAccess ? R.string.no_usage_today : R.string.usage_access_needed);
        // The message shows only when no row was added; with access but every app under one
        // minute, it reads the no-usage text.
        messageTextView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes now before zeroing the calendar, so at 14:30 the query covers 00:00 to 14:30 of the
     * same local day.
     */
    private void loadTodayUsage() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        UsageStatsManager usageStatsManager = (UsageStatsManager) launcher.getSystemService(Context.USAGE_STATS_SERVICE);
        // One package can come in several buckets; their times add up.
        Map<String, Long> foregroundTimes = new HashMap<>();
        for (UsageStats stats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                calendar.getTimeInMillis(), now)) {
            foregroundTimes.merge(stats.getPackageName(), stats.getTotalTimeInForeground(), Long::sum);
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(foregroundTimes.entrySet());
        // Sorts by summed milliseconds, largest first, so rows come out most used first.
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        PackageManager packageManager = launcher.getPackageManager();
        for (Map.Entry<String, Long> entry : entries) {
            // Whole minutes are truncated: 5,430,000 ms is 90 minutes, shown as 1 hour 30 minutes;
            // anything under 60,000 ms gives 0 and is skipped.
            long minutes = entry.getValue() / 60000;
            if (minutes > 0) {
                rows.add(getString(R.string.usage_row, appLabel(packageManager, entry.getKey()), minutes / 60, minutes % 60));
            }
        }
    }

    /**
     * Falls back to the raw package name when the package is no longer installed, so a row is
     * still produced.
     */
    private static CharSequence appLabel(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
