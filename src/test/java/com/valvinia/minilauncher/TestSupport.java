package com.valvinia.minilauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.valvinia.minilauncher.Activities.AppManagerActivity;
import com.valvinia.minilauncher.Utils.AppEntry;
import com.valvinia.minilauncher.Utils.LauncherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared set-up: installed apps, preferences, and letting queued work finish. */
final class TestSupport {
    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Installs a package with one launchable activity, packageName + ".Main", labelled label. */
    static ComponentName install(String packageName, String label) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return component;
    }

    /** Installs apps labelled labels and saves them as the home screen's apps, in this order. */
    static void saveApps(String... labels) {
        List<AppEntry> apps = new ArrayList<>();
        for (String label : labels) {
            ComponentName component = install("com.example." + label.toLowerCase(), label);
            apps.add(new AppEntry(label, component.getPackageName(), component.getClassName()));
        }
        AppManagerActivity.saveSelectedApps(prefs(), new Gson(), apps);
    }

    /** The state after the intro: done, the usage prompt declined. */
    static void introDone() {
        prefs().edit().putInt(LauncherUtils.introCompletedKey, 1)
                .putInt(LauncherUtils.permissionDeclinedKey, 1).commit();
    }

    /** The launcher's page fragment of this type, if the pager made it. */
    static <T extends Fragment> T page(FragmentActivity launcher, Class<T> type) {
        for (Fragment fragment : launcher.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Runs AsyncTasks at once and lets the main looper finish what is due. */
    static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Holds AsyncTasks' background work in the returned list until a test runs it. */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Lets the main looper run what is due within the next frame or so, e.g. layout passes. */
    static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Waits for work on other threads, such as list filtering, to reach the main looper. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The labels of the apps a list of launchable activities shows, in order. */
    static List<String> appLabels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((ResolveInfo) list.getAdapter().getItem(i)).loadLabel(app().getPackageManager()).toString());
        }
        return labels;
    }

    /** The texts of the views with this id inside parent's children, in order. */
    static List<String> texts(ViewGroup parent, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            texts.add(((TextView) parent.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
