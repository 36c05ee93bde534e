package us.calmelor.makemoneyonline.earncash.util.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Dagger factory. get() builds a new logging interceptor on every call.
 */
public final class NetworkModule_ProvideHttpLoginIterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideHttpLoginIterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideHttpLoginIterceptor(module);
  }

  public static NetworkModule_ProvideHttpLoginIterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideHttpLoginIterceptorFactory(module);
  }

  public static HttpLoggingInterceptor provideHttpLoginIterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideHttpLoginIterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
