/*
 * Creates MainViewModel instances for Dagger. The AuthManager and UserService providers are kept
 * from construction. Each get resolves both and passes them to newInstance, which calls the
 * MainViewModel constructor.
 */
package ru.selsarex.fixphoto.viewmodel.main;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.selsarex.fixphoto.retrofit.AuthManager;
import ru.selsarex.fixphoto.service.UserService;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<AuthManager> authManagerProvider;

  private final Provider<UserService> userServiceProvider;

  public MainViewModel_Factory(Provider<AuthManager> authManagerProvider,
      Provider<UserService> userServiceProvider) {
    this.authManagerProvider = authManagerProvider;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public MainViewModel get() {
    // A new MainViewModel is built on every call, because the factory holds no instance of its
    // own.
    return newInstance(authManagerProvider.get(), userServiceProvider.get());
  }

  public static MainViewModel_Factory create(Provider<AuthManager> authManagerProvider,
      Provider<UserService> userServiceProvider) {
    return new MainViewModel_Factory(authManagerProvider, userServiceProvider);
  }

  public static MainViewModel newInstance(AuthManager authManager, UserService userService) {
    // Both arguments are passed through unchecked.
    return new MainViewModel(authManager, userService);
  }
}
