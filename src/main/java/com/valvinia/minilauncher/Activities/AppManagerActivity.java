/*
 * Lets the user pick which launchable apps go into the launcher's selected list. onCreate builds
 * two adapters over shared lists: a synchronized list of selected entries, and a list of launcher
 * activities that starts empty. It hands both lists, the adapters and weak references to the views
 * to a background task. The task reads the saved selection as JSON from SharedPreferences and
 * queries the launcher activities sorted by label, keeping only saved entries whose package still
 * has one. Back on the main thread it drops this app's own entry, fills the selected list, and
 * wires up search filtering, scrolling and the toolbar. The add action saves the selection and
 * restarts LauncherActivity in a fresh task.
 */
package com.valvinia.minilauncher.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvinia.minilauncher.Adapters.AppsAdapter;
import com.valvinia.minilauncher.Adapters.SelectedAppsAdapter;
import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.Utils.AppEntry;
import com.valvinia.minilauncher.Utils.LauncherUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SelectedAppsAdapter calls back through RemoveListener when the user removes an entry, so the
 * full list can be redrawn against the shorter shared selection.
 */
public class AppManagerActivity extends AppCompatActivity implements
    SelectedAppsAdapter.RemoveListener {

  @BindView(R.id.apps_recycler_view)
  ListView appsListView;

  @BindView(R.id.added_apps_recycler_view)
  RecyclerView addedAppsRecyclerView;

  @BindView(R.id.material_text_input_layout)
  TextInputLayout textInputLayout;

  @BindView(R.id.material_input_edit_text)
  TextInputEditText textInputEditText;

  @BindView(R.id.background)
  View BackgroundLinearLayout;

  @BindView(R.id.apps_select_toolbar)
  Toolbar toolbar;

  /**
   * Assigned in onCreate and also held by LoadAppsTask; it is null only before onCreate runs,
   * which is why onItemRemoved checks it.
   */
  private AppsAdapter appsAdapter;

  /**
   * Returns an empty list when nothing is stored. If parsing throws JsonSyntaxException, the stored value is
   * removed, so the next load starts from an empty list instead of failing on the same data again.
   */
  @SuppressLint("ApplySharedPref")
  public static List<AppEntry> loadSelectedApps(SharedPreferences preferences,
                                                Gson gson) {
    // A null default tells an absent key apart from any stored string, so nothing is parsed on
    // first run.
    String jsonAppsListData = preferences.getString(LauncherUtils.SELECTED_APPS_KEY, null);
    List<AppEntry> selectedApps;

    // check if there are saved apps
    if (jsonAppsListData == null) {
      selectedApps = new ArrayList<>();
    } else {
      try {
        Type type = new TypeToken<List<AppEntry>>() {}.getType();
        selectedApps = gson.fromJson(jsonAppsListData, type);
      } catch (JsonSyntaxException ex) {
        selectedApps = new ArrayList<>();
        // commit writes synchronously, which is why ApplySharedPref is suppressed; the bad value
        // is gone before this method returns.
        preferences.edit().remove(LauncherUtils.SELECTED_APPS_KEY).commit();
      }
    }
    return selectedApps;
  }

  /**
   * Replaces the whole stored list with the JSON of the given one, and commits synchronously. In
   * onMenuItemSelected the write is therefore finished before LauncherActivity is started to read
   * it.
   */
  @SuppressLint("ApplySharedPref")
  public static void saveSelectedApps(SharedPreferences preferences,
                                      Gson gson,
                                      List<AppEntry> selectedApps) {
    String jsonData = gson.toJson(selectedApps);
    // save new list of selected apps to shared preferences
    preferences.edit().putString(LauncherUtils.SELECTED_APPS_KEY, jsonData).commit();
  }

  /**
   * Matches every activity declaring MAIN with the LAUNCHER category, with no extra flags. A
   * package with two such activities yields two ResolveInfo entries.
   */
  private static List<ResolveInfo> queryLauncherActivities(PackageManager
                                                               pm) {
    Intent i = new Intent(Intent.ACTION_MAIN, null);
    i.addCategory(Intent.CATEGORY_LAUNCHER);
    return pm.queryIntentActivities(i, 0);
  }

  @Override
  public void onItemRemoved() {
    if (appsAdapter != null) {
      appsAdapter.notifyDataSetChanged();
    }
  }

  /**
   * While the search field has focus, a back press closes the search instead of the screen.
   * Clearing the text fires the TextWatcher, so the list filter is reset to the empty query before
   * the box is hidden.
   */
  @Override
  public void onBackPressed() {
    if (textInputEditText != null && textInputEditText.isFocused()) {
      if (textInputLayout != null) {
        textInputEditText.setText("");
        textInputLayout.setVisibility(View.GONE);
      }
    } else {
      super.onBackPressed();
    }
  }

  /**
   * setContentView must come before ButterKnife.bind, because the binding looks the fields up in
   * that layout. Both lists start empty and are only filled by LoadAppsTask, so the screen is
   * blank until the task finishes.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_apps);
    ButterKnife.bind(this);
    PackageManager pm = getPackageManager();
    SharedPreferences preferences = PreferenceManager
                                        .getDefaultSharedPreferences(this);
    Gson gson = new Gson();
    // The adapters and the task all hold this same instance, so an entry added or removed through
    // one of them is seen by the others.
    List<AppEntry> selectedApps = Collections.synchronizedList(new ArrayList<>());
    List<ResolveInfo> apps = new ArrayList<>();
    // Used by the task to find and hide this launcher's own entry in the list of apps.
    String packageName = getApplicationContext().getPackageName();
    final SelectedAppsAdapter selectedAppsAdapter = new SelectedAppsAdapter
                                                        (selectedApps, pm,
                                                            this);
    appsAdapter = new AppsAdapter(this, apps,
                                  selectedApps, selectedAppsAdapter, pm);

    LoadAppsTask loadAppsTask = new LoadAppsTask(selectedApps, pm, apps,
                                                 this, appsListView,
                                                 addedAppsRecyclerView,
                                                 textInputEditText,
                                                 toolbar,
                                                 textInputLayout,
                                                 BackgroundLinearLayout,
                                                 packageName, preferences,
                                                 gson,
                                                 appsAdapter,
                                                 selectedAppsAdapter);

    // An AsyncTask instance runs only once; a new one is created on every onCreate.
    loadAppsTask.execute();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * Loads apps off the main thread and then sets up the views. It is static and reaches the
   * activity and views only through weak references, so a pending task does not keep a closed
   * screen alive. The result pairs this app's own ResolveInfo (or null) with the saved entries
   * that are still installed.
   */
  private static class LoadAppsTask extends AsyncTask<
      Void,
      Void,
      AbstractMap.SimpleEntry<ResolveInfo, List<AppEntry>>> {
    /**
     * These three are held strongly: they are the very lists and PackageManager the adapters use,
     * and the task fills the lists in place.
     */
    List<ResolveInfo> resolveInfos;
    List<AppEntry> selectedApps;
    PackageManager packageManager;
    private WeakReference<AppManagerActivity> activityRef;
    private WeakReference<ListView> listViewRef;
    private WeakReference<RecyclerView> recyclerViewRef;
    private String packageName;
    private WeakReference<TextInputEditText> editTextRef;
    private WeakReference<Toolbar> toolbarRef;
    private WeakReference<TextInputLayout> layoutRef;
    private WeakReference<View> backgroundRef;
    private SharedPreferences preferences;
    private Gson gson;
    private SelectedAppsAdapter selectedAdapter;
    private AppsAdapter allAppsAdapter;

    LoadAppsTask(List<AppEntry> selectedApps,
                 PackageManager pm,
                 List<ResolveInfo> resolveInfos,
                 AppManagerActivity activity,
                 ListView listView, RecyclerView recyclerView,
                 TextInputEditText editText, Toolbar toolbar, TextInputLayout
                 layout, View backgroundLinearLayout,
                 String packageName,
                 SharedPreferences preferences,
                 Gson gson,
                 AppsAdapter allAppsAdapter,
                 SelectedAppsAdapter selectedAppsAdapter) {

      this.selectedApps = selectedApps;
      this.packageManager = pm;
      this.resolveInfos = resolveInfos;
      activityRef = new WeakReference<>(activity);
      listViewRef = new WeakReference<>(listView);
      recyclerViewRef = new WeakReference<>(recyclerView);
      editTextRef = new WeakReference<>(editText);
      toolbarRef = new WeakReference<>(toolbar);
      layoutRef = new WeakReference<>(layout);
      backgroundRef = new WeakReference<>(backgroundLinearLayout);
      this.packageName = packageName;
      this.preferences = preferences;
      this.gson = gson;
      this.allAppsAdapter = allAppsAdapter;
      this.selectedAdapter = selectedAppsAdapter;
    }

    /**
     * Orders apps by visible label, ignoring case, so "alarm" sorts before "Browser". Labels are
     * loaded again on every comparison.
     */
    private int compareByLabel(ResolveInfo a, ResolveInfo b) {
      return a.loadLabel(packageManager).toString().compareToIgnoreCase(
          b.loadLabel(packageManager).toString());
    }

    /**
     * The keyboard is hidden before finish so it does not stay open over the next screen.
     */
    private static void onNavigationClick(AppManagerActivity activity, View v) {
      LauncherUtils.hideKeyboard(activity);
      activity.finish();
    }

    /**
     * Returns true for the two handled items and false otherwise, letting the toolbar treat any
     * other item as unhandled.
     */
    private boolean onMenuItemSelected(AppManagerActivity activity,
                                       TextInputEditText editText,
                                       MenuItem menuItem) {
      switch (menuItem.getItemId()) {
        case R.id.action_search:
          TextInputLayout textInputLayout = layoutRef.get();
          if (textInputLayout != null) {
            textInputLayout.setVisibility(View.VISIBLE);
            if (editText != null) {
              // Adds 12dp of padding on every side, converted to pixels for the current screen
              // density.
              editText.setPadding(LauncherUtils.dpToPx(12, activity),
                                  LauncherUtils.dpToPx(12, activity),
                                  LauncherUtils.dpToPx(12, activity),
                                  LauncherUtils.dpToPx(12, activity));
              editText.requestFocus();
            }
            InputMethodManager imm = (InputMethodManager) activity
                                                              .getSystemService
                                                                  (Context
                                                                       .INPUT_METHOD_SERVICE);
            View backgroundView = backgroundRef.get();
            // The keyboard is forced open against the background view's window token; if that view
            // or the service is missing, the search box is shown without it.
            if (imm != null && backgroundView != null) {
              imm.toggleSoftInputFromWindow(
                  backgroundView.getApplicationWindowToken(),
                  InputMethodManager.SHOW_FORCED,
                  0
              );
            }
          }
          return true;
        case R.id.action_add_apps:
          LauncherUtils.hideKeyboard(activity);
          // The selection is saved before LauncherActivity starts so that the new screen reads the
          // current list.
          AppManagerActivity.saveSelectedApps(preferences, gson,
                                              selectedApps);
          Intent launcherIntent = new Intent(activity,
                                             LauncherActivity
                                                 .class);
          // CLEAR_TASK with NEW_TASK empties the existing task, this screen included, so back does
          // not return here.
          launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                      .FLAG_ACTIVITY_CLEAR_TASK);
          activity.startActivity(launcherIntent);
          activity.overridePendingTransition(android.R.anim
                                                 .fade_in,
                                             android.R.anim
                                                 .fade_out);
          return true;
        default:
          return false;
      }
    }

    /**
     * Runs in doInBackground, off the main thread. It appends to and sorts the adapter's own
     * resolveInfos list in place before the list view has been given that adapter.
     */
    protected AbstractMap.SimpleEntry<
        ResolveInfo,
        List<AppEntry>> loadApps(Void... voids) {
      ResolveInfo launcherResolverInfo = null;
      // Copies the loaded selection so that matching works on a private list apart from the shared
      // selectedApps.
      List<AppEntry> oldSelectedApps = new ArrayList<>(AppManagerActivity
                                                           .loadSelectedApps
                                                               (preferences,
                                                                gson));
      List<ResolveInfo> newApps = AppManagerActivity.queryLauncherActivities
                                                         (packageManager);
      resolveInfos.addAll(newApps);
      Collections.sort(resolveInfos, this::compareByLabel);
      List<AppEntry> matchedSelectedApps = new ArrayList<>();

      // Keeps saved entries whose package still has a launcher activity, in the order the query
      // returned them. For example, with saved [A, B] and installed activities for C and A, the
      // result is [A]: B is dropped because its package has no launcher activity left.
      for (ResolveInfo resolveInfo : newApps) {
        for (AppEntry appEntry : oldSelectedApps) {
          if (resolveInfo.activityInfo.applicationInfo
                  .packageName.equals(appEntry.getPackageName())) {
            // A package with several launcher activities meets the same saved entry more than
            // once; this check adds it only the first time.
            if (!matchedSelectedApps.contains(appEntry)) {
              matchedSelectedApps.add(appEntry);
            }
            // Only the first saved entry with a matching package is taken for each activity.
            break;
          }
        }
        // If this app has several launcher activities, the last one found is the one later
        // removed.
        if (resolveInfo.activityInfo.applicationInfo.packageName
                .equals(packageName)) {
          launcherResolverInfo = resolveInfo;
        }
      }
      return new AbstractMap.SimpleEntry<>(launcherResolverInfo,
                                           matchedSelectedApps);
    }

    /**
     * Runs on the main thread, and does nothing if the activity was collected or is finishing. The
     * weak references to the views are dereferenced one at a time, and each view is set up only if
     * it still exists.
     */
    protected void onAppsLoaded(AbstractMap.SimpleEntry<
        ResolveInfo,
        List<AppEntry>> pair) {
      AppManagerActivity activity = activityRef.get();
      if (activity != null && !activity.isFinishing()) {
        ResolveInfo launcherInfo = pair.getKey();
        if (launcherInfo != null) {
          // Removes the very object added in loadApps, so this launcher does not list itself.
          resolveInfos.remove(launcherInfo);
        }
        // initialize the recycler view and the listview
        selectedApps.addAll(pair.getValue());
        RecyclerView.LayoutManager layoutManager = new
                                                       LinearLayoutManager(activity,
                                                                           RecyclerView.HORIZONTAL,
                                                                           false);
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView != null) {
          recyclerView.setLayoutManager(layoutManager);
          recyclerView.setItemAnimator(new DefaultItemAnimator());
          // Spaces the horizontal items by 5dp, converted to pixels, using the decoration from
          // LauncherUtils.
          recyclerView.addItemDecoration(new LauncherUtils.GridSpacingItemDecoration(1,
                                                                     LauncherUtils
                                                                         .dpToPx(
                                                                             5,
                                                                             activity),
                                                                     true));
          recyclerView.setAdapter(selectedAdapter);
        }
        ListView listView = listViewRef.get();
        if (listView != null) {
          listView.setAdapter(allAppsAdapter);

          // Every scroll state change, such as starting or stopping a fling, hides the keyboard.
          listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
              // Hide the soft keyboard when the user scrolls through the list.
              LauncherUtils.hideKeyboard(activity);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
          });
        }

        TextInputEditText editText = editTextRef.get();
        if (editText != null) {
          // Each edit re-filters the full list with the whole current text of the field, not only
          // the changed characters.
          editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
              // search here
              allAppsAdapter.getFilter()
                  .filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
          });
        }
        Toolbar toolbar = toolbarRef.get();
        if (toolbar != null) {
          // Both listeners go through the activity captured above, so they act on the screen that
          // was current when the task finished.
          toolbar.setOnMenuItemClickListener(
              (MenuItem menuItem) -> onMenuItemSelected(activity,
                                                        editText,
                                                        menuItem));
          toolbar.setNavigationOnClickListener(
              (View v) -> onNavigationClick(activity, v));
        }
      }
    }

    /**
     * Runs on a worker thread; the pair it returns is handed to onPostExecute.
     */
    @Override
    protected AbstractMap.SimpleEntry<
        ResolveInfo,
        List<AppEntry>> doInBackground(Void... voids) {
      return loadApps(voids);
    }

    /**
     * Runs on the main thread, so it is safe to touch the views from here.
     */
    @Override
    protected void onPostExecute(AbstractMap.SimpleEntry<
        ResolveInfo,
        List<AppEntry>> pair) {
      onAppsLoaded(pair);
    }
  }
}
