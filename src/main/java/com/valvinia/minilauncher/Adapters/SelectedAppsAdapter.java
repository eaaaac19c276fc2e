/*
 * Shows the user's chosen apps in a RecyclerView, each row with a label, an icon and a remove
 * button. Rows are built in createItemViewHolder and filled in bindItem, which starts an
 * IconLoaderTask that fetches the activity's icon from the package manager off the main thread.
 * Tapping remove notifies the RemoveListener, deletes the entry from the items list and refreshes
 * all rows. MainAppsAdapter also uses IconLoaderTask for its icons.
 */
package com.valvinia.minilauncher.Adapters;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.Utils.AppEntry;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectedAppsAdapter extends RecyclerView.Adapter {

    /**
     * Mutable list that rows are read from and that the remove button shrinks; getItemCount
     * reflects its current size.
     */
    private List<AppEntry> items;
    private PackageManager packageManager;
    private RemoveListener removeListener;

    public SelectedAppsAdapter(List<AppEntry> items,
                               PackageManager packageManager,
                               RemoveListener listener) {
        this.items = items;
        this.packageManager = packageManager;
        this.removeListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder always returns a MyViewHolder from
        // createItemViewHolder.
        MyViewHolder holder = (MyViewHolder) viewHolder;
        bindItem(holder, position);
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_app, parent, false);
        return new MyViewHolder(v);
    }

    public void bindItem(MyViewHolder holder, int position) {
        String TAG = getClass().getSimpleName();
        AppEntry item = items.get(position);
        Log.i(TAG, "package Installed");
        Log.i(TAG, "" + items.size());

        holder.selectedAppTextView.setText(item.getLabel());

        //load icon from package manager
        IconLoaderTask iconLoadTask = new IconLoaderTask(holder.selectedAppImageView, packageManager);
        // Each bind starts its own task. The row shows no icon until this task delivers a
        // drawable, so a reused row never shows the previous app's icon.
        holder.selectedAppImageView.setImageDrawable(null);
        iconLoadTask.execute(item);
    }

    /**
     * Callback fired on each remove tap, before the entry leaves the list.
     */
    public interface RemoveListener {
        void onItemRemoved();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.selected_image_view)
        ImageView selectedAppImageView;
        @BindView(R.id.selected_text_view)
        TextView selectedAppTextView;
        @BindView(R.id.remove_image_view)
        ImageView removeImageView;

        MyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            removeImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position is read first. The listener then runs while the list still
            // holds the item, and only afterward is the entry at that position removed.
            int pos = getAdapterPosition();
            removeListener.onItemRemoved();
            items.remove(pos);
            // A full refresh rebinds the visible rows, which also starts a new icon task for each
            // of them.
            SelectedAppsAdapter.this.notifyDataSetChanged();
        }
    }

     /**
       Load icon from package manager in background thread
     */
    public static class IconLoaderTask extends AsyncTask<AppEntry, Void, Drawable> {
        //Widgets should be wrapped with WeakReference
        //So They can be GC'd automatically
        private final WeakReference<ImageView> imageViewRef;
        private PackageManager packageManager;

        IconLoaderTask(ImageView imageView, PackageManager packageManager) {
            this.imageViewRef = new WeakReference<>(imageView);
            this.packageManager = packageManager;
        }

        @Override
        protected Drawable doInBackground(AppEntry... params) {
            return loadIcon(params);
        }

        /**
         * Builds the component from the entry's package and activity names and asks for that
         * activity's icon. If the package or activity isn't found, the exception is printed and
         * null is returned.
         */
        protected Drawable loadIcon(AppEntry... params) {
            ComponentName componentName = new ComponentName(params[0].getPackageName(),
                    params[0].getActivityName());

            try {
                return packageManager.getActivityIcon(componentName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return null;

        }


        @Override
        protected void onPostExecute(Drawable drawable) {

            showIcon(drawable);

        }


        /**
         * The image view is left untouched when the task was cancelled, the drawable is null or
         * the view has been collected; only a live view with a real icon gets updated.
         */
        protected void showIcon(Drawable drawable) {

            //Check if cancelled
            //before updating Image view
            if (isCancelled()) {
                drawable = null;
            }


            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            }

        }


    }


}
