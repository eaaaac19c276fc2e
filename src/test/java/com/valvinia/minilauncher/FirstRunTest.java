/*
 * Robolectric tests of the first-run path. A fresh launcher starts the intro, whose limit picker
 * defaults to 5 within 2 to 10. Continue stores the chosen limit and the default tasks, which the
 * settings screen then reads back, and leads to the app picker, whose add action starts the
 * launcher on its home page without reopening the intro.
 */
package com.valvinia.minilauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.NumberPicker;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.valvinia.minilauncher.Activities.AppManagerActivity;
import com.valvinia.minilauncher.Activities.IntroActivity;
import com.valvinia.minilauncher.Activities.LauncherActivity;
import com.valvinia.minilauncher.Activities.SettingsActivity;
import com.valvinia.minilauncher.Utils.LauncherUtils;
import com.valvinia.minilauncher.Utils.TaskStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void freshStartOpensTheIntroWithItsLimitPickerAndContinueButton() {
        // No preferences are set here, so opening the launcher must start the intro.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        // Builds the intro from the very intent the launcher started.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        NumberPicker picker = intro.findViewById(R.id.all_apps_access_limit_picker);
        assertEquals(5, picker.getValue());
        assertEquals(2, picker.getMinValue());
        assertEquals(10, picker.getMaxValue());
        assertNotNull(intro.findViewById(R.id.button_continue));
    }

    @Test
    public void continueStoresTheLimitAndDefaultTasksOnceThenThePickerLeadsHome() {
        TestSupport.runTasksInline();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((NumberPicker) intro.findViewById(R.id.all_apps_access_limit_picker)).setValue(7);
        // Continue is clicked twice; still finding three default tasks shows they are added only
        // once.
        intro.findViewById(R.id.button_continue).performClick();
        intro.findViewById(R.id.button_continue).performClick();

        assertEquals(7, TestSupport.prefs().getInt(LauncherUtils.DAILY_APP_LIMIT_KEY, 0));
        assertEquals(3, new TaskStore(intro).getList(LauncherUtils.TASKS_KEY).size());
        // A fresh settings screen must show the stored limit of 7 in its own picker.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(7, ((NumberPicker) settings.findViewById(R.id.all_apps_access_limit_picker)).getValue());

        // The first activity the intro started must be the app picker.
        Intent pickerIntent = shadowOf(intro).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        AppManagerActivity picker = Robolectric.buildActivity(AppManagerActivity.class, pickerIntent).setup().get();
        TestSupport.idle();
        ((Toolbar) picker.findViewById(R.id.apps_select_toolbar)).getMenu()
                .performIdentifierAction(R.id.action_add_apps, 0);

        Intent launcherIntent = shadowOf(picker).getNextStartedActivity();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent).setup().get();
        // After the picker's add action the launcher opens on the home page, index 1.
        assertEquals(1, ((ViewPager) launcher.findViewById(R.id.view_pager)).getCurrentItem());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The launcher may start nothing, but whatever it starts must not be the intro again.
        assertNotEquals(IntroActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
