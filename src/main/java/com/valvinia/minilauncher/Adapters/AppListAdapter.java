/*
 * Adapts a list of resolved launchable activities to rows showing each label and icon, and narrows
 * the rows by a case-insensitive substring match on the label. Two list references are kept:
 * allItems is the full set read by the filter, and visibleItems is what getCount, getItem and
 * getView read. Both start as the same list object passed in, so the caller's later edits to that
 * list show until a filter result replaces visibleItems. Icons load per row on a background
 * AsyncTask and are set on the row's ImageView when ready, while labels are set directly.
 */
package com.valvinia.minilauncher.Adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.minilauncher.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements Filterable {

    /**
     * visibleItems may be the very same object as allItems, both at construction and after an
     * empty query.
     */
    private List<ResolveInfo> allItems, visibleItems;
    private Context context;
    private PackageManager packageManager;
    private int textColor;

    public AppListAdapter(Context context, List<ResolveInfo> applist, PackageManager packageManager, int textColor) {
        this.context = context;
        this.packageManager = packageManager;
        allItems = applist;
        visibleItems = applist;
        this.textColor = textColor;

    }

    @Override
    public int getCount() {
        // A null visible list counts as zero rows, so the list shows empty instead of failing.
        return visibleItems == null ? 0 : visibleItems.size();
    }

    @Override
    public Object getItem(int pos) {
        return visibleItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position in the currently visible list, so ids shift whenever the
        // filter changes.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ResolveInfo item = visibleItems.get(position);
        // The label is loaded from the PackageManager on every bind, on the calling thread.
        CharSequence label = item.loadLabel(packageManager);


        ViewHolder viewHolder;
        // Only newly inflated rows look up their child views and apply the text color; recycled
        // rows reuse the ViewHolder stored as their tag, which already carries that color.
        if (convertView == null) {
            assert inflater != null;
            convertView = inflater.inflate(R.layout.app_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.nameView = convertView.findViewById(R.id.application_name);
            viewHolder.nameView.setTextColor(textColor);
            viewHolder.iconView = convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind starts a new task; it holds the ImageView only weakly, so a view that has been
        // collected is not touched when the icon arrives.
        AppListAdapter.IconLoadTask iconLoadTask = new AppListAdapter.IconLoadTask(viewHolder.iconView, packageManager);
        iconLoadTask.execute(new ResolveInfo[]{item});
        viewHolder.nameView.setText(label);
        return convertView;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                List<ResolveInfo> filteredItems = new ArrayList<ResolveInfo>();

                if (allItems == null) {
                    // fall back to an empty list
                    allItems = new ArrayList<ResolveInfo>();
                }

                // For query "Ma" the lowered string "ma" matches labels such as "Maps" and
                // "Gmail"; a null or empty query returns allItems itself, so the full list shows
                // again.
                if (constraint != null && !TextUtils.isEmpty(constraint)) {
                    // keep the apps whose label contains the query
                    String filterString = constraint.toString().toLowerCase();
                    for (ResolveInfo info : allItems) {
                        if (info.loadLabel(packageManager).toString().toLowerCase().contains(filterString)) {
                            filteredItems.add(info);
                        }
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                } else {
                    // return original list
                    result.count = allItems.size();
                    result.values = allItems;
                }

                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering; replacing the reference instead of
                // the contents keeps allItems whole for the next query.
                visibleItems = (List<ResolveInfo>) results.values;
                notifyDataSetChanged();
            }
        };

    }

    private static class ViewHolder {
        TextView nameView;
        ImageView iconView;
    }


    /**
     * Raw AsyncTask: doInBackground gets the array passed to execute and returns a Drawable, which
     * onPostExecute hands to showIcon.
     */
    public static class IconLoadTask extends AsyncTask {
        private final WeakReference<ImageView> imageViewRef;

        private PackageManager packageManager;

        IconLoadTask(ImageView imageview, PackageManager packageManager) {
            this.imageViewRef = new WeakReference<>(imageview);
            this.packageManager = packageManager;

        }

        protected Drawable loadIcon(ResolveInfo... resolveInfo) {
            // Only the first element is read; getView always passes a one-element array.
            return resolveInfo[0].loadIcon(packageManager);
        }

        protected void showIcon(Drawable drawable) {
            // A cancelled task drops its drawable, so the view keeps whatever it already shows.
            if (isCancelled()) {
                drawable = null;
            }
            ImageView imageView = imageViewRef.get();
            if (imageView != null && drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }

        @Override
        protected Object doInBackground(Object[] resolveInfo) {
            return loadIcon((ResolveInfo[]) resolveInfo);
        }

        @Override
        protected void onPostExecute(Object drawable) {
            showIcon((Drawable) drawable);
        }
    }
}
