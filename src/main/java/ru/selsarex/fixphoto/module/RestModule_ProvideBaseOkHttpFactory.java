/*
 * Builds an OkHttpClient from a RestModule and a SentryInterceptor taken from a provider. get()
 * resolves the interceptor, and the static provideBaseOkHttp delegates to the module, rejecting a
 * null result.
 */
package ru.selsarex.fixphoto.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.selsarex.fixphoto.retrofit.SentryInterceptor;

public final class RestModule_ProvideBaseOkHttpFactory implements Factory<OkHttpClient> {
  private final RestModule module;

  private final Provider<SentryInterceptor> sentryInterceptorProvider;

  public RestModule_ProvideBaseOkHttpFactory(RestModule module,
      Provider<SentryInterceptor> sentryInterceptorProvider) {
    this.module = module;
    this.sentryInterceptorProvider = sentryInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is resolved on every call, and RestModule_ProvideSentryInterceptorFactory
    // creates that type from the module alone, without further dependencies.
    return provideBaseOkHttp(module, sentryInterceptorProvider.get());
  }

  public static RestModule_ProvideBaseOkHttpFactory create(RestModule module,
      Provider<SentryInterceptor> sentryInterceptorProvider) {
    return new RestModule_ProvideBaseOkHttpFactory(module, sentryInterceptorProvider);
  }

  public static OkHttpClient provideBaseOkHttp(RestModule instance,
      SentryInterceptor sentryInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideBaseOkHttp(sentryInterceptor));
  }
}
