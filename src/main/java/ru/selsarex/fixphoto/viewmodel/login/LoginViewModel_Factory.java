/*
 * Creates LoginViewModel instances for Dagger from three providers held in final fields. get
 * resolves the AuthService, AuthManager and UserService providers in that order and passes the
 * results to newInstance, which calls the LoginViewModel constructor directly. create wraps the
 * constructor so callers can build the factory without new.
 */
package ru.selsarex.fixphoto.viewmodel.login;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.selsarex.fixphoto.retrofit.AuthManager;
import ru.selsarex.fixphoto.service.AuthService;
import ru.selsarex.fixphoto.service.UserService;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<UserService> userServiceProvider;

  public LoginViewModel_Factory(Provider<AuthService> authServiceProvider,
      Provider<AuthManager> authManagerProvider, Provider<UserService> userServiceProvider) {
    this.authServiceProvider = authServiceProvider;
    this.authManagerProvider = authManagerProvider;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public LoginViewModel get() {
    // Every get call asks each provider anew, so this factory never caches a LoginViewModel.
    return newInstance(authServiceProvider.get(), authManagerProvider.get(), userServiceProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthService> authServiceProvider,
      Provider<AuthManager> authManagerProvider, Provider<UserService> userServiceProvider) {
    return new LoginViewModel_Factory(authServiceProvider, authManagerProvider, userServiceProvider);
  }

  public static LoginViewModel newInstance(AuthService authService, AuthManager authManager,
      UserService userService) {
    // Arguments go to the constructor unchecked, so a null from any provider arrives as null.
    return new LoginViewModel(authService, authManager, userService);
  }
}
