package com.valvinia.minilauncher.data;

/**
 * Hands the activity's database to its fragments.
 */
public interface DatabaseProvider {
    AppDatabase getAppDatabase();
}
