/*
 * Sets the userService field on a PushListenerService that was created elsewhere, taking the value
 * from a UserService provider. injectMembers asks the provider for one UserService per call and
 * passes it to the static setter.
 */
package ru.selsarex.fixphoto.messaging;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.selsarex.fixphoto.service.UserService;

public final class PushListenerService_MembersInjector implements MembersInjector<PushListenerService> {
  private final Provider<UserService> userServiceProvider;

  public PushListenerService_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<PushListenerService> create(
      Provider<UserService> userServiceProvider) {
    return new PushListenerService_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(PushListenerService instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(PushListenerService instance, UserService userService) {
    // Plain field assignment with no null check, so the field must stay non-private and visible
    // within this package.
    instance.userService = userService;
  }
}
