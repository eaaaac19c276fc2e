/*
 * Supplies the pager's pages: on API 22 (Lollipop MR1) and newer there are three, TasksFragment,
 * MainActivity and AppListActivity, and on older releases two, MainActivity and AppListActivity.
 * The behavior flag passed to the superclass resumes only the current page.
 */
package com.valvinia.minilauncher.Adapters;

import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvinia.minilauncher.Fragments.AppListActivity;
import com.valvinia.minilauncher.Fragments.MainActivity;
import com.valvinia.minilauncher.Fragments.TasksFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fixed for the life of the instance; getCount and getItem both branch on it, so they always
     * agree on the page set.
     */
    private boolean hasExtraTab = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1; //Lollipop MR1 and newer

    public MainPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return hasExtraTab ? 3 : 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return (hasExtraTab ? new TasksFragment() : new MainActivity());
            }
            case 1: {
                return hasExtraTab ? new MainActivity() : new AppListActivity();
            }
            default: {
                return new AppListActivity();
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String s = getItem(position).getClass().getName();
        // The title is the simple class name of a newly built page, e.g.
        // "com.valvinia.minilauncher.Fragments.TasksFragment" becomes "TasksFragment".
        return s.subSequence(s.lastIndexOf(".") + 1, s.length());
    }
}
