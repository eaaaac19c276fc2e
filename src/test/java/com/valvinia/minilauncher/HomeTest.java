/*
 * Drives the launcher's home page under Robolectric and checks the app grid, the cell settings,
 * drag-and-drop reordering, removal of an uninstalled app, the shortcut intents, the
 * set-as-launcher banner and the one-time tutorial. Each test first seeds preferences or saved
 * apps through TestSupport and then calls openHome, because the page reads them when it is built.
 * The helpers read the grid adapter and the persisted list separately, so a test can compare what
 * is shown with what is stored. The controller, launcher and home fields are replaced on every
 * openHome call and are shared by all helpers.
 */
package com.valvinia.minilauncher;

import static com.valvinia.minilauncher.TestSupport.idle;
import static com.valvinia.minilauncher.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvinia.minilauncher.Activities.AppManagerActivity;
import com.valvinia.minilauncher.Activities.LauncherActivity;
import com.valvinia.minilauncher.Activities.SettingsActivity;
import com.valvinia.minilauncher.Fragments.MainActivity;
import com.valvinia.minilauncher.Utils.AppEntry;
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
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept so a test can drive later lifecycle steps, such as the pause and resume in
     * anUninstalledAppDisappearsOnResume.
     */
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity launcher;
    private View home;

    @Before
    public void setUp() {
        // These two calls run before any test builds an activity, so every launcher created in a
        // test starts from their effect.
        TestSupport.runTasksInline();
        TestSupport.introDone();
    }

    /**
     * setup() takes the activity through create, start and resume. The looper is then idled so
     * posted work finishes before the MainActivity page's view is read. A second call builds a
     * brand-new launcher, and theTutorialShowsOnce relies on that.
     */
    private void openHome() {
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher = controller.get();
        idle();
        home = TestSupport.page(launcher, MainActivity.class).getView();
    }

    private GridView grid() {
        // Looked up on every call from the current home view, so it follows the latest openHome.
        return home.findViewById(R.id.main_apps_grid_view);
    }

    /**
     * Reads through the adapter rather than the laid-out children, so every item counts, not only
     * the ones that are visible.
     */
    private List<String> gridLabels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            labels.add(((AppEntry) grid().getAdapter().getItem(i)).getLabel());
        }
        return labels;
    }

    /**
     * Reads the persisted selection with a fresh Gson, so it reflects what was written to storage
     * and not what the grid holds.
     */
    private List<String> savedLabels() {
        List<String> labels = new ArrayList<>();
        for (AppEntry app : AppManagerActivity.loadSelectedApps(prefs(), new Gson())) {
            labels.add(app.getLabel());
        }
        return labels;
    }

    /**
     * Each call consumes one intent from the shadow's queue of started activities. It yields null
     * if the click started nothing.
     */
    private Intent clickAndGetStarted(int id) {
        home.findViewById(id).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void showsTheSavedAppsAndATapLaunchesOne() {
        TestSupport.saveApps("Mail", "Maps");
        openHome();
        assertEquals(Arrays.asList("Mail", "Maps"), gridLabels());
        // Passing position 1 and id 1 with a freshly inflated cell taps the second saved app,
        // "Maps", so the launch intent must name the Maps component.
        grid().performItemClick(grid().getAdapter().getView(1, null, grid()), 1, 1);
        Intent launch = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"), launch.getComponent());
        // The flag is tested as a bit, so other flags on the intent do not break the check.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void launcherModeFourShowsOnlyTheLastFour() {
        TestSupport.saveApps("A", "B", "C", "D", "E", "F");
        // Mode 4 with six saved apps A to F keeps the last four: C, D, E, F.
        prefs().edit().putInt(LauncherUtils.LAUNCHER_MODE_KEY, 4).commit();
        openHome();
        assertEquals(Arrays.asList("C", "D", "E", "F"), gridLabels());
    }

    @Test
    public void titlesAndIconSizeFollowTheSettings() {
        TestSupport.saveApps("Mail");
        openHome();
        // A null convertView makes the adapter inflate a new cell, so the cell reflects the
        // preferences as they are now. The defaults hide titles and use a 45 dp icon.
        View cell = grid().getAdapter().getView(0, null, grid());
        assertEquals(View.GONE, cell.findViewById(R.id.main_app_text_view).getVisibility());
        assertEquals(LauncherUtils.dpToPx(45, launcher), cell.findViewById(R.id.main_app_image_view).getLayoutParams().width);

        // Title key 1 shows the label. Icon size 0 maps to 25 dp, 2 to 55 dp and -1 hides the
        // icon. The cell is re-inflated after each commit to pick up the change.
        prefs().edit().putInt(LauncherUtils.APP_TITLE_KEY, 1).putInt(LauncherUtils.APP_ICON_SIZE_KEY, 0).commit();
        cell = grid().getAdapter().getView(0, null, grid());
        assertEquals("Mail", ((TextView) cell.findViewById(R.id.main_app_text_view)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.main_app_text_view).getVisibility());
        assertEquals(LauncherUtils.dpToPx(25, launcher), cell.findViewById(R.id.main_app_image_view).getLayoutParams().width);

        prefs().edit().putInt(LauncherUtils.APP_ICON_SIZE_KEY, 2).commit();
        cell = grid().getAdapter().getView(0, null, grid());
        assertEquals(LauncherUtils.dpToPx(55, launcher), cell.findViewById(R.id.main_app_image_view).getLayoutParams().width);

        prefs().edit().putInt(LauncherUtils.APP_ICON_SIZE_KEY, -1).commit();
        cell = grid().getAdapter().getView(0, null, grid());
        assertEquals(View.GONE, cell.findViewById(R.id.main_app_image_view).getVisibility());
    }

    @Test
    public void droppingOneAppOnAnotherSwapsThemAndSavesTheFullList() {
        TestSupport.saveApps("A", "B", "C", "D", "E", "F");
        prefs().edit().putInt(LauncherUtils.LAUNCHER_MODE_KEY, 4).commit();
        openHome();
        // Child indexes count only the four visible apps, so child 0 is C and child 2 is E.
        View dragged = grid().getChildAt(0);
        View target = grid().getChildAt(2);
        // The long click starts the drag. DRAG_STARTED has to reach the grid before the drop,
        // which lands one pixel inside the target's top-left corner.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), dragged, 0, 0);
        DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(target.getLeft() + 1).setY(target.getTop() + 1).setLocalState(dragged).build();
        grid().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(dragged).build());
        grid().dispatchDragEvent(drop);

        // Swapping visible C and E gives E, D, C, F. The saved list keeps the hidden A and B in
        // front, giving A, B, E, D, C, F. The dragged view must be visible again after the drop.
        assertEquals(Arrays.asList("E", "D", "C", "F"), gridLabels());
        assertEquals(Arrays.asList("A", "B", "E", "D", "C", "F"), savedLabels());
        assertEquals(View.VISIBLE, dragged.getVisibility());
    }

    @Test
    public void anUninstalledAppDisappearsOnResume() {
        TestSupport.saveApps("Mail", "Maps");
        openHome();
        // The package is removed after the grid is built, so only the pause and resume can refresh
        // it. Both the grid and the saved list must then lose Mail.
        shadowOf(launcher.getPackageManager()).removePackage("com.example.mail");
        controller.pause().resume();
        assertEquals(Arrays.asList("Maps"), gridLabels());
        assertEquals(1, grid().getCount());
        assertEquals(Arrays.asList("Maps"), savedLabels());
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        openHome();
        assertEquals(SettingsActivity.class.getName(),
                clickAndGetStarted(R.id.launcher_settings_image_view).getComponent().getClassName());
        assertEquals(AppManagerActivity.class.getName(),
                clickAndGetStarted(R.id.select_apps_image_view).getComponent().getClassName());
        // The notification shortcut targets a component by class name, while the phone settings
        // and clock shortcuts are checked by intent action.
        assertEquals("com.android.settings.Settings$NotificationAppListActivity",
                clickAndGetStarted(R.id.notification_options_image_view).getComponent().getClassName());
        assertEquals("android.settings.SETTINGS", clickAndGetStarted(R.id.phone_settings_image_view).getAction());
        assertEquals("android.intent.action.SHOW_ALARMS", clickAndGetStarted(R.id.time_text_clock).getAction());
    }

    @Test
    public void setAsLauncherShowsWhenNotTheDefaultHomeAndOpensHomeSettings() {
        openHome();
        // The banner must be visible. Tapping it must open the system home settings and show
        // set_launch_toast.
        assertEquals(View.VISIBLE, home.findViewById(R.id.frame_layout).getVisibility());
        assertEquals(Settings.ACTION_HOME_SETTINGS, clickAndGetStarted(R.id.set_launcher_text_view).getAction());
        assertEquals(launcher.getString(R.string.set_launch_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTutorialShowsOnce() {
        openHome();
        // Shown dialogs accumulate across the test. One dialog appears on first open, and
        // dismissing it leads to a second after idling. A fresh launcher adds none, so the count
        // stays at 2.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        openHome();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(launcher.isFinishing());
    }
}
