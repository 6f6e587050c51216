/*
 * Adapts RestModule's userService method to Dagger's Factory interface. Each get call takes a
 * fresh Retrofit from the provider and hands it, with the stored module, to the static userService
 * helper, which rejects a null result.
 */
package ru.selsarex.fixphoto.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.selsarex.fixphoto.service.UserService;

public final class RestModule_UserServiceFactory implements Factory<UserService> {
  private final RestModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RestModule_UserServiceFactory(RestModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserService get() {
    return userService(module, retrofitProvider.get());
  }

  public static RestModule_UserServiceFactory create(RestModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RestModule_UserServiceFactory(module, retrofitProvider);
  }

  public static UserService userService(RestModule instance, Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so a null UserService
    // never reaches code that asks this factory.
    return Preconditions.checkNotNullFromProvides(instance.userService(retrofit));
  }
}
