package com.valvinia.minilauncher.Utils;

import java.util.Objects;

/**
 * A launchable app the user picked. Two entries are equal when their package names are equal,
 * so a package with several launcher activities counts once.
 */
public class AppEntry {
    private String label;
    private String packageName;
    private String activityName;

    public AppEntry(String label, String packageName, String activityName) {
        this.label = label;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppEntry && Objects.equals(packageName, ((AppEntry) o).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }
}
