/*
 * Builds a Retrofit from a RestModule, an OkHttpClient and a Moshi, taking both from providers at
 * get() time. The static provideRetrofit delegates to the module and rejects a null result.
 */
package ru.selsarex.fixphoto.module;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RestModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final RestModule module;

  /**
   * RestModule_ProvideAuthRetrofitFactory names its client provider for the base client, while
   * this one is named httpClient, and which OkHttpClient binding it receives is fixed where the
   * factory is created.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Moshi> moshiProvider;

  public RestModule_ProvideRetrofitFactory(RestModule module,
      Provider<OkHttpClient> httpClientProvider, Provider<Moshi> moshiProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, httpClientProvider.get(), moshiProvider.get());
  }

  public static RestModule_ProvideRetrofitFactory create(RestModule module,
      Provider<OkHttpClient> httpClientProvider, Provider<Moshi> moshiProvider) {
    return new RestModule_ProvideRetrofitFactory(module, httpClientProvider, moshiProvider);
  }

  public static Retrofit provideRetrofit(RestModule instance, OkHttpClient httpClient, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(httpClient, moshi));
  }
}
