/*
 * Dependency-injection component that builds the networking stack and supplies MainActivity with
 * its presenter. initialize wires the providers in dependency order: Gson and Context first, then
 * the HTTP cache and logging interceptor, the OkHttpClient, Retrofit and lastly UserApi. Each is
 * wrapped in DoubleCheck, so it is created once per component, on first use. Presenters and
 * repositories are not cached: every MainActivity injection gets a fresh MainScreenPresenter over
 * a fresh RemoteRepository, and these share the single instances. Only the network and context
 * modules are kept, and the builder checks the other modules for null and drops them.
 */
package us.calmelor.makemoneyonline.earncash.util.di.component;

import android.content.Context;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.mvp.presenter.impl.MainScreenPresenter;
import us.calmelor.makemoneyonline.earncash.mvp.repository.impl.RemoteRepository;
import us.calmelor.makemoneyonline.earncash.network.UserApi;
import us.calmelor.makemoneyonline.earncash.util.di.module.AppModule;
import us.calmelor.makemoneyonline.earncash.util.di.module.ContextModule;
import us.calmelor.makemoneyonline.earncash.util.di.module.ContextModule_ProvideContextFactory;
import us.calmelor.makemoneyonline.earncash.util.di.module.ImageLoaderModule;
import us.calmelor.makemoneyonline.earncash.util.di.module.NetworkModule;
import us.calmelor.makemoneyonline.earncash.util.di.module.NetworkModule_ProvideGsonFactory;
import us.calmelor.makemoneyonline.earncash.util.di.module.NetworkModule_ProvideHttpCacheFactory;
import us.calmelor.makemoneyonline.earncash.util.di.module.NetworkModule_ProvideHttpLoggingInterceptorFactory;
import us.calmelor.makemoneyonline.earncash.util.di.module.NetworkModule_ProvideOkHttpClientFactory;
import us.calmelor.makemoneyonline.earncash.util.di.module.NetworkModule_ProvideRetrofitFactory;
import us.calmelor.makemoneyonline.earncash.util.di.module.NetworkModule_ProvideUserApiFactory;
import us.calmelor.makemoneyonline.earncash.util.di.module.StorageModule;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity_MembersInjector;

public final class DaggerAppComponent implements AppComponent {

    /**
     * Each field is assigned once, in initialize, and then only read by the injection methods.
     */
    private Provider<Gson> provideGsonProvider;
    private Provider<Context> provideContextProvider;
    private Provider<Cache> provideHttpCacheProvider;
    private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;
    private Provider<OkHttpClient> provideOkHttpClientProvider;
    private Provider<Retrofit> provideRetrofitProvider;
    private Provider<UserApi> provideUserApiProvider;

    /**
     * The constructor is private, so instances come only from Builder.build, which has already
     * checked both modules.
     */
    private DaggerAppComponent(NetworkModule networkModuleParam, ContextModule contextModuleParam) {
        initialize(networkModuleParam, contextModuleParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Gives a new repository on each call, but its UserApi and Gson come from the DoubleCheck
     * providers, so all repositories share them.
     */
    private RemoteRepository getRemoteRepository() {
        return new RemoteRepository(provideUserApiProvider.get(), provideGsonProvider.get());
    }

    private MainScreenPresenter getMainScreenPresenter() {
        return new MainScreenPresenter(getRemoteRepository());
    }

    @SuppressWarnings("unchecked")
    private void initialize(
            final NetworkModule networkModuleParam, final ContextModule contextModuleParam) {

        // Order matters here: each provider is handed to the factories created below it, so a
        // field must be assigned before any later line passes it on.
        this.provideGsonProvider = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(networkModuleParam));

        this.provideContextProvider = DoubleCheck.provider(ContextModule_ProvideContextFactory.create(contextModuleParam));

        // The cache factory takes the Context provider, which is why the context is set up just
        // above it.
        this.provideHttpCacheProvider =
                DoubleCheck.provider(
                        NetworkModule_ProvideHttpCacheFactory.create(networkModuleParam, provideContextProvider));

        this.provideHttpLoggingInterceptorProvider =
                DoubleCheck.provider(NetworkModule_ProvideHttpLoggingInterceptorFactory.create(networkModuleParam));

        this.provideOkHttpClientProvider =
                DoubleCheck.provider(
                        NetworkModule_ProvideOkHttpClientFactory.create(
                                networkModuleParam, provideHttpCacheProvider, provideHttpLoggingInterceptorProvider));

        this.provideRetrofitProvider =
                DoubleCheck.provider(
                        NetworkModule_ProvideRetrofitFactory.create(
                                networkModuleParam, provideGsonProvider, provideOkHttpClientProvider));

        this.provideUserApiProvider =
                DoubleCheck.provider(NetworkModule_ProvideUserApiFactory.create(networkModuleParam, provideRetrofitProvider));
    }

    /**
     * App has no members to inject, so this call does nothing.
     */
    @Override
    public void inject(App app) {
    }

    @Override
    public void inject(MainActivity activity) {
        injectMainActivity(activity);
    }

    @CanIgnoreReturnValue
    private MainActivity injectMainActivity(MainActivity instance) {
        // The presenter is built at injection time and handed to MainActivity's presenter member
        // through the members injector.
        MainActivity_MembersInjector.injectPresenter(instance, getMainScreenPresenter());
        return instance;
    }

    public static final class Builder {
        private NetworkModule networkModule;
        private ContextModule contextModule;

        private Builder() {
        }

        /**
         * Only checks that the module is non-null; no provider in this component uses it, so it is
         * not stored.
         */
        @Deprecated
        public Builder appModule(AppModule appModuleParam) {
            Preconditions.checkNotNull(appModuleParam);
            return this;
        }


        public Builder networkModule(NetworkModule networkModuleParam) {
            this.networkModule = Preconditions.checkNotNull(networkModuleParam);
            return this;
        }


        public Builder contextModule(ContextModule contextModuleParam) {
            this.contextModule = Preconditions.checkNotNull(contextModuleParam);
            return this;
        }

        @Deprecated
        public Builder imageLoaderModule(ImageLoaderModule imageLoaderModuleParam) {
            Preconditions.checkNotNull(imageLoaderModuleParam);
            return this;
        }

        @Deprecated
        public Builder storageModule(StorageModule storageModuleParam) {
            Preconditions.checkNotNull(storageModuleParam);
            return this;
        }

        /**
         * checkBuilderRequirement throws IllegalStateException if networkModule or contextModule
         * was never set; the app, image loader and storage modules are optional.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
            Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);

            return new DaggerAppComponent(networkModule, contextModule);
        }
    }
}
