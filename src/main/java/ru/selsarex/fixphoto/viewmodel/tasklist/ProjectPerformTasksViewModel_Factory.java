/*
 * Creates ProjectPerformTasksViewModel objects for Dagger from three providers, for TaskService,
 * ProjectService and SavedStateHandle. get draws one value from each provider per call and passes
 * them to newInstance, which always builds a new view model.
 */
package ru.selsarex.fixphoto.viewmodel.tasklist;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.selsarex.fixphoto.service.ProjectService;
import ru.selsarex.fixphoto.service.TaskService;

public final class ProjectPerformTasksViewModel_Factory implements Factory<ProjectPerformTasksViewModel> {
  private final Provider<TaskService> taskServiceProvider;

  private final Provider<ProjectService> projectServiceProvider;

  /**
   * This provider is asked again on each get, so every view model gets the handle the provider
   * supplies at that call.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ProjectPerformTasksViewModel_Factory(Provider<TaskService> taskServiceProvider,
      Provider<ProjectService> projectServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.taskServiceProvider = taskServiceProvider;
    this.projectServiceProvider = projectServiceProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ProjectPerformTasksViewModel get() {
    // Providers are read in constructor order: task, then project, then handle. The three types
    // differ, so a swap would fail to compile rather than pass the wrong value.
    return newInstance(taskServiceProvider.get(), projectServiceProvider.get(), savedStateHandleProvider.get());
  }

  public static ProjectPerformTasksViewModel_Factory create(
      Provider<TaskService> taskServiceProvider, Provider<ProjectService> projectServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ProjectPerformTasksViewModel_Factory(taskServiceProvider, projectServiceProvider, savedStateHandleProvider);
  }

  public static ProjectPerformTasksViewModel newInstance(TaskService taskService,
      ProjectService projectService, SavedStateHandle savedStateHandle) {
    return new ProjectPerformTasksViewModel(taskService, projectService, savedStateHandle);
  }
}
