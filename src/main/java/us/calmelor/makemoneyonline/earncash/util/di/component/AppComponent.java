package us.calmelor.makemoneyonline.earncash.util.di.component;

import dagger.Component;

import javax.inject.Singleton;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.util.di.module.AppModule;
import us.calmelor.makemoneyonline.earncash.util.di.module.ContextModule;
import us.calmelor.makemoneyonline.earncash.util.di.module.ImageLoaderModule;
import us.calmelor.makemoneyonline.earncash.util.di.module.NetworkModule;
import us.calmelor.makemoneyonline.earncash.util.di.module.StorageModule;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;

/**
 * The application graph, built once in App.onCreate. Its implementation is DaggerAppComponent.
 */
@Singleton
@Component(modules = {AppModule.class, ContextModule.class, NetworkModule.class, StorageModule.class, ImageLoaderModule.class})
public interface AppComponent {

    void inject(App app);

    void inject(MainActivity activity);
}
