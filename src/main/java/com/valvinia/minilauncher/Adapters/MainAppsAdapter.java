/*
 * Shows the saved list of chosen apps as rows with an icon and an optional title, styled from
 * shared preferences. getView reuses or inflates a row, starts a background icon load for the
 * entry and sets the title when titles are on. The holder constructor applies icon size, title
 * color and title visibility once per inflated row.
 */
package com.valvinia.minilauncher.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.Utils.AppEntry;
import com.valvinia.minilauncher.Utils.LauncherUtils;

import java.util.List;

public class MainAppsAdapter extends BaseAdapter {
    private List<AppEntry> items;
    private Context context;
    private SharedPreferences preferences;
    private PackageManager packageManager;

    public MainAppsAdapter(Context context, List<AppEntry> items, SharedPreferences preferences, PackageManager packageManager) {
        this.context = context;
        this.items = items;
        this.preferences = preferences;
        this.packageManager = packageManager;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AppEntry app = items.get(position);
        if (convertView == null) {
            assert inflater != null;
            convertView = inflater.inflate(R.layout.item_main_app, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        //load icon from package manager in background
        SelectedAppsAdapter.IconLoaderTask iconLoadTask = new SelectedAppsAdapter.IconLoaderTask(holder.mainAppImageView, packageManager);
        // IconLoaderTask from SelectedAppsAdapter is reused here; a new one is started on every
        // bind.
        iconLoadTask.execute(app);
        // The title text is set only when the preference is exactly 1. With any other value the
        // holder has already hidden the title view, and its text is left as is.
        if (preferences.getInt(LauncherUtils.APP_TITLE_KEY, 0) == 1) {
            holder.mainAppTextView.setText(app.getLabel());
        }
        // Tags the image view with this row's AppEntry, replacing any tag from an earlier bind of
        // a recycled row.
        holder.mainAppImageView.setTag(items.get(position));
        holder.mainAppImageView.setPadding(0, 0, 0, 0);
        return convertView;
    }

    /**
     * Preferences are read only when a row is inflated. A later change to icon size or title
     * settings affects only rows inflated afterward, while recycled rows keep their earlier
     * layout.
     */
    class MyViewHolder {
        @BindView(R.id.main_app_image_view)
        ImageView mainAppImageView;
        @BindView(R.id.main_app_text_view)
        TextView mainAppTextView;

        MyViewHolder(View view) {
            ButterKnife.bind(this, view);

            int size = preferences.getInt(LauncherUtils.APP_ICON_SIZE_KEY, 1);
            // Icon size codes work as follows: -1 hides the icon, 0 gives 25dp and 2 gives 55dp.
            // The default of 1, used when nothing is stored, falls through to default at 45dp, as
            // does any other value; for example, a stored 3 yields 45dp. Java matches case 0 even
            // though the default label comes before it.
            switch (size) {
                case -1:
                    //don't show icon
                    mainAppImageView.setVisibility(View.GONE);
                    break;
                case 2:
                    mainAppImageView.getLayoutParams().height = LauncherUtils.dpToPx(55, context);
                    mainAppImageView.getLayoutParams().width = LauncherUtils.dpToPx(55, context);
                    break;
                default:
                    mainAppImageView.getLayoutParams().height = LauncherUtils.dpToPx(45, context);
                    mainAppImageView.getLayoutParams().width = LauncherUtils.dpToPx(45, context);
                    break;
                case 0:
                    mainAppImageView.getLayoutParams().height = LauncherUtils.dpToPx(25, context);
                    mainAppImageView.getLayoutParams().width = LauncherUtils.dpToPx(25, context);
                    break;

            }
            // Titles show only when the value is 1, colored with the saved text color or the black
            // color resource when none is saved; otherwise the text view is hidden.
            if (preferences.getInt(LauncherUtils.APP_TITLE_KEY, 0) == 1)
                mainAppTextView.setTextColor(preferences.getInt(LauncherUtils.TEXT_COLOR_KEY, context.getResources().getColor(R.color.black)));
            else
                mainAppTextView.setVisibility(View.GONE);
        }
    }
}
