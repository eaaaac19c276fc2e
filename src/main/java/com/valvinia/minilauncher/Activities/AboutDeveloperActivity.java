/*
 * Fills the about screen's version line with the installed package's versionName, formatted
 * through the version_title string. If the package lookup throws, the stack trace is printed and
 * the text view keeps whatever its layout gave it.
 */
package com.valvinia.minilauncher.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvinia.minilauncher.R;

/**
 * Shows the app's name and version.
 */
public class AboutDeveloperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_developer);
        TextView versionTextView = findViewById(R.id.version_text_view);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionTextView.setText(getString(R.string.version_title, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
