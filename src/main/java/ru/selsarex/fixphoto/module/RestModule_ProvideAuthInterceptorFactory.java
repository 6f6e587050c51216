/*
 * Produces the AuthInterceptor by passing an AuthManager from its provider to the RestModule.
 * get() resolves the AuthManager first, then the static provideAuthInterceptor delegates and
 * rejects a null result.
 */
package ru.selsarex.fixphoto.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.selsarex.fixphoto.retrofit.AuthInterceptor;
import ru.selsarex.fixphoto.retrofit.AuthManager;

public final class RestModule_ProvideAuthInterceptorFactory implements Factory<AuthInterceptor> {
  private final RestModule module;

  private final Provider<AuthManager> authManagerProvider;

  public RestModule_ProvideAuthInterceptorFactory(RestModule module,
      Provider<AuthManager> authManagerProvider) {
    this.module = module;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public AuthInterceptor get() {
    // An AuthInterceptor is one of the three inputs to RestModule_ProvideOkHttpFactory, alongside
    // the base client and the Authenticator.
    return provideAuthInterceptor(module, authManagerProvider.get());
  }

  public static RestModule_ProvideAuthInterceptorFactory create(RestModule module,
      Provider<AuthManager> authManagerProvider) {
    return new RestModule_ProvideAuthInterceptorFactory(module, authManagerProvider);
  }

  public static AuthInterceptor provideAuthInterceptor(RestModule instance,
      AuthManager authManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthInterceptor(authManager));
  }
}
