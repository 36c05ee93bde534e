package us.calmelor.makemoneyonline.earncash.view.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import us.calmelor.makemoneyonline.earncash.mvp.presenter.impl.MainScreenPresenter;

/**
 * Dagger members injector. Each injectMembers() asks the provider for a presenter and sets it on
 * the activity's presenter field.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainScreenPresenter> presenterProvider;

  public MainActivity_MembersInjector(Provider<MainScreenPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainScreenPresenter> presenterProvider) {
    return new MainActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(MainActivity instance, MainScreenPresenter presenter) {
    instance.presenter = presenter;
  }
}
