/*
 * Robolectric tests of the app picker: the alphabetical list, search with its toggle and back
 * handling, a selection strip that puts the newest pick first and holds at most eight, strip
 * remove and info buttons, icon rebinding, and saving against leaving. Three fake apps are
 * installed before the picker is built, so its list already holds them when each test starts.
 */
package com.valvinia.minilauncher;

import static com.valvinia.minilauncher.TestSupport.idle;
import static com.valvinia.minilauncher.TestSupport.install;
import static com.valvinia.minilauncher.TestSupport.prefs;
import static com.valvinia.minilauncher.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.minilauncher.Activities.AppManagerActivity;
import com.valvinia.minilauncher.Activities.LauncherActivity;
import com.valvinia.minilauncher.Utils.LauncherUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {
    private AppManagerActivity picker;
    private ListView list;
    private RecyclerView strip;

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        install("com.example.zeta", "zeta mail");
        install("com.example.alpha", "Alpha");
        install("com.example.cam", "Beta Cam");
        // Built after the installs, so the picker's list holds the three fake apps.
        picker = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        idle();
        list = picker.findViewById(R.id.apps_recycler_view);
        strip = picker.findViewById(R.id.added_apps_recycler_view);
    }


    /**
     * Looks the label up in the adapter as it stands now, so after a search only matching rows are
     * found.
     */
    private View row(String label) {
        int position = TestSupport.appLabels(list).indexOf(label);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Idling after the click lets the strip update before anything is asserted.
     */
    private void tap(String label) {
        row(label).findViewById(R.id.app_view).performClick();
        idle();
    }

    private Toolbar toolbar() {
        return picker.findViewById(R.id.apps_select_toolbar);
    }

    @Test
    public void listsLaunchableAppsByLabelWithoutTheLauncher() {
        // Exactly the three installed apps, in label order, with no other entry in the list.
        assertEquals(Arrays.asList("Alpha", "Beta Cam", "zeta mail"), TestSupport.appLabels(list));
    }

    @Test
    public void searchFiltersByLabelIgnoringCase() throws Exception {
        // The search action must reveal the input layout before typing is possible.
        toolbar().getMenu().performIdentifierAction(R.id.action_search, 0);
        TextView search = picker.findViewById(R.id.material_input_edit_text);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.material_text_input_layout).getVisibility());
        search.setText("CAM");
        TestSupport.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Beta Cam"), TestSupport.appLabels(list));
    }

    @Test
    public void tapsToggleSelectionNewestFirstUpToEight() {
        // Picking Alpha then zeta gives the strip ["zeta mail", "Alpha"]; picking Alpha again
        // removes it.
        tap("Alpha");
        tap("zeta mail");
        assertEquals(Arrays.asList("zeta mail", "Alpha"), texts(strip, R.id.selected_text_view));
        tap("Alpha");
        assertEquals(Arrays.asList("zeta mail"), texts(strip, R.id.selected_text_view));

        for (int i = 0; i < 7; i++) {
            install("com.example.more" + i, "More " + i);
        }
        // A fresh picker starts with an empty strip, so seven new apps plus Alpha fill all eight
        // slots and Beta Cam is refused with the max_apps toast.
        picker = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        idle();
        list = picker.findViewById(R.id.apps_recycler_view);
        strip = picker.findViewById(R.id.added_apps_recycler_view);
        for (int i = 0; i < 7; i++) {
            tap("More " + i);
        }
        tap("Alpha");
        tap("Beta Cam");
        assertEquals(8, strip.getAdapter().getItemCount());
        assertEquals(picker.getString(R.string.max_apps), ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha", texts(strip, R.id.selected_text_view).get(0));
        assertFalse(texts(strip, R.id.selected_text_view).contains("Beta Cam"));
    }

    @Test
    public void stripRemoveDeselectsAndInfoOpensTheAppDetails() {
        tap("Alpha");
        // The remove icon on the only strip item must deselect it, leaving the strip empty.
        strip.getChildAt(0).findViewById(R.id.remove_image_view).performClick();
        idle();
        assertEquals(0, strip.getAdapter().getItemCount());

        // The info icon on a list row opens the system details screen for that row's package.
        row("Beta Cam").findViewById(R.id.app_info_image_view).performClick();
        Intent details = shadowOf(picker).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.cam", details.getDataString());
    }

    @Test
    public void aReboundStripRowShowsNoOldIconUntilItsOwnLoads() {
        tap("Alpha");
        tap("Beta Cam");
        RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(0);
        ImageView icon = holder.itemView.findViewById(R.id.selected_image_view);
        assertNotNull(icon.getDrawable());
        // Holding the queued icon loads shows that rebinding the holder to another position clears
        // the old icon at once; running the held tasks and idling then sets the new one.
        List<Runnable> held = TestSupport.holdTasks();
        strip.getAdapter().bindViewHolder(holder, 1);
        assertNull(icon.getDrawable());
        held.forEach(Runnable::run);
        idle();
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void addAppsSavesTheSelectionAndStartsTheLauncher() {
        tap("Alpha");
        // Add apps must store the selected package under SELECTED_APPS_KEY and start the launcher
        // with exactly NEW_TASK and CLEAR_TASK as flags.
        toolbar().getMenu().performIdentifierAction(R.id.action_add_apps, 0);
        assertTrue(prefs().getString(LauncherUtils.SELECTED_APPS_KEY, "").contains("com.example.alpha"));
        Intent launcher = shadowOf(picker).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.getFlags());
    }

    @Test
    public void navigationLeavesWithoutSaving() {
        tap("Alpha");
        // The navigation button is the toolbar's ImageButton child, so every such child is
        // clicked.
        for (int i = 0; i < toolbar().getChildCount(); i++) {
            if (toolbar().getChildAt(i) instanceof ImageButton) {
                toolbar().getChildAt(i).performClick();
            }
        }
        assertTrue(picker.isFinishing());
        // Null means nothing was written under the key, so the tapped selection was dropped.
        assertNull(prefs().getString(LauncherUtils.SELECTED_APPS_KEY, null));
    }

    @Test
    public void backWhileSearchingClearsAndHidesTheSearch() {
        toolbar().getMenu().performIdentifierAction(R.id.action_search, 0);
        TextView search = picker.findViewById(R.id.material_input_edit_text);
        search.setText("al");
        // Back with search open must clear the text and hide the input without finishing the
        // picker.
        picker.onBackPressed();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.material_text_input_layout).getVisibility());
        assertFalse(picker.isFinishing());
    }
}
