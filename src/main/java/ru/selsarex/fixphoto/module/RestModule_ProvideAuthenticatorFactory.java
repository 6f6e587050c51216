/*
 * Builds the OkHttp Authenticator from a RestModule and three provider-supplied dependencies: an
 * Android Context, an AuthService and an AuthManager. get() resolves them in that order and passes
 * them to the static provideAuthenticator, which delegates to the module and throws if it returns
 * null. The Authenticator type is an input of RestModule_ProvideOkHttpFactory, and the AuthService
 * type it needs is what RestModule_AuthServiceFactory produces from a Retrofit.
 */
package ru.selsarex.fixphoto.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;

import ru.selsarex.fixphoto.retrofit.AuthManager;
import ru.selsarex.fixphoto.service.AuthService;

public final class RestModule_ProvideAuthenticatorFactory implements Factory<Authenticator> {
  private final RestModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<AuthManager> authManagerProvider;

  public RestModule_ProvideAuthenticatorFactory(RestModule module,
      Provider<Context> contextProvider, Provider<AuthService> authServiceProvider,
      Provider<AuthManager> authManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.authServiceProvider = authServiceProvider;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public Authenticator get() {
    return provideAuthenticator(module, contextProvider.get(), authServiceProvider.get(), authManagerProvider.get());
  }

  public static RestModule_ProvideAuthenticatorFactory create(RestModule module,
      Provider<Context> contextProvider, Provider<AuthService> authServiceProvider,
      Provider<AuthManager> authManagerProvider) {
    return new RestModule_ProvideAuthenticatorFactory(module, contextProvider, authServiceProvider, authManagerProvider);
  }

  /**
   * Static entry point for callers that already hold all three dependencies.
   */
  public static Authenticator provideAuthenticator(RestModule instance, Context context,
      AuthService authService, AuthManager authManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthenticator(context, authService, authManager));
  }
}
