/*
 * Robolectric tests of the launcher's pager, mostly its all-apps page at index 2: sorting and
 * search, the daily launch limit and its daily reset, long press to app details, theme choice by
 * background colour, page count by API level, and keyboard and back handling. Each test starts
 * with the intro marked done and three fake apps installed, then builds a fresh launcher, so no
 * state from one test reaches the next through the activity.
 */
package com.valvinia.minilauncher;

import static com.valvinia.minilauncher.TestSupport.idle;
import static com.valvinia.minilauncher.TestSupport.install;
import static com.valvinia.minilauncher.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.valvinia.minilauncher.Activities.LauncherActivity;
import com.valvinia.minilauncher.Fragments.AppListActivity;
import com.valvinia.minilauncher.Fragments.MainActivity;
import com.valvinia.minilauncher.Utils.LauncherUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AllAppsTest {
    private LauncherActivity launcher;
    private ViewPager pager;
    private View page;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        // Marking the intro done keeps the launcher on its pager instead of starting the intro,
        // which FirstRunTest shows a fresh start does.
        TestSupport.introDone();
        // Labels are installed out of order so the listing test can check the sort: "Alpha", "Beta
        // Cam", then "zeta mail".
        install("com.example.zeta", "zeta mail");
        install("com.example.alpha", "Alpha");
        install("com.example.cam", "Beta Cam");
    }

    private void openLauncher() {
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        pager = launcher.findViewById(R.id.view_pager);
    }

    private void openAllApps() {
        openLauncher();
        // Jumps straight to the all-apps page without animation; idling lets its fragment create
        // its view before it is read.
        pager.setCurrentItem(2, false);
        idle();
        page = TestSupport.page(launcher, AppListActivity.class).getView();
        list = page.findViewById(R.id.list_view);
    }


    /**
     * Builds the row view for position and clicks it, returning the intent the launcher started,
     * or null when the click started nothing.
     */
    private Intent tap(int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void listsLaunchableAppsByLabelAndSearchFilters() throws Exception {
        openAllApps();
        assertEquals(Arrays.asList("Alpha", "Beta Cam", "zeta mail"), TestSupport.appLabels(list));
        ((TextView) page.findViewById(R.id.material_input_edit_text)).setText("MAIL");
        TestSupport.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("zeta mail"), TestSupport.appLabels(list));
    }

    @Test
    public void anAppInstalledWhileAwayIsListedOnReturn() {
        openAllApps();
        // Leaving for home and coming back must pick up the app installed meanwhile: three apps
        // plus one gives four.
        pager.setCurrentItem(1, false);
        idle();
        install("com.example.new", "New");
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(4, list.getCount());
    }

    @Test
    public void aTapLaunchesAndCountsTheDailyLimitDownToTheExhaustedDialog() {
        // With a limit of 2 the remaining count goes 2 to 1 to 0, and the third tap starts nothing
        // and shows an AlertDialog.
        prefs().edit().putInt(LauncherUtils.DAILY_APP_LIMIT_KEY, 2).commit();
        openAllApps();
        Intent launch = tap(0);
        assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.Main"), launch.getComponent());
        assertEquals(1, prefs().getInt(LauncherUtils.REMAINING_LAUNCHES_KEY, -1));
        tap(1);
        assertEquals(0, prefs().getInt(LauncherUtils.REMAINING_LAUNCHES_KEY, -1));

        assertNull(tap(2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aNewDayFillsTheLimitAgain() {
        // A stored date long past with 0 launches left must be reset to the full limit of 3 when
        // the launcher opens, so the first tap still launches.
        prefs().edit().putInt(LauncherUtils.DAILY_APP_LIMIT_KEY, 3).putString("date", "01 Jan 2000")
                .putInt(LauncherUtils.REMAINING_LAUNCHES_KEY, 0).commit();
        openAllApps();
        assertEquals(3, prefs().getInt(LauncherUtils.REMAINING_LAUNCHES_KEY, -1));
        assertEquals("com.example.alpha", tap(0).getComponent().getPackageName());
    }

    @Test
    public void aLongPressOpensTheAppDetails() {
        openAllApps();
        // Position 1 in the sorted list is "Beta Cam", so the details intent must point at
        // com.example.cam.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.cam", details.getDataString());
    }

    /**
     * Reads isLightTheme from the page's own theme; a nonzero value means the light layout was
     * chosen.
     */
    private boolean pageIsLight() {
        TypedValue value = new TypedValue();
        page.getContext().getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void lightAndDarkBackgroundsPickTheirLayouts() {
        openAllApps();
        assertTrue(pageIsLight());
        // The default colours give a light page; a black background with white text must give a
        // dark one after the launcher is rebuilt.
        prefs().edit().putInt(LauncherUtils.BACKGROUND_COLOR_KEY, Color.BLACK)
                .putInt(LauncherUtils.TEXT_COLOR_KEY, Color.WHITE).commit();
        openAllApps();
        assertFalse(pageIsLight());
    }

    @Test
    public void thePagerHasThreePagesAndOpensOnHome() {
        openLauncher();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void belowApi22ThePagerHasTwoPagesAndOpensOnHome() {
        // Forcing SDK_INT to API 21 leaves two pages, and home is then at index 0 instead of 1.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP);
        openLauncher();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aSwipeHidesTheKeyboard() {
        openLauncher();
        InputMethodManager imm = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pager, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // An animated page change must hide the soft keyboard shown just before.
        pager.setCurrentItem(2, true);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void backHidesTheTaskInputOnHomeAndReturnsHomeFromOtherPages() {
        openLauncher();
        View home = TestSupport.page(launcher, MainActivity.class).getView();
        // Opening the task input and idling a second lets its show animation finish before back is
        // pressed.
        home.findViewById(R.id.task_add_image_view).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        launcher.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, home.findViewById(R.id.task_layout).getVisibility());

        pager.setCurrentItem(2, false);
        // On any page but home, back returns to home at index 1.
        launcher.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
    }
}
