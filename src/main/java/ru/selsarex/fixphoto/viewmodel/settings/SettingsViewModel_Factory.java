/*
 * Creates SettingsViewModel objects for Dagger. The factory stores an AuthManager provider, and
 * get fetches a manager from it on each call and passes it to newInstance.
 */
package ru.selsarex.fixphoto.viewmodel.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.selsarex.fixphoto.retrofit.AuthManager;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AuthManager> authManagerProvider;

  public SettingsViewModel_Factory(Provider<AuthManager> authManagerProvider) {
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // newInstance uses new, so each call yields a distinct view model.
    return newInstance(authManagerProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<AuthManager> authManagerProvider) {
    return new SettingsViewModel_Factory(authManagerProvider);
  }

  public static SettingsViewModel newInstance(AuthManager authManager) {
    return new SettingsViewModel(authManager);
  }
}
