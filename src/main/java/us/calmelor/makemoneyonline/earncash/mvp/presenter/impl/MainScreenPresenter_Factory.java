/*
 * Builds MainScreenPresenter instances for dependency injection, taking the repository from a
 * Provider.
 */
package us.calmelor.makemoneyonline.earncash.mvp.presenter.impl;

import dagger.internal.Factory;

import javax.inject.Provider;

import us.calmelor.makemoneyonline.earncash.mvp.repository.impl.RemoteRepository;

public final class MainScreenPresenter_Factory implements Factory<MainScreenPresenter> {
  private final Provider<RemoteRepository> repositoryProvider;

  public MainScreenPresenter_Factory(Provider<RemoteRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MainScreenPresenter get() {
    // Each get() asks the provider again, so whether presenters share a repository depends on how
    // that provider is scoped.
    return new MainScreenPresenter(repositoryProvider.get());
  }

  public static MainScreenPresenter_Factory create(
      Provider<RemoteRepository> repositoryProvider) {
    return new MainScreenPresenter_Factory(repositoryProvider);
  }

  /**
   * Builds a presenter directly from a ready repository, skipping any Provider.
   */
  public static MainScreenPresenter newInstance(RemoteRepository repository) {
    return new MainScreenPresenter(repository);
  }
}
