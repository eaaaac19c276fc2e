/*
 * Tests the launcher's usage page and its usage-access prompt under Robolectric, faking usage
 * access through the shadow AppOpsManager and today's foreground times through the shadow
 * UsageStatsManager. Each test begins with the intro marked done, AsyncTasks run inline and access
 * in its default mode. startLauncher builds and resumes LauncherActivity and returns whatever
 * activity it started: the PermissionActivity prompt while access is missing and not declined,
 * otherwise null. The page checks read the TasksFragment's list rows and message view. The prompt
 * checks click its buttons and read the started intent, the toast and the declined preference.
 */
package com.valvinia.minilauncher;

import static com.valvinia.minilauncher.TestSupport.idle;
import static com.valvinia.minilauncher.TestSupport.install;
import static com.valvinia.minilauncher.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvinia.minilauncher.Activities.LauncherActivity;
import com.valvinia.minilauncher.Activities.PermissionActivity;
import com.valvinia.minilauncher.Fragments.TasksFragment;
import com.valvinia.minilauncher.Utils.LauncherUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class UsageTest {
    /**
     * Set by startLauncher, or directly by the test that keeps its controller; TestSupport.page
     * looks up fragments through it.
     */
    private LauncherActivity launcher;

    @Before
    public void setUp() {
        // Makes any AsyncTask started during setup or a click run on the calling thread, so
        // results are in place before the assertions.
        TestSupport.runTasksInline();
        // Only the intro key is set, not the declined key, so a launcher start without access
        // opens the prompt.
        prefs().edit().putInt(LauncherUtils.introCompletedKey, 1).commit();
        // MODE_DEFAULT counts as no access here, as the message test shows.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
    }

    private void setUsageAccess(int mode) {
        Context app = TestSupport.app();
        // The mode is set for this app's own uid and package, the pair the launcher's access check
        // is expected to query.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private void grantUsageAccess() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Adds a daily record whose window is the last second, so it counts as today; millis becomes
     * the foreground total, e.g. 65 * 60_000 for 65 minutes.
     */
    private void usedToday(String packageName, long millis) {
        long now = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) TestSupport.app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                .setTotalTimeInForeground(millis).build());
    }

    /**
     * The adapter's items are the formatted row strings themselves.
     */
    private List<String> rows(View page) {
        ListView list = page.findViewById(R.id.usage_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * setup() runs create, start and resume, and idle() lets posted work finish. The returned
     * intent is the prompt, or null when nothing was started.
     */
    private Intent startLauncher() {
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void withAccessTheUsagePageListsTodaysTimesMostUsedFirst() {
        grantUsageAccess();
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        usedToday("com.example.mail", 10 * 60_000);
        usedToday("com.example.maps", 65 * 60_000);
        startLauncher();
        View page = TestSupport.page(launcher, TasksFragment.class).getView();
        // Maps is listed first despite being installed second, because rows are sorted by time
        // used. 65 minutes gives "1 h 5 min" and 10 gives "0 h 10 min".
        assertEquals(Arrays.asList("Maps: 1 h 5 min", "Mail: 0 h 10 min"), rows(page));
        assertEquals(View.GONE, page.findViewById(R.id.usage_message_text_view).getVisibility());
    }

    @Test
    public void withoutAccessItSaysSoAndReloadsWhenTheLauncherStartsAgain() {
        // Declining keeps the prompt from starting, so the next started activity below can only
        // come from the message click.
        prefs().edit().putInt(LauncherUtils.permissionDeclinedKey, 1).commit();
        // The controller is kept so the same launcher can later be stopped and started again.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher = controller.get();
        idle();
        View page = TestSupport.page(launcher, TasksFragment.class).getView();
        TextView message = page.findViewById(R.id.usage_message_text_view);
        assertEquals(launcher.getString(R.string.usage_access_needed), message.getText().toString());
        message.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());

        grantUsageAccess();
        usedToday("com.example.maps", 5 * 60_000);
        // A stop and restart reuses the same views, so page and message are the ones read before.
        // Only Maps has a record, hence one row.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, rows(page).size());
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void thePromptOpensUntilAccessIsGranted() {
        prompt();
        grantUsageAccess();
        // Null here means the prompt is not started once access is granted, even though the user
        // never declined.
        assertNull(startLauncher());
    }

    private PermissionActivity prompt() {
        Intent prompt = startLauncher();
        assertEquals(PermissionActivity.class.getName(), prompt.getComponent().getClassName());
        // The prompt is built from the launcher's own intent, so it gets whatever extras the
        // launcher put in.
        return Robolectric.buildActivity(PermissionActivity.class, prompt).setup().get();
    }

    @Test
    public void permitOpensTheUsageAccessSettingsWithItsToast() {
        PermissionActivity prompt = prompt();
        prompt.findViewById(R.id.state_button).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(prompt).getNextStartedActivity().getAction());
        assertEquals(prompt.getString(R.string.set_permission_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void notNowClosesAndThePromptComesBackWhileNeverStopsIt() {
        PermissionActivity prompt = prompt();
        prompt.findViewById(R.id.not_now_button).performClick();
        assertTrue(prompt.isFinishing());

        // "Not now" leaves the declined key unset, so prompt() finds the prompt started again.
        prompt = prompt();
        prompt.findViewById(R.id.not_button).performClick();
        assertTrue(prompt.isFinishing());
        // "Never" stores 1 under the declined key, and after that the launcher starts nothing.
        assertEquals(1, prefs().getInt(LauncherUtils.permissionDeclinedKey, 0));
        assertNull(startLauncher());
    }
}
