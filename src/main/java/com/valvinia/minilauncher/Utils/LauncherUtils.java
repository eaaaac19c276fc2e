package com.valvinia.minilauncher.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Preference keys, intent extras and small helpers shared by the screens.
 */
public class LauncherUtils {
    public static final String introCompletedKey = "intro_completed";
    public static final String permissionDeclinedKey = "permission_declined";
    public static final String BACKGROUND_COLOR_KEY = "background_color";
    public static final String TEXT_COLOR_KEY = "text_color";
    // 1 shows the app titles on the home grid, 0 hides them.
    public static final String APP_TITLE_KEY = "app_titles";
    // -1 hides the icons, 0 small, 1 medium, 2 large.
    public static final String APP_ICON_SIZE_KEY = "app_icon_size";
    public static final String SHOW_SECONDS_KEY = "show_seconds";
    // 1 shows the clock in 24-hour format.
    public static final String TIME_FORMAT_KEY = "time_format_24";
    // 1 lets tasks carry a timed reminder.
    public static final String TASKS_NOTIFY_KEY = "tasks_notify";
    // 4 shows the last four selected apps, 8 all of them.
    public static final String LAUNCHER_MODE_KEY = "launcher_mode";
    // How many apps the all-apps page may launch per day, 2..10.
    public static final String DAILY_APP_LIMIT_KEY = "daily_app_limit";
    public static final String REMAINING_LAUNCHES_KEY = "remaining_launches";
    public static final String PURCHASED_KEY = "purchased";
    public static final String SELECTED_APPS_KEY = "selected_apps";
    public static final String TASKS_KEY = "tasks";
    public static final String DEFAULT_TASKS_ADDED_KEY = "default_tasks_added";
    public static final String TASK_LABEL_EXTRA = "task_label";
    public static final String EDITED_TASK_EXTRA = "edited_task";
    public static final String SHOWCASE_ID = "main_showcase";

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.findViewById(android.R.id.content);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // A page swipe hides the keyboard.
    public static void handlePageScroll(Activity activity) {
        hideKeyboard(activity);
    }

    // A tap on the home screen hides the keyboard.
    public static void onClickPerformed(Activity activity) {
        hideKeyboard(activity);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Spaces the items of a grid of spanCount columns by spacing px; with includeEdge the outer
     * edges get the same spacing.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
