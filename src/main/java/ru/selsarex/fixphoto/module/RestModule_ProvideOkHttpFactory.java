/*
 * Builds an OkHttpClient from a RestModule given three provider-supplied inputs: a base
 * OkHttpClient, an Authenticator and an AuthInterceptor. get() resolves them in that order and
 * hands them to the static provideOkHttp, which delegates to the module and throws if it returns
 * null. Because an input and the output share the OkHttpClient type, the base client has to come
 * from a binding other than the one this factory serves, or the binding would depend on itself.
 */
package ru.selsarex.fixphoto.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;

import ru.selsarex.fixphoto.retrofit.AuthInterceptor;

public final class RestModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final RestModule module;

  private final Provider<OkHttpClient> baseOkHttpClientProvider;

  /**
   * Its type matches what RestModule_ProvideAuthenticatorFactory yields from a Context, an
   * AuthService and an AuthManager.
   */
  private final Provider<Authenticator> authenticatorProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  public RestModule_ProvideOkHttpFactory(RestModule module,
      Provider<OkHttpClient> baseOkHttpClientProvider, Provider<Authenticator> authenticatorProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    this.module = module;
    this.baseOkHttpClientProvider = baseOkHttpClientProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttp(module, baseOkHttpClientProvider.get(), authenticatorProvider.get(), authInterceptorProvider.get());
  }

  public static RestModule_ProvideOkHttpFactory create(RestModule module,
      Provider<OkHttpClient> baseOkHttpClientProvider, Provider<Authenticator> authenticatorProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    return new RestModule_ProvideOkHttpFactory(module, baseOkHttpClientProvider, authenticatorProvider, authInterceptorProvider);
  }

  public static OkHttpClient provideOkHttp(RestModule instance, OkHttpClient baseOkHttpClient,
      Authenticator authenticator, AuthInterceptor authInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttp(baseOkHttpClient, authenticator, authInterceptor));
  }
}
