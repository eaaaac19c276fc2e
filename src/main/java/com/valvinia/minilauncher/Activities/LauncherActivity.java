/*
 * Runs the launcher's home screen: a ViewPager filled by MainPagerAdapter, with the status bar,
 * navigation bar and background coloured from saved preferences. onCreate first sends the user to
 * IntroActivity while the intro-completed flag is 0, and in that case returns before any window
 * styling or pager setup. Otherwise it styles the system bars by background brightness, builds the
 * pager, and on API 22+ opens page 1. On API 22+ it also launches PermissionActivity when usage
 * access is missing and was not declined. onStart and onBackPressed both treat that same index (1
 * with usage stats, else 0) as the home page, and onStart also calls any RefreshListener set
 * through setRefreshListener.
 */
package com.valvinia.minilauncher.Activities;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvinia.minilauncher.Adapters.MainPagerAdapter;
import com.valvinia.minilauncher.Fragments.MainActivity;
import com.valvinia.minilauncher.R;
import com.valvinia.minilauncher.Utils.LauncherUtils;

import java.util.Objects;

public class LauncherActivity extends AppCompatActivity {
    /**
     * Loaded from preferences in onCreate, defaulting to the white and black colour resources;
     * they keep their default 0 if onCreate returned early for the intro.
     */
    public int backgroundColor;
    public int textColor;
    /**
     * True on API 22 and above; it picks the home page index, 1 when true and 0 otherwise, used by
     * onCreate, onStart and onBackPressed.
     */
    boolean usageStatsSupported;
    private RefreshListener refreshListener;
    private ViewPager viewPager;

    /**
     * Sets or clears only the given bits in the window's layout flags, leaving other bits as they
     * were, then reapplies the attributes.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Weighted luminance (0.299 R + 0.587 G + 0.114 B) is turned into darkness = 1 -
     * luminance/255, and true is returned when darkness exceeds 0.2, i.e. luminance below 204;
     * white gives darkness 0 and false, grey 128 gives about 0.5 and true.
     */
    private boolean isLightColor(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness > 0.2;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    /**
     * Asks AppOpsManager whether this package's uid may read usage stats; any mode other than
     * MODE_ALLOWED, or a failed package lookup, yields false.
     */
    public boolean hasUsageAccess() {
        boolean hasAccess = false;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            assert appOpsManager != null;
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            hasAccess = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            // keep going
        }
        return hasAccess;
    }

    @Override
    public void onBackPressed() {
        // viewPager stays null when onCreate left early for the intro, so back does nothing in
        // that state.
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            int expectedCurrent = usageStatsSupported ? 1 : 0;
            if (current == expectedCurrent) {
                // instantiateItem is used to obtain the page object at the current position, which
                // is cast to MainActivity so its task input can be hidden.
                PagerAdapter adapter = Objects.requireNonNull(viewPager.getAdapter());
                ((MainActivity) adapter.
                        instantiateItem(viewPager, viewPager.getCurrentItem())).hideTaskInput(this);
            } else viewPager.setCurrentItem(expectedCurrent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        usageStatsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
        FrameLayout backgroundLayout = findViewById(R.id.launcher_background);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as 0, so the intro shows until something stores a non-zero value.
        boolean needIntro = prefs.getInt(LauncherUtils.introCompletedKey, 0) == 0;

        if (needIntro) {
            Intent i = new Intent(this, IntroActivity.class);
            startActivity(i);
            return;
        }

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // methods not available before lollipop
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        // Both colours are read before the bar styling below, which depends on backgroundColor.
        backgroundColor = prefs.getInt(LauncherUtils.BACKGROUND_COLOR_KEY, getResources().getColor(R.color.white));
        textColor = prefs.getInt(LauncherUtils.TEXT_COLOR_KEY, getResources().getColor(R.color.black));
        ViewGroup container = findViewById(android.R.id.content);
        boolean lightNavigationBarSettable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

        // This branch runs for bright backgrounds (luminance 204 or more), where the light-bar
        // flags ask the system to draw dark icons on the bars.
        if (!isLightColor(backgroundColor)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(backgroundColor);
                decorView.setSystemUiVisibility(lightNavigationBarSettable ?
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR :
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // Below API 26 the navigation bar icons cannot be made dark, so the content gets a
            // translucent black tint and the bar a semi-opaque copy of the background.
            if (!lightNavigationBarSettable) {
                container.setBackgroundColor(getResources().getColor(R.color.transparent_black));
                try {
                    // The colour is reduced to its RGB part and given alpha CC: 0xFFF0F0F0 becomes
                    // "#F0F0F0", then "F0F0F0", then "CCF0F0F0", which is parsed back with the "#"
                    // added as about 80% opaque.
                    String backgroundHexCode = String.format("#%06X", (0xFFFFFF & backgroundColor));
                    backgroundHexCode = backgroundHexCode.replace("#", "");
                    backgroundHexCode = "CC".concat(backgroundHexCode);
                    window.setNavigationBarColor(Color.parseColor("#" + backgroundHexCode));
                } catch (Exception e) {
                    window.setNavigationBarColor(getResources().getColor(R.color.more_transparent_white));
                }
            } else {
                // Oreo and above
                window.setNavigationBarColor(backgroundColor);
            }
        } else {
            // dark background
            if (lightNavigationBarSettable) {
                window.setNavigationBarColor(backgroundColor);
            } else {
                window.setNavigationBarColor(backgroundColor);
            }
        }

        backgroundLayout.setBackgroundColor(backgroundColor);

        viewPager = findViewById(R.id.view_pager);
        // Keeps one page on each side of the current one alive, which covers both neighbours of
        // home page 1.
        viewPager.setOffscreenPageLimit(1);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // With usage stats, DRAGGING and SETTLING pass both checks and IDLE passes
                // neither; without usage stats, every state passes the second check and IDLE
                // passes the first as well.
                if ((usageStatsSupported && (state == ViewPager.SCROLL_STATE_SETTLING || state == ViewPager.SCROLL_STATE_DRAGGING))
                 || (!usageStatsSupported && state == ViewPager.SCROLL_STATE_IDLE)) {
                    LauncherUtils.handlePageScroll(LauncherActivity.this);
                }
                if (!(usageStatsSupported && state == ViewPager.SCROLL_STATE_IDLE)) {
                    LauncherUtils.handlePageScroll(LauncherActivity.this);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // Page 1 is the home page when usage stats are available; otherwise the pager stays on its
        // initial page 0.
        if (usageStatsSupported) {
            viewPager.setCurrentItem(1);
        }

        // The permission screen appears only on API 22+, when the user has not declined it (key
        // still 0) and usage access is not yet granted.
        boolean shouldShowPermissionActivity = usageStatsSupported &&
                prefs.getInt(LauncherUtils.permissionDeclinedKey, 0) == 0 && !hasUsageAccess();
        if (shouldShowPermissionActivity) {
            Intent intent = new Intent(this, PermissionActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (viewPager != null) {
            // Returning to the launcher always resets the pager to the home page before
            // refreshing.
            viewPager.setCurrentItem(usageStatsSupported ? 1 : 0);
            if (getRefreshListener() != null) {
                getRefreshListener().onRefresh();
            }
        }
    }

    /**
     * Callback run from onStart once views exist, letting whatever registered it reload its
     * content.
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
