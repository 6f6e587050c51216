/*
 * Creates ProjectsViewModel objects for Dagger. The factory keeps a ProjectService provider, and
 * each get call asks it for a service and hands that service to newInstance.
 */
package ru.selsarex.fixphoto.viewmodel.projects;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.selsarex.fixphoto.service.ProjectService;

public final class ProjectsViewModel_Factory implements Factory<ProjectsViewModel> {
  private final Provider<ProjectService> projectServiceProvider;

  public ProjectsViewModel_Factory(Provider<ProjectService> projectServiceProvider) {
    this.projectServiceProvider = projectServiceProvider;
  }

  @Override
  public ProjectsViewModel get() {
    // Calls newInstance, so every get returns a new view model even if the provider hands back the
    // same service.
    return newInstance(projectServiceProvider.get());
  }

  public static ProjectsViewModel_Factory create(Provider<ProjectService> projectServiceProvider) {
    return new ProjectsViewModel_Factory(projectServiceProvider);
  }

  public static ProjectsViewModel newInstance(ProjectService projectService) {
    return new ProjectsViewModel(projectService);
  }
}
