package us.calmelor.makemoneyonline.earncash.util.di.module;

import android.content.Context;

import dagger.Module;

/**
 * Holds a context and a database name. It provides nothing to the graph.
 */
@Module
public class StorageModule {

    private final Context context;

    private final String databaseName;

    public StorageModule(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }
}
