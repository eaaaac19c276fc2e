/*
 * Settings screen for the launcher: it reads options from the default SharedPreferences, shows
 * them in switches, a number picker and color swatches, and writes each change back at once.
 * onCreate loads the stored values and sets up the picker, then posts initViews, which fills the
 * other views and attaches listeners last, so restoring the initial switch states saves nothing.
 * Some actions depend on a stored purchase flag read by isPurchased; without it they open a
 * PurchaseDialogFragment, and setPurchased records the flag and updates the status row. A
 * background task fills the recommended color pairs, and tapping a pair stores both of its colors.
 */
package com.valvinia.minilauncher.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvinia.minilauncher.Fragments.PurchaseDialogFragment;
import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.data.AppDatabase;
import com.valvinia.minilauncher.data.DatabaseProvider;
import com.valvinia.minilauncher.Utils.ColorPair;
import com.valvinia.minilauncher.Utils.LauncherUtils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and checked-change listener, dispatching by view id, and as
 * DatabaseProvider hands out the AppDatabase it creates in onCreate and destroys in onDestroy.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DatabaseProvider {

    @BindView(R.id.background_color_selector_view)
    View BackgroundColorSelectorView;
    @BindView(R.id.text_color_selector_view)
    View TextColorSelectorView;
    @BindView(R.id.recommended_colors_recycler_view)
    RecyclerView RecommendedColorsRecyclerView;
    @BindView(R.id.app_icon_size_layout)
    LinearLayout AppIconSizeLayout;
    @BindView(R.id.change_launcher_linear_layout)
    LinearLayout ChangeLauncherLinearLayout;
    @BindView(R.id.about_dev_layout)
    LinearLayout AboutDevLayout;
    @BindView(R.id.app_titles_switch)
    Switch AppTitleSwitch;
    @BindView(R.id.launcher_icon_mode_switch)
    Switch launcherIconSwitch;
    @BindView(R.id.launcher_mode_switch)
    Switch LauncherModeSwitch;
    @BindView(R.id.time_format_switch)
    Switch timeFormatSwitch;
    @BindView(R.id.tasks_notify_switch)
    Switch tasksNotifySwitch;
    @BindView(R.id.show_seconds_switch)
    Switch ShowSecondsSwitch;
    @BindView(R.id.pro_progress_bar)
    SpinKitView proProgressBar;
    @BindView(R.id.buy_pro_layout)
    LinearLayout proLinearLayout;
    @BindView(R.id.feed_back_text_view)
    LinearLayout feedBackTextView;
    @BindView(R.id.purchase_status_text_view)
    TextView purchaseStatusTextView;
    @BindView(R.id.app_icon_size_text)
    TextView AppIconSizeTextView;
    @BindView(R.id.all_apps_access_limit_picker)
    NumberPicker numberPicker;

    @BindView(R.id.linear_layout)
    View nestedScrollView;

    /**
     * Values cached from preferences in onCreate; most are read only by initViews, while
     * appIconSize is also changed by the icon switch and checked when the icon size row is tapped.
     */
    private int appTitleEnabled;
    private int appIconSize;
    private int tasksNotify;
    private ArrayList<ColorPair> colorList;
    private RecommendedColorsAdapter colorsAdapter;
    private AppDatabase appDatabase;
    private SharedPreferences preferences;
    private int backgroundColor;
    private int textColor;
    private int showSeconds;
    private int timeFormat;
    private int launcherMode;
    /**
     * One instance reused for every showing; after recreation it is recovered from the fragment
     * manager by its tag.
     */
    private PurchaseDialogFragment purchaseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        ButterKnife.bind(this);
        // On recreation the fragment manager may still hold the dialog added under the "dialog"
        // tag; picking it up lets isPurchaseDialogShowing see it, so showPurchaseDialog does not
        // add a second copy.
        if (savedInstanceState != null) {
            purchaseDialog = (PurchaseDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("dialog");
        }
        appDatabase = new AppDatabase(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults when nothing is stored: white background, black text, titles off, icon size 1
        // (medium), seconds off, launcher mode 8, time format 0, task notifications off, daily
        // limit 5.
        backgroundColor = preferences.getInt(LauncherUtils.BACKGROUND_COLOR_KEY, getResources().getColor(R.color.white));
        textColor = preferences.getInt(LauncherUtils.TEXT_COLOR_KEY, getResources().getColor(R.color.black));
        appTitleEnabled = preferences.getInt(LauncherUtils.APP_TITLE_KEY, 0);
        appIconSize = preferences.getInt(LauncherUtils.APP_ICON_SIZE_KEY, 1);
        showSeconds = preferences.getInt(LauncherUtils.SHOW_SECONDS_KEY, 0);
        launcherMode = preferences.getInt(LauncherUtils.LAUNCHER_MODE_KEY, 8);
        timeFormat = preferences.getInt(LauncherUtils.TIME_FORMAT_KEY, 0);
        tasksNotify = preferences.getInt(LauncherUtils.TASKS_NOTIFY_KEY, 0);
        int pickerValue = preferences.getInt(LauncherUtils.DAILY_APP_LIMIT_KEY, 5);
        Handler handler = new Handler();
        // initViews runs on the main thread about 20 ms after onCreate rather than inside it; the
        // picker below is set up right away.
        handler.postDelayed(this::initViews, 20);
        Log.i("INITIAL_VALUE", pickerValue + "");
        // Range 2 to 10 without wrap-around, and setValue keeps the shown value inside that range;
        // the listener is attached after setValue, so the initial value is not written back.
        numberPicker.setMinValue(2);
        numberPicker.setMaxValue(10);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setValue(pickerValue);
        numberPicker.setOnValueChangedListener(this::onPickerValueChanged);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database this activity created, so callers of getAppDatabase must not use
        // it after this point.
        appDatabase.destroy();
    }

    @Override
    public AppDatabase getAppDatabase() {
        return appDatabase;
    }

    public void dismissPurchaseDialog() {
        // Does nothing when the dialog was never created or is not currently added.
        if (isPurchaseDialogShowing()) {
            purchaseDialog.dismiss();
        }
    }

    private void initViews() {

        BackgroundColorSelectorView.setBackgroundColor(backgroundColor);
        TextColorSelectorView.setBackgroundColor(textColor);
        // The list starts empty and the adapter keeps this same instance, so ColorLoaderTask can
        // fill it later and the item count grows with it.
        colorList = new ArrayList<>();
        colorsAdapter = new RecommendedColorsAdapter(colorList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecommendedColorsRecyclerView.setLayoutManager(linearLayoutManager);
        RecommendedColorsRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Spacing of 8 dp converted to pixels for the single horizontal row.
        RecommendedColorsRecyclerView.addItemDecoration(new LauncherUtils.GridSpacingItemDecoration(1,
                LauncherUtils.dpToPx(8, this), true));
        RecommendedColorsRecyclerView.setAdapter(colorsAdapter);
        new ColorLoaderTask(colorList, colorsAdapter, this).execute();
        updateAppIconSizeText(appIconSize);
        // Each stored int maps to a switch state, and a value outside the listed cases leaves the
        // switch as the layout sets it; launcher mode is inverted, with 4 checking the switch and
        // 8 unchecking it.
        switch (appTitleEnabled) {
            case 0:
                AppTitleSwitch.setChecked(false);
                break;
            case 1:
                AppTitleSwitch.setChecked(true);
                break;
        }
        switch (showSeconds) {
            case 0:
                ShowSecondsSwitch.setChecked(false);
                break;
            case 1:
                ShowSecondsSwitch.setChecked(true);
                break;
        }
        switch (launcherMode) {
            case 4:
                LauncherModeSwitch.setChecked(true);
                break;
            case 8:
                LauncherModeSwitch.setChecked(false);
                break;
        }
        switch (timeFormat) {
            case 0:
                timeFormatSwitch.setChecked(false);
                break;
            case 1:
                timeFormatSwitch.setChecked(true);
                break;
        }
        switch (tasksNotify) {
            case 0:
                tasksNotifySwitch.setChecked(false);
                break;
            case 1:
                tasksNotifySwitch.setChecked(true);
                break;
        }
        // Listeners are attached only after every setChecked above, including the one inside
        // updateAppIconSizeText, so restoring states does not run onCheckedChanged and rewrite
        // preferences.
        BackgroundColorSelectorView.setOnClickListener(this);
        TextColorSelectorView.setOnClickListener(this);
        AppIconSizeLayout.setOnClickListener(this);
        ChangeLauncherLinearLayout.setOnClickListener(this);
        AboutDevLayout.setOnClickListener(this);
        proLinearLayout.setOnClickListener(this);
        feedBackTextView.setOnClickListener(this);
        AppTitleSwitch.setOnCheckedChangeListener(this);
        LauncherModeSwitch.setOnCheckedChangeListener(this);
        ShowSecondsSwitch.setOnCheckedChangeListener(this);
        timeFormatSwitch.setOnCheckedChangeListener(this);
        launcherIconSwitch.setOnCheckedChangeListener(this);
        tasksNotifySwitch.setOnCheckedChangeListener(this);
    }

    @SuppressLint("ApplySharedPref")
    public void setPurchased(Boolean isPurchased) {
        if (isPurchased) {
            preferences.edit().putInt(LauncherUtils.PURCHASED_KEY, 1).commit();
            if (proLinearLayout != null)
                proLinearLayout.setOnClickListener(null);
        } else {
            if (proLinearLayout != null)
                proLinearLayout.setOnClickListener(this);
        }
        updatePurchaseStatus(isPurchased);
    }

    public void showPurchaseDialog() {
        // The dialog is created on first use and reused; removing and adding it in one transaction
        // under the "dialog" tag shows it as a single copy, and nothing happens while it is
        // already added.
        Log.d("SettingsActivity", "Purchase button clicked.");
        if (purchaseDialog == null) {
            purchaseDialog = new PurchaseDialogFragment();
        }
        if (!isPurchaseDialogShowing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(purchaseDialog);
            ft.add(purchaseDialog, "dialog");
            ft.commit();
        }
    }

    public boolean isPurchaseDialogShowing() {
        // Reads Fragment.isAdded, so a dialog that was created but later dismissed counts as not
        // showing.
        return purchaseDialog != null && purchaseDialog.isAdded();
    }

    @Override
    public void onBackPressed() {
        // While the dialog is up, default back handling applies; otherwise back starts
        // LauncherActivity in a fresh task, clearing this activity and everything else in the
        // task, with a fade transition.
        if (isPurchaseDialogShowing()) {
            super.onBackPressed();
        } else {
            Intent launcherActivity = new Intent(this, LauncherActivity.class);
            launcherActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launcherActivity);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.app_titles_switch:
                if (isChecked) {
                    saveIntPreference(LauncherUtils.APP_TITLE_KEY, 1);
                } else {
                    if (launcherIconSwitch.isChecked())
                        launcherIconSwitch.setChecked(false);
                    saveIntPreference(LauncherUtils.APP_TITLE_KEY, 0);
                }
                return;
            case R.id.launcher_icon_mode_switch:
                if (isChecked) {
                    if (!AppTitleSwitch.isChecked())
                        AppTitleSwitch.setChecked(true);
                    saveIntPreference(LauncherUtils.APP_ICON_SIZE_KEY, -1);
                    appIconSize = -1;
                    updateAppIconSizeText(appIconSize);
                    return;
                } else {
                    saveIntPreference(LauncherUtils.APP_ICON_SIZE_KEY, 1);
                    appIconSize = 1;
                    updateAppIconSizeText(appIconSize);
                    return;
                }
            case R.id.launcher_mode_switch:
                if (isChecked) {
                    saveIntPreference(LauncherUtils.LAUNCHER_MODE_KEY, 4);
                } else {
                    saveIntPreference(LauncherUtils.LAUNCHER_MODE_KEY, 8);
                }
                return;
            default:
                // Without the purchase flag, switching on is undone at once and the dialog opens;
                // the undo re-enters this method with isChecked false, lands here again and does
                // nothing, and switching off likewise stores nothing.
                if (!isPurchased()) {
                    if (isChecked) {
                        buttonView.setChecked(false);
                        showPurchaseDialog();
                        Log.i("SettingsActivity", "PURCHASED_BUTTON_CLICKED");
                    }
                } else {
                    // With the flag set, seconds, time format and task notifications each store 1
                    // when on and 0 when off.
                    switch (buttonView.getId()) {
                        case R.id.show_seconds_switch:
                            if (isChecked) {
                                saveIntPreference(LauncherUtils.SHOW_SECONDS_KEY, 1);
                            } else {
                                saveIntPreference(LauncherUtils.SHOW_SECONDS_KEY, 0);
                            }
                            return;
                        case R.id.time_format_switch:
                            if (isChecked) {
                                saveIntPreference(LauncherUtils.TIME_FORMAT_KEY, 1);
                            } else {
                                saveIntPreference(LauncherUtils.TIME_FORMAT_KEY, 0);
                            }
                            return;
                        case R.id.tasks_notify_switch:
                            if (isChecked) {
                                saveIntPreference(LauncherUtils.TASKS_NOTIFY_KEY, 1);
                            } else {
                                saveIntPreference(LauncherUtils.TASKS_NOTIFY_KEY, 0);
                            }
                            return;
                    }
                }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Both color pickers use the same flower wheel with density 12 and no sliders; the
            // Select button goes to a handler that checks purchase and the color clash rule, and
            // Cancel only closes the dialog.
            case R.id.text_color_selector_view:
                ColorPickerDialogBuilder textColorPickerDialog = ColorPickerDialogBuilder.with(SettingsActivity.this, R.style.AlertDialogStyle)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .noSliders()
                        .setPositiveButton("Select", this::onTextColorSelected)
                        .setNegativeButton("Cancel", SettingsActivity::dismissTextColorDialog);
                textColorPickerDialog.build().show();
                return;
            case R.id.background_color_selector_view:
                ColorPickerDialogBuilder backgroundColorPickerDialog = ColorPickerDialogBuilder.with(SettingsActivity.this, R.style.AlertDialogStyle)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .noSliders()
                        .setPositiveButton("Select", this::onBackgroundColorSelected)
                        .setNegativeButton("Cancel", SettingsActivity::dismissBackgroundColorDialog);
                backgroundColorPickerDialog.build().show();
                return;
            case R.id.about_dev_layout:
                intent = new Intent(SettingsActivity.this, AboutDeveloperActivity.class);
                startActivity(intent);
                return;
            case R.id.change_launcher_linear_layout:
                intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                startActivity(intent);
                return;
            case R.id.app_icon_size_layout:
                // Size -1 means icons are hidden, so instead of the size dialog a snackbar asks to
                // enable icons first, and its OK action only dismisses it.
                if (appIconSize == -1) {
                    Snackbar snackbar = Snackbar.make(nestedScrollView,
                            getString(R.string.enable_icons), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.ok), view -> dismissSnackbar(snackbar, view)).show();
                } else {
                    createAppIconSizeDialog().show();
                }
                return;
            case R.id.buy_pro_layout:
                showPurchaseDialog();
                return;
            case R.id.feed_back_text_view:
                // Builds a mailto URI with an empty cc and body and the URL-encoded feedback title
                // as subject; ACTION_SENDTO with that data is handled by email apps, and when none
                // is installed a toast is shown instead of letting the exception escape.
                String uriText =
                        "mailto:" + "support@mail.example" +
                                "?cc=" + "" +
                                "&subject=" + Uri.encode(getString(R.string.feed_back_title)) +
                                "&body=" + Uri.encode("");
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse(uriText));
                try {
                    startActivity(sendIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, getResources().getString(R.string.email), Toast.LENGTH_LONG).show();
                }
        }
    }

    private static void dismissSnackbar(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    @SuppressLint("ApplySharedPref")
    private void saveIntPreference(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    // The text color must differ from the stored background color.
    private void onTextColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        // Without the purchase flag the chosen color is dropped and the dialog opens. Example:
        // with the background stored as white, picking white shows the warning and keeps the old
        // text color.
        if (isPurchased()) {
            // Compares against the stored background, with the same white default as onCreate, not
            // the cached backgroundColor field.
            if (preferences.getInt(LauncherUtils.BACKGROUND_COLOR_KEY,
                    getResources().getColor(R.color.white)) != selectedColor) {
                TextColorSelectorView.setBackgroundColor(selectedColor);
                saveIntPreference(LauncherUtils.TEXT_COLOR_KEY, selectedColor);
            } else
                Toast.makeText(this, getResources().getString(R.string.color_same_warning), Toast.LENGTH_SHORT).show();
        } else {
            showPurchaseDialog();
        }
    }

    // The background color must differ from the stored text color.
    private void onBackgroundColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        if (isPurchased()) {
            // Mirrors onTextColorSelected, comparing against the stored text color with the black
            // default.
            if (preferences.getInt(LauncherUtils.TEXT_COLOR_KEY,
                    getResources().getColor(R.color.black)) != selectedColor) {
                BackgroundColorSelectorView.setBackgroundColor(selectedColor);
                saveIntPreference(LauncherUtils.BACKGROUND_COLOR_KEY, selectedColor);
            } else
                Toast.makeText(this, getResources().getString(R.string.color_same_warning), Toast.LENGTH_SHORT).show();
        } else {
            showPurchaseDialog();
        }
    }

    /**
     * Both cancel handlers only close their dialog; nothing is stored.
     */
    private static void dismissBackgroundColorDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissTextColorDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Hides the loading spinner and shows the purchased or not-purchased text, skipping any view
     * that is null.
     */
    private void updatePurchaseStatus(Boolean purchased) {
        if (proProgressBar != null) {
            proProgressBar.setVisibility(View.GONE);
        }
        if (purchaseStatusTextView != null) {
            if (purchased) {
                purchaseStatusTextView.setText(getResources().getString(R.string.purchased));
            } else {
                purchaseStatusTextView.setText(getResources().getString(R.string.not_purchased));
            }
        }
    }

    /**
     * updates app icon size text when value is changed
     *
     * @param value ranges from -1 to 2
     *              -1:hidden
     *              0:small
     *              1:medium
     *              2:large
     */
    private void updateAppIconSizeText(int value) {
        switch (value) {
            case 0:
                AppIconSizeTextView.setText(R.string.small_title);
                break;
            case 1:
                AppIconSizeTextView.setText(R.string.medium_title);
                break;
            case 2:
                AppIconSizeTextView.setText(R.string.large_title);
                break;
            // The hidden case also checks the icon switch to match the stored -1; from initViews
            // this runs before listeners are attached, and from the icon switch it is already
            // checked, so no callback fires. Values outside -1 to 2 change nothing.
            case -1:
                AppIconSizeTextView.setText(R.string.hidden);
                launcherIconSwitch.setChecked(true);
        }
    }

    private void onAppIconSizeChosen(DialogInterface dialogInterface, int which) {
        // which is the tapped item's index in R.array.dialog_array and is stored as the size as
        // is, so the array order must be small, medium, large to match 0, 1 and 2.
        saveIntPreference(LauncherUtils.APP_ICON_SIZE_KEY, which);
        updateAppIconSizeText(which);
    }

    private androidx.appcompat.app.AlertDialog.Builder createAppIconSizeDialog() {
        // Returned unbuilt; onClick shows it, and tapping an item closes the dialog and calls
        // onAppIconSizeChosen.
        return new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this, R.style.AlertDialogTextSizeStyle)
                .setTitle(getResources().getString(R.string.app_icon_size_title))
                .setItems(getResources().getStringArray(R.array.dialog_array),
                        this::onAppIconSizeChosen);
    }

    private void onPickerValueChanged(NumberPicker picker, int oldVal, int newVal) {
        // Every change of the picker is written at once; nothing else stores the limit.
        saveIntPreference(LauncherUtils.DAILY_APP_LIMIT_KEY, newVal);
        Log.i("ON_VALUE_CHANGE", newVal + "");
    }

    private Boolean isPurchased() {
        // Only a stored 1 counts as purchased; a missing key reads as 0.
        return preferences.getInt(LauncherUtils.PURCHASED_KEY, 0) == 1;
    }

    /**
     * Builds the pairs in the task's own list on a background thread, then adds them to the list
     * the adapter holds and tells the adapter in onPostExecute on the main thread. Each pair is
     * background color first, then text color.
     */
    private static class ColorLoaderTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled only off the main thread and never read by the UI; shownList is the adapter's
         * list and is changed only in onPostExecute.
         */
        private List<ColorPair> colorList = new ArrayList<>();
        private List<ColorPair> shownList;
        private RecommendedColorsAdapter adapter;
        /**
         * The activity, kept only to read color resources in doInBackground.
         */
        @SuppressLint("StaticFieldLeak")
        private Context context;

        private ColorLoaderTask(List<ColorPair> colorList, RecommendedColorsAdapter adapter, Context context) {
            this.shownList = colorList;
            this.adapter = adapter;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Twelve fixed pairs, background color as the first argument and text color as the
            // second; the first nine all use white text.
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.black),
                    context.getResources().getColor(R.color.white)));
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.deep_yellow),
                    context.getResources().getColor(R.color.white)));
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.light_red),
                    context.getResources().getColor(R.color.white)));
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.pink_red),
                    context.getResources().getColor(R.color.white)));
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.voilet),
                    context.getResources().getColor(R.color.white)));
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.light_brown),
                    context.getResources().getColor(R.color.white)));
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.peach),
                    context.getResources().getColor(R.color.white)));
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.blue_grey),
                    context.getResources().getColor(R.color.white)));
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.green_background),
                    context.getResources().getColor(R.color.white)));
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.white),
                    context.getResources().getColor(R.color.black)));
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.white),
                    context.getResources().getColor(R.color.voilet)));
            colorList.add(new ColorPair(
                    context.getResources().getColor(R.color.light_green),
                    context.getResources().getColor(R.color.peach)));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so the adapter's list changes only there;
            // notifyDataSetChanged redraws every item, since the inserted range is not reported.
            shownList.addAll(colorList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the same list instance that ColorLoaderTask adds to, so the item count grows when the
     * task finishes.
     */
    public class RecommendedColorsAdapter extends RecyclerView.Adapter<RecommendedColorsAdapter.MyViewHolder> {

        /**
         * The activity's colorList itself, shared with ColorLoaderTask; context is used only to
         * inflate items.
         */
        private List<ColorPair> colors;
        private Context context;

        private RecommendedColorsAdapter(List<ColorPair> colors, Context context) {
            this.colors = colors;
            this.context = context;
        }

        @Override
        public RecommendedColorsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored because every item uses color_item_layout.
            return createColorItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecommendedColorsAdapter.MyViewHolder holder, int position) {
            bindColorItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        /**
         * creates background and highlight color items for recommendation
         * To create other items use a different layout instead.
         */
        public RecommendedColorsAdapter.MyViewHolder createColorItemHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.color_item_layout, viewGroup, false);
            return new RecommendedColorsAdapter.MyViewHolder(view);
        }

        public void bindColorItem(MyViewHolder holder, int position) {
            // One view is painted with the pair's background color and the other with its
            // highlight color, which is stored as the text color on tap.
            holder.BackgroundColor.setBackgroundColor(colors.get(position).getBackgroundColor());
            holder.HighlightColor.setBackgroundColor(colors.get(position).getHighlightColor());
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position.
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.rec_background_color)
            View BackgroundColor;
            @BindView(R.id.rec_highlight_color)
            View HighlightColor;
            @BindView(R.id.rec_layout)
            LinearLayout recLinearLayout;

            /**
             * creates background and highlight color items in Recommended colors RecyclerView.
             * To create other items use a different ViewHolder instead.
             *
             * @param item The view in which views are binded to.
             */
            MyViewHolder(View item) {
                super(item);
                ButterKnife.bind(this, item);
                // The whole item row is the tap target.
                recLinearLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // With the flag set, the tapped pair replaces both stored colors and both swatches
                // at once, without the clash check the color pickers apply; getAdapterPosition
                // gives the holder's current index in colors. Without the flag the dialog opens
                // and nothing is stored.
                if (isPurchased()) {
                    int position = getAdapterPosition();
                    saveIntPreference(LauncherUtils.BACKGROUND_COLOR_KEY, colors.get(position).getBackgroundColor());
                    saveIntPreference(LauncherUtils.TEXT_COLOR_KEY, colors.get(position).getHighlightColor());
                    BackgroundColorSelectorView.setBackgroundColor(colors.get(position).getBackgroundColor());
                    TextColorSelectorView.setBackgroundColor(colors.get(position).getHighlightColor());
                } else {
                    showPurchaseDialog();
                }
            }
        }
    }
}
