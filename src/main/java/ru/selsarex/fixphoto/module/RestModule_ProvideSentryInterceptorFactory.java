/*
 * Supplies a SentryInterceptor straight from RestModule with no other dependencies, and get() goes
 * through the static provideSentryInterceptor, which throws if the module returns null. Besides
 * the module, that interceptor is the only input to RestModule_ProvideBaseOkHttpFactory.
 */
package ru.selsarex.fixphoto.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.selsarex.fixphoto.retrofit.SentryInterceptor;

public final class RestModule_ProvideSentryInterceptorFactory implements Factory<SentryInterceptor> {
  private final RestModule module;

  public RestModule_ProvideSentryInterceptorFactory(RestModule module) {
    this.module = module;
  }

  @Override
  public SentryInterceptor get() {
    return provideSentryInterceptor(module);
  }

  public static RestModule_ProvideSentryInterceptorFactory create(RestModule module) {
    return new RestModule_ProvideSentryInterceptorFactory(module);
  }

  public static SentryInterceptor provideSentryInterceptor(RestModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSentryInterceptor());
  }
}
