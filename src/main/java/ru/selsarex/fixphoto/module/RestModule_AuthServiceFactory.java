/*
 * Creates the AuthService from a RestModule and a Retrofit taken from a provider. get() resolves
 * the Retrofit and passes it to the static authService, which delegates to the module and throws
 * if the module returns null. The AuthService type is also an input of
 * RestModule_ProvideAuthenticatorFactory.
 */
package ru.selsarex.fixphoto.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.selsarex.fixphoto.service.AuthService;

public final class RestModule_AuthServiceFactory implements Factory<AuthService> {
  private final RestModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RestModule_AuthServiceFactory(RestModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthService get() {
    return authService(module, retrofitProvider.get());
  }

  public static RestModule_AuthServiceFactory create(RestModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RestModule_AuthServiceFactory(module, retrofitProvider);
  }

  public static AuthService authService(RestModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.authService(retrofit));
  }
}
