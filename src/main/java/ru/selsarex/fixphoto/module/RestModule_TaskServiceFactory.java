/*
 * Creates the TaskService from a RestModule and a Retrofit taken from a provider. get() resolves
 * the Retrofit on each call and forwards it to the static taskService, which delegates to the
 * module and fails on a null result. Both PhotoModule factories take a TaskService as an input.
 */
package ru.selsarex.fixphoto.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.selsarex.fixphoto.service.TaskService;

public final class RestModule_TaskServiceFactory implements Factory<TaskService> {
  private final RestModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RestModule_TaskServiceFactory(RestModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TaskService get() {
    return taskService(module, retrofitProvider.get());
  }

  public static RestModule_TaskServiceFactory create(RestModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RestModule_TaskServiceFactory(module, retrofitProvider);
  }

  public static TaskService taskService(RestModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.taskService(retrofit));
  }
}
