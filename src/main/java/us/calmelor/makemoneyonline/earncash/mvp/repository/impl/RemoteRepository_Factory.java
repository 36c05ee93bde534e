/*
 * Creates RemoteRepository instances for dependency injection from a UserApi provider and a Gson
 * provider.
 */
package us.calmelor.makemoneyonline.earncash.mvp.repository.impl;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import us.calmelor.makemoneyonline.earncash.network.UserApi;

public final class RemoteRepository_Factory implements Factory<RemoteRepository> {
  private final Provider<UserApi> apiProvider;

  private final Provider<Gson> gsonProvider;

  public RemoteRepository_Factory(Provider<UserApi> apiProvider, Provider<Gson> gsonProvider) {
    this.apiProvider = apiProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RemoteRepository get() {
    // Both providers are queried on every call, in constructor argument order, yielding a new
    // repository each time.
    return new RemoteRepository(apiProvider.get(), gsonProvider.get());
  }

  public static RemoteRepository_Factory create(Provider<UserApi> apiProvider,
      Provider<Gson> gsonProvider) {
    return new RemoteRepository_Factory(apiProvider, gsonProvider);
  }

  /**
   * Direct construction path for callers already holding a UserApi and a Gson.
   */
  public static RemoteRepository newInstance(UserApi api, Gson gson) {
    return new RemoteRepository(api, gson);
  }
}
