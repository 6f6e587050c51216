/*
 * Creates a ProjectService from a RestModule and a Retrofit supplied by a provider. get() looks up
 * the Retrofit each time it runs and forwards it to the static projectService.
 */
package ru.selsarex.fixphoto.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.selsarex.fixphoto.service.ProjectService;

public final class RestModule_ProjectServiceFactory implements Factory<ProjectService> {
  private final RestModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RestModule_ProjectServiceFactory(RestModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProjectService get() {
    return projectService(module, retrofitProvider.get());
  }

  public static RestModule_ProjectServiceFactory create(RestModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RestModule_ProjectServiceFactory(module, retrofitProvider);
  }

  public static ProjectService projectService(RestModule instance, Retrofit retrofit) {
    // Preconditions.checkNotNullFromProvides throws if the module returns null, so injection fails
    // here rather than at the first use of the service.
    return Preconditions.checkNotNullFromProvides(instance.projectService(retrofit));
  }
}
