package us.calmelor.makemoneyonline.earncash.util.di.module;

import dagger.Module;

import us.calmelor.makemoneyonline.earncash.App;

/**
 * Holds the application. It provides nothing to the graph.
 */
@Module
public class AppModule {

    private final App app;

    public AppModule(App app) {
        this.app = app;
    }
}
