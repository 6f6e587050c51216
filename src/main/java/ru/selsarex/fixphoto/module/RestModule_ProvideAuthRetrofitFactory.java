/*
 * Builds a Retrofit instance from a RestModule, an OkHttpClient and a Moshi, both taken from
 * providers when get() runs. The static provideAuthRetrofit delegates to the module and rejects a
 * null result. The client comes from a provider named for the base client, the same name
 * RestModule_ProvideOkHttpFactory uses for the client it builds upon.
 */
package ru.selsarex.fixphoto.module;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RestModule_ProvideAuthRetrofitFactory implements Factory<Retrofit> {
  private final RestModule module;

  private final Provider<OkHttpClient> baseOkHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  public RestModule_ProvideAuthRetrofitFactory(RestModule module,
      Provider<OkHttpClient> baseOkHttpClientProvider, Provider<Moshi> moshiProvider) {
    this.module = module;
    this.baseOkHttpClientProvider = baseOkHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    // The client provider is called before the Moshi provider, and both are called again on every
    // get().
    return provideAuthRetrofit(module, baseOkHttpClientProvider.get(), moshiProvider.get());
  }

  public static RestModule_ProvideAuthRetrofitFactory create(RestModule module,
      Provider<OkHttpClient> baseOkHttpClientProvider, Provider<Moshi> moshiProvider) {
    return new RestModule_ProvideAuthRetrofitFactory(module, baseOkHttpClientProvider, moshiProvider);
  }

  public static Retrofit provideAuthRetrofit(RestModule instance, OkHttpClient baseOkHttpClient,
      Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthRetrofit(baseOkHttpClient, moshi));
  }
}
