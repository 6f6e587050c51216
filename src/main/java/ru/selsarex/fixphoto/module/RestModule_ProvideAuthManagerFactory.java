/*
 * Produces the AuthManager from a RestModule and an Android Context taken from a provider. get()
 * resolves the Context and passes it to the static provideAuthManager, which delegates to the
 * module and throws on a null result.
 */
package ru.selsarex.fixphoto.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.selsarex.fixphoto.retrofit.AuthManager;

public final class RestModule_ProvideAuthManagerFactory implements Factory<AuthManager> {
  private final RestModule module;

  private final Provider<Context> contextProvider;

  public RestModule_ProvideAuthManagerFactory(RestModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthManager get() {
    // AuthManager is an input to both RestModule_ProvideAuthInterceptorFactory and
    // RestModule_ProvideAuthenticatorFactory, and whether they share one instance depends on the
    // provider wired in.
    return provideAuthManager(module, contextProvider.get());
  }

  public static RestModule_ProvideAuthManagerFactory create(RestModule module,
      Provider<Context> contextProvider) {
    return new RestModule_ProvideAuthManagerFactory(module, contextProvider);
  }

  public static AuthManager provideAuthManager(RestModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthManager(context));
  }
}
