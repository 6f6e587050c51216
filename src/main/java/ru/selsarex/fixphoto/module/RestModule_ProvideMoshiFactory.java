/*
 * Supplies a Moshi instance straight from RestModule with no dependencies of its own, and get()
 * calls the static provideMoshi, which rejects a null result. Moshi is an input to both Retrofit
 * factories and to the GlobalUploadObserver factory.
 */
package ru.selsarex.fixphoto.module;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RestModule_ProvideMoshiFactory implements Factory<Moshi> {
  private final RestModule module;

  public RestModule_ProvideMoshiFactory(RestModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    return provideMoshi(module);
  }

  public static RestModule_ProvideMoshiFactory create(RestModule module) {
    return new RestModule_ProvideMoshiFactory(module);
  }

  public static Moshi provideMoshi(RestModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMoshi());
  }
}
