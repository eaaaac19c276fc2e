/*
 * Stand-in for MaterialShowcaseView's MaterialShowcaseSequence (not served by any registry here):
 * shows each item's text with its dismiss button in a plain dialog, one after another, and only
 * once per showcase id.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String showcaseId;
    private final List<String[]> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String showcaseId) {
        this.activity = activity;
        this.showcaseId = showcaseId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    /**
     * The target view is ignored here, whereas the real sequence highlights it behind each item's
     * text.
     */
    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        items.add(new String[]{content, dismissText});
        return this;
    }

    public void start() {
        if (activity == null) {
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences("material_showcaseview_prefs", Activity.MODE_PRIVATE);
        if (preferences.getBoolean(showcaseId, false)) {
            return;
        }
        preferences.edit().putBoolean(showcaseId, true).apply();
        new Handler(Looper.getMainLooper()).postDelayed(() -> show(0), config.delay);
    }

    private void show(int index) {
        if (index >= items.size() || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(items.get(index)[0])
                .setPositiveButton(items.get(index)[1], null)
                .setOnDismissListener(dialog -> show(index + 1))
                .show();
    }
}
