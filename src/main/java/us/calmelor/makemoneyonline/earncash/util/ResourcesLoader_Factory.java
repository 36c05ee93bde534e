/*
 * Dagger factory for ResourcesLoader. get() pulls a Context from the provider and builds a new
 * loader on each call; create wraps a provider and newInstance builds directly from a Context.
 */
package us.calmelor.makemoneyonline.earncash.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResourcesLoader_Factory implements Factory<ResourcesLoader> {
  private final Provider<Context> contextProvider;

  public ResourcesLoader_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourcesLoader get() {
    return new ResourcesLoader(contextProvider.get());
  }

  public static ResourcesLoader_Factory create(Provider<Context> contextProvider) {
    return new ResourcesLoader_Factory(contextProvider);
  }

  public static ResourcesLoader newInstance(Context context) {
    return new ResourcesLoader(context);
  }
}
