/*
 * Backs a searchable list of launchable activities from which the user picks up to eight apps for
 * a shared selection list. getView fills each row with its label and starts background tasks for
 * the icon and the checked state. It also wires clicks on the row, name and checkbox to
 * toggleSelection, which adds or removes an AppEntry and tells the selected-apps adapter to
 * refresh. getFilter narrows visibleApps to entries whose label contains the typed text, ignoring
 * case, while allApps keeps the full list. The selectedApps list is passed in by the caller and
 * changed here in place.
 */
package com.valvinia.minilauncher.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.Utils.AppEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppsAdapter extends BaseAdapter implements Filterable {

    private PackageManager packageManager;
    private Context context;
    /**
     * Full unfiltered list. Filtering reads from it, and it is only reassigned when null.
     */
    private List<ResolveInfo> allApps;
    /**
     * Rows are drawn from this list. It starts as the same object as allApps and is replaced by
     * each filter result.
     */
    private List<ResolveInfo> visibleApps;
    /**
     * Mutable selection list: entries are inserted at index 0 or removed here, and
     * SelectedAppsAdapter is notified after each change.
     */
    private List<AppEntry> selectedApps;
    private SelectedAppsAdapter selectedAdapter;

    public AppsAdapter(Context context, List<ResolveInfo> allApps, List<AppEntry> selectedApps, SelectedAppsAdapter selectedAdapter, PackageManager packageManager) {
        this.context = context;
        this.allApps = allApps;
        this.visibleApps = allApps;
        this.selectedApps = selectedApps;
        this.selectedAdapter = selectedAdapter;
        this.packageManager = packageManager;
    }

    /**
     * Linear search by package name that returns the first matching entry or null. Matching is by
     * package, not activity, so two activities of one package count as a single selection.
     */
    private AppEntry findSelectedApp(List<AppEntry> apps, String packageName) {
        for (AppEntry entry : apps) {
            if (entry.getPackageName().equals(packageName))
                return entry;
        }

        return null;
    }

    /**
     * Shared handler for taps on the row, its name and its checkbox; its only effect is toggling
     * the selection.
     */
    private void onRowClick(ResolveInfo info, MyViewHolder holder, View v) {
        toggleSelection(info, holder);
    }

    /**
     * Opens the app's own details page in system settings using a package: URI. If no activity
     * handles that intent, the resulting ActivityNotFoundException sends the user to the general
     * apps list instead.
     */
    private void openAppSettings(ResolveInfo info, View v) {
        try {
            //Open the specific App Info page:
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + info.activityInfo.applicationInfo.packageName));
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            //Open the generic Apps page:
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);

        }
    }

    /**
     * Toggles by package name. Removal always succeeds, but adding is refused once the list holds
     * 8 entries: with 8 selected, a ninth tap shows the max_apps toast and forces the box
     * unchecked. The checkbox is set explicitly because a tap on the checkbox itself has already
     * flipped it before this runs.
     */
    private void toggleSelection(ResolveInfo info, MyViewHolder holder) {
        ActivityInfo app = info.activityInfo;
        String packageName = app.applicationInfo.packageName;
        AppEntry selected = findSelectedApp(selectedApps, packageName);
        if (selected != null) {
            selectedApps.remove(selected);
            holder.appCheckBox.setChecked(false);
        } else {
            if (selectedApps.size() >= 8) {
                Toast.makeText(context, R.string.max_apps, Toast.LENGTH_SHORT).show();
                holder.appCheckBox.setChecked(false);
                return;
            }
            CharSequence label = info.loadLabel(packageManager);
            // A null label ends the toggle without adding an entry or notifying the selected-apps
            // adapter.
            if (label == null)
                return;
            AppEntry newApp = new AppEntry(label.toString(),
                    packageName,
                    app.name);
            // New picks go to the front, so the latest choice is first in the selected list.
            selectedApps.add(0, newApp);
            holder.appCheckBox.setChecked(true);
        }

        // Reached only after a real add or remove; both early returns above skip this refresh.
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleApps.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call, and both of its methods read and write this adapter's
        // fields. In the Android Filter framework, performFiltering runs on a worker thread and
        // publishResults runs on the UI thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<ResolveInfo> FilteredArrList = new ArrayList<>();

                if (allApps == null) {
                    allApps = new ArrayList<>(visibleApps); // keeps a copy of the original data
                }

                /*
                 *  If constraint(CharSequence that is received) is null or empty returns the original values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 */
                if (constraint == null || constraint.length() == 0) {
                    // set the Original values
                    results.count = allApps.size();
                    // An empty or null query publishes allApps itself rather than a copy, so
                    // visibleApps becomes the same object as allApps again.
                    results.values = allApps;
                } else {
                    // The query and each label are both lowercased before contains, so matching is
                    // a case-insensitive substring test. For example, the query "cam" matches both
                    // "Camera" and "Webcam".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < allApps.size(); i++) {
                        // Each entry's label is loaded again on every query, and entries whose
                        // label is null are left out of the result.
                        CharSequence label = allApps.get(i).loadLabel(packageManager);
                        if (label != null) {
                            String data = label.toString();
                            if (data.toLowerCase().contains(constraint.toString())) {
                                FilteredArrList.add(allApps.get(i));
                            }
                        }
                    }
                    // set filtered values
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result list replaces the rows wholesale; getCount, getItem and getView read
                // from it afterward.
                visibleApps = (ArrayList<ResolveInfo>) results.values // has the Filtered values
                ;
                notifyDataSetChanged(); // notifies the data with new Filtered values
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return visibleApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so after filtering an id no longer points to the same app.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ResolveInfo info = visibleApps.get(position);
        // A row is inflated only when no recycled view is offered. A recycled view already carries
        // its holder in its tag, so the view lookups are skipped.
        if (convertView == null) {
            assert inflater != null;
            convertView = inflater.inflate(R.layout.item_app, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        holder.appNameTextView.setText(info.loadLabel(packageManager));

        //load icon in background
        AppListAdapter.IconLoadTask iconLoadTask = new AppListAdapter.IconLoadTask(holder.appIconImageView, packageManager);
        // A fresh icon task is started on every bind, including rebinds of a recycled row, and is
        // given that row's image view.
        iconLoadTask.execute(new ResolveInfo[]{info});

        // Whether the package is in selectedApps is checked off the main thread, and the result is
        // applied to the checkbox when the task finishes.
        SelectionCheckTask selectionCheckTask = new SelectionCheckTask(holder.appCheckBox, selectedApps);
        selectionCheckTask.execute(info);

        /******** Click on App -> Toggle selection ***************/
        View.OnClickListener l = view -> {
            onRowClick(info, holder, view);
        };

        /******** Click on Settings Icon -> Go to App Settings ***************/

        holder.appInfoImageView.setOnClickListener(view -> {
            // The info icon opens system settings for this row's app instead of toggling the
            // selection.
            openAppSettings(info, view);
        });

        // One listener covers the checkbox, the name and the whole row, so a tap anywhere except
        // the info icon toggles selection. Listeners are reassigned on every bind, so a recycled
        // row acts on its current app.
        holder.appCheckBox.setOnClickListener(l);
        holder.appNameTextView.setOnClickListener(l);
        holder.appView.setOnClickListener(l);

        return convertView;
    }

    /**
     * Task to update checkbox state
     */
    private static class SelectionCheckTask extends AsyncTask<ResolveInfo, Void, Boolean> {
        //Widgets should be wrapped with WeakReference
        //So They can be GC'd automatically
        private final WeakReference<CheckBox> checkBoxRef;
        /**
         * Holds the list object it was handed, so the check sees the selection as it stands when
         * the task runs.
         */
        private final List<AppEntry> selectedApps;

        SelectionCheckTask(CheckBox checkBox, List<AppEntry> selectedApps) {
            this.checkBoxRef = new WeakReference<>(checkBox);
            this.selectedApps = selectedApps;
        }

        @Override
        protected Boolean doInBackground(ResolveInfo... resolveInfos) {
            return isPackageSelected(resolveInfos);
        }

        /**
         * Only the first argument's package name is compared against each entry. It returns true
         * on the first match, and false when the list is empty or nothing matches.
         */
        protected Boolean isPackageSelected(ResolveInfo... resolveInfos) {
            String packageName = resolveInfos[0].activityInfo.applicationInfo.packageName;

            // The list is shared with the main thread, which adds and removes under its lock.
            synchronized (selectedApps) {
                for (AppEntry entry : selectedApps) {
                    if (packageName.equals(entry.getPackageName()))
                        return true;
                }
            }

            return false;

        }


        @Override
        protected void onPostExecute(Boolean isSelected) {
            showResult(isSelected);
        }


        /**
         * Runs on the UI thread via onPostExecute. If the checkbox has already been collected, the
         * result is dropped.
         */
        protected void showResult(Boolean isSelected) {
            CheckBox view = checkBoxRef.get();
            if (view != null) {
                view.setChecked(isSelected);
            }
        }


    }

    /**
     * Per-row holder stored in the row view's tag. Butter Knife fills the annotated fields from
     * the inflated item_app view in the constructor.
     */
    class MyViewHolder {
        @BindView(R.id.app_name_text_view)
        TextView appNameTextView;
        @BindView(R.id.app_icon_image_view)
        ImageView appIconImageView;
        @BindView(R.id.app_check_box)
        CheckBox appCheckBox;
        @BindView(R.id.app_view)
        View appView;
        @BindView(R.id.app_info_image_view)
        ImageView appInfoImageView;

        private MyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
