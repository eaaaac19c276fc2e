/*
 * Exercises the settings screen by driving each switch, picker and row, then reading the stored
 * preference back and, where it matters, building a fresh launcher to see the home page follow.
 * Pro features depend on a purchase flow whose outcome is fixed by
 * BillingClient.setPurchaseAnswerForTest. Tests call buy(true) first to unlock them, and tearDown
 * sets the answer back to false. setUp opens a SettingsActivity before each test; some tests open
 * another, which replaces the settings field. The -99 default used by stored marks keys that were
 * never written, which keeps them apart from 0, a value the screen does store.
 */
package com.valvinia.minilauncher;

import static com.valvinia.minilauncher.TestSupport.idle;
import static com.valvinia.minilauncher.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.valvinia.minilauncher.Activities.AboutDeveloperActivity;
import com.valvinia.minilauncher.Activities.LauncherActivity;
import com.valvinia.minilauncher.Activities.SettingsActivity;
import com.valvinia.minilauncher.Fragments.AppListActivity;
import com.valvinia.minilauncher.Fragments.MainActivity;
import com.valvinia.minilauncher.Fragments.PurchaseDialogFragment;
import com.valvinia.minilauncher.Utils.LauncherUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingsActivity settings;

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        TestSupport.introDone();
        openSettings();
    }

    @After
    public void tearDown() {
        // The answer is set on the class, not an instance, so resetting it here keeps a paid
        // answer from reaching the next test.
        BillingClient.setPurchaseAnswerForTest(false);
    }

    private void openSettings() {
        // Idling afterwards lets work posted during creation finish before assertions read the
        // views.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
    }

    private Switch switchOf(int id) {
        return settings.findViewById(id);
    }

    private int stored(String key) {
        // -99 keeps "never written" apart from the stored value 0, which the titles switch writes
        // when turned off.
        return prefs().getInt(key, -99);
    }

    private View home() {
        // Builds a whole new launcher on every call, so the home page re-reads the preferences as
        // they stand at that moment.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        return TestSupport.page(launcher, MainActivity.class).getView();
    }

    private PurchaseDialogFragment purchaseDialog() {
        // Idling first commits any pending fragment transaction, so the dialog fragment tagged
        // "dialog" can be found.
        idle();
        return (PurchaseDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private boolean dialogShowing() {
        idle();
        return settings.isPurchaseDialogShowing();
    }

    private void buy(boolean paid) {
        // The answer must be set before the buy button is clicked. The final idle lets the
        // purchase result update the screen before the caller asserts.
        BillingClient.setPurchaseAnswerForTest(paid);
        settings.findViewById(R.id.buy_pro_layout).performClick();
        purchaseDialog().getView().findViewById(R.id.buy_button).performClick();
        idle();
    }

    /** Opens a colour picker from its selector, selects swatch index and confirms. */
    private void pickColour(int selector, int index) {
        settings.findViewById(selector).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The swatches are found by searching the dialog's decor view depth-first for the first
        // GridLayout.
        GridLayout swatches = find(picker.getWindow().getDecorView(), GridLayout.class);
        swatches.getChildAt(index).performClick();
        // Only the positive button applies the selected swatch, so the idle afterwards lets any
        // resulting dialog or toast appear.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private int swatchColour(int index) {
        // Twelve hues spaced 30 degrees apart at full saturation and value. Index 4 gives hue 360
        // * 4 / 12 = 120.
        return Color.HSVToColor(new float[]{360f * index / 12, 1f, 1f});
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Pre-order search that returns the root itself when it matches, descends only into
        // ViewGroups, and yields null when nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tapRecommendedPair(int position) {
        RecyclerView pairs = settings.findViewById(R.id.recommended_colors_recycler_view);
        // The position indexes laid-out children of the recycler, so only rows already bound on
        // screen can be tapped.
        pairs.getChildAt(position).findViewById(R.id.rec_layout).performClick();
    }

    @Test
    public void theRecommendedPairsReachTheListOnlyWhenTheAdapterIsTold() {
        // The background work is held while the screen opens. Running it by hand still leaves the
        // adapter empty, and only the idle that follows brings the count to 12.
        List<Runnable> held = TestSupport.holdTasks();
        openSettings();
        RecyclerView pairs = settings.findViewById(R.id.recommended_colors_recycler_view);
        held.forEach(Runnable::run);
        assertEquals(0, pairs.getAdapter().getItemCount());
        idle();
        assertEquals(12, pairs.getAdapter().getItemCount());
    }

    @Test
    public void titlesAndLauncherModeSwitchesStoreTheirValuesAndTheHomeGridFollows() {
        // Titles on stores 1. Launcher mode on stores 4 and off stores 8. The mode is switched
        // back on before the home grid is checked.
        switchOf(R.id.app_titles_switch).setChecked(true);
        switchOf(R.id.launcher_mode_switch).setChecked(true);
        assertEquals(1, stored(LauncherUtils.APP_TITLE_KEY));
        assertEquals(4, stored(LauncherUtils.LAUNCHER_MODE_KEY));
        switchOf(R.id.launcher_mode_switch).setChecked(false);
        assertEquals(8, stored(LauncherUtils.LAUNCHER_MODE_KEY));
        switchOf(R.id.launcher_mode_switch).setChecked(true);

        // Apps are saved after the switches but before home() builds the launcher. Mode 4 with A
        // to E shows the last four, B to E, so the first cell is B with its title visible.
        TestSupport.saveApps("A", "B", "C", "D", "E");
        android.widget.GridView apps = home().findViewById(R.id.main_apps_grid_view);
        assertEquals(4, apps.getAdapter().getCount());
        View cell = apps.getAdapter().getView(0, null, apps);
        assertEquals("B", ((TextView) cell.findViewById(R.id.main_app_text_view)).getText().toString());

        switchOf(R.id.app_titles_switch).setChecked(false);
        assertEquals(0, stored(LauncherUtils.APP_TITLE_KEY));
    }

    @Test
    public void hidingIconsForcesTitlesOnAndTitlesOffShowsIconsAgain() {
        // Hiding icons stores size -1 and turns titles on, so no cell ends up blank. Turning
        // titles off then unchecks icon mode and restores size 1.
        switchOf(R.id.launcher_icon_mode_switch).setChecked(true);
        assertEquals(-1, stored(LauncherUtils.APP_ICON_SIZE_KEY));
        assertTrue(switchOf(R.id.app_titles_switch).isChecked());
        assertEquals(1, stored(LauncherUtils.APP_TITLE_KEY));

        switchOf(R.id.app_titles_switch).setChecked(false);
        assertFalse(switchOf(R.id.launcher_icon_mode_switch).isChecked());
        assertEquals(1, stored(LauncherUtils.APP_ICON_SIZE_KEY));
    }

    @Test
    public void iconSizeRowOpensTheSizeDialogOrTheSnackbarWhileIconsAreHidden() {
        settings.findViewById(R.id.app_icon_size_layout).performClick();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three sizes are listed. Clicking position 2 stores 2 and sets the row's label to
        // large_title.
        assertEquals(3, sizes.getListView().getAdapter().getCount());
        sizes.getListView().performItemClick(null, 2, 2);
        assertEquals(2, stored(LauncherUtils.APP_ICON_SIZE_KEY));
        assertEquals(settings.getString(R.string.large_title),
                ((TextView) settings.findViewById(R.id.app_icon_size_text)).getText().toString());

        // With icons hidden, the row opens no new dialog, so the latest dialog is still the size
        // dialog, and a snackbar shows enable_icons instead.
        switchOf(R.id.launcher_icon_mode_switch).setChecked(true);
        settings.findViewById(R.id.app_icon_size_layout).performClick();
        idle();
        assertEquals(sizes, ShadowDialog.getLatestDialog());
        TextView snackbarText = settings.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(settings.getString(R.string.enable_icons), snackbarText.getText().toString());
    }

    @Test
    public void theLimitPickerStoresTheLimitTheAllAppsPageUses() {
        NumberPicker picker = settings.findViewById(R.id.all_apps_access_limit_picker);
        // setValue does not notify the listener, so the listener is invoked directly with old
        // value 5 and new value 9.
        picker.setValue(9);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 5, 9);
        assertEquals(9, stored(LauncherUtils.DAILY_APP_LIMIT_KEY));

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) launcher.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        idle();
        assertNotNull(TestSupport.page(launcher, AppListActivity.class));
        assertEquals(9, stored(LauncherUtils.REMAINING_LAUNCHES_KEY));
    }

    @Test
    public void rowsOpenHomeSettingsAboutAndFeedbackAndBackStartsTheLauncher() {
        settings.findViewById(R.id.change_launcher_linear_layout).performClick();
        // Each row click queues one started intent, and the intents are read back in click order.
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        settings.findViewById(R.id.about_dev_layout).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        // The intent from the about row is used to build the about screen, which must show
        // "Version 1.0".
        AboutDeveloperActivity aboutScreen = Robolectric.buildActivity(AboutDeveloperActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) aboutScreen.findViewById(R.id.version_text_view)).getText().toString());

        settings.findViewById(R.id.feed_back_text_view).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        assertTrue(mail.getData().getQuery().contains("subject=" + settings.getString(R.string.feed_back_title)));
        // With activity checking on, starting an intent that nothing resolves fails. The second
        // feedback tap must then show the email toast instead of opening mail.
        shadowOf(TestSupport.app()).checkActivities(true);
        settings.findViewById(R.id.feed_back_text_view).performClick();
        assertEquals(settings.getString(R.string.email), ShadowToast.getTextOfLatestToast());
        shadowOf(TestSupport.app()).checkActivities(false);

        settings.onBackPressed();
        Intent launcher = shadowOf(settings).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // The flags are compared for equality, so no other flag may be set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.getFlags());
    }

    @Test
    public void unpaidProSwitchesFlipBackStoreNothingAndOpenThePurchaseDialog() {
        // Each unpaid pro switch snaps back off and opens the purchase dialog. The dialog is
        // dismissed and idled away before the next switch, so dialogShowing reflects only that
        // switch.
        for (int id : new int[]{R.id.show_seconds_switch, R.id.time_format_switch, R.id.tasks_notify_switch}) {
            switchOf(id).setChecked(true);
            assertFalse(switchOf(id).isChecked());
            assertTrue(dialogShowing());
            settings.dismissPurchaseDialog();
            idle();
        }
        assertEquals(-99, stored(LauncherUtils.SHOW_SECONDS_KEY));
        assertEquals(-99, stored(LauncherUtils.TIME_FORMAT_KEY));
        assertEquals(-99, stored(LauncherUtils.TASKS_NOTIFY_KEY));
    }

    @Test
    public void unpaidColoursOpenThePurchaseDialogAndStoreNothing() {
        // Neither a picked swatch nor a recommended pair may be stored while unpaid. Each of them
        // opens the purchase dialog instead.
        pickColour(R.id.background_color_selector_view, 3);
        assertTrue(dialogShowing());
        settings.dismissPurchaseDialog();
        idle();
        tapRecommendedPair(1);
        assertTrue(dialogShowing());
        assertEquals(-99, stored(LauncherUtils.BACKGROUND_COLOR_KEY));
        assertEquals(-99, stored(LauncherUtils.TEXT_COLOR_KEY));
    }

    private int recordedPurchases() {
        // Counts the rows in the purchases table through the activity's own database.
        // Try-with-resources closes the cursor even if counting fails.
        try (Cursor rows = settings.getAppDatabase().getReadableDatabase()
                .rawQuery("SELECT sku FROM purchases", null)) {
            return rows.getCount();
        }
    }

    @Test
    public void anUnpaidPurchaseRecordsNothingAndAPaidOneIsRecorded() {
        // A declined purchase leaves status not_purchased, hides the progress bar, closes the
        // dialog and records nothing. A paid one adds exactly one row and stores 1.
        buy(false);
        TextView status = settings.findViewById(R.id.purchase_status_text_view);
        assertEquals(settings.getString(R.string.not_purchased), status.getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.pro_progress_bar).getVisibility());
        assertFalse(dialogShowing());
        assertEquals(0, recordedPurchases());
        assertEquals(-99, stored(LauncherUtils.PURCHASED_KEY));

        buy(true);
        assertEquals(settings.getString(R.string.purchased), status.getText().toString());
        assertEquals(1, recordedPurchases());
        assertEquals(1, stored(LauncherUtils.PURCHASED_KEY));
    }

    @Test
    public void paidSwitchesStoreTheirValuesAndTheClockFollows() {
        buy(true);
        // After paying, the switches store 1. A fresh home then shows seconds in the 12-hour
        // format, and after the format switch in the 24-hour format as well.
        switchOf(R.id.show_seconds_switch).setChecked(true);
        switchOf(R.id.tasks_notify_switch).setChecked(true);
        assertEquals(1, stored(LauncherUtils.SHOW_SECONDS_KEY));
        assertEquals(1, stored(LauncherUtils.TASKS_NOTIFY_KEY));
        TextClock clock = home().findViewById(R.id.time_text_clock);
        assertEquals("hh:mm:ss", clock.getFormat12Hour().toString());

        switchOf(R.id.time_format_switch).setChecked(true);
        assertEquals(1, stored(LauncherUtils.TIME_FORMAT_KEY));
        clock = home().findViewById(R.id.time_text_clock);
        assertEquals("k:mm:ss", clock.getFormat24Hour().toString());
    }

    @Test
    public void paidColoursAreStoredAndPaintTheLauncherUnlessBothWouldMatch() {
        buy(true);
        // The text colour is refused with color_same_warning when it equals the stored background,
        // swatch 4, so nothing is stored until swatch 0 is chosen.
        pickColour(R.id.background_color_selector_view, 4);
        assertEquals(swatchColour(4), stored(LauncherUtils.BACKGROUND_COLOR_KEY));
        pickColour(R.id.text_color_selector_view, 4);
        assertEquals(settings.getString(R.string.color_same_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(-99, stored(LauncherUtils.TEXT_COLOR_KEY));
        pickColour(R.id.text_color_selector_view, 0);
        assertEquals(swatchColour(0), stored(LauncherUtils.TEXT_COLOR_KEY));

        View home = home();
        // Both the page background and the activity-level launcher_background carry the background
        // colour, and the task text uses the text colour.
        assertEquals(swatchColour(4), ((ColorDrawable) home.findViewById(R.id.background).getBackground()).getColor());
        assertEquals(swatchColour(4),
                ((ColorDrawable) home.getRootView().findViewById(R.id.launcher_background).getBackground()).getColor());
        assertEquals(swatchColour(0), ((TextView) home.findViewById(R.id.today_task_text_view)).getCurrentTextColor());

        // A paid recommended pair overwrites both picked colours at once, with black for the
        // background and white for the text.
        tapRecommendedPair(0);
        assertEquals(settings.getColor(R.color.black), stored(LauncherUtils.BACKGROUND_COLOR_KEY));
        assertEquals(settings.getColor(R.color.white), stored(LauncherUtils.TEXT_COLOR_KEY));
    }
}
