/*
 * Creates PerformTasksViewModel objects for Dagger. The factory stores a TaskService provider, and
 * each get pulls a service and passes it to newInstance.
 */
package ru.selsarex.fixphoto.viewmodel.tasklist;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.selsarex.fixphoto.service.TaskService;

public final class PerformTasksViewModel_Factory implements Factory<PerformTasksViewModel> {
  private final Provider<TaskService> taskServiceProvider;

  public PerformTasksViewModel_Factory(Provider<TaskService> taskServiceProvider) {
    this.taskServiceProvider = taskServiceProvider;
  }

  @Override
  public PerformTasksViewModel get() {
    // Because newInstance calls the constructor, repeated get calls never return the same view
    // model.
    return newInstance(taskServiceProvider.get());
  }

  public static PerformTasksViewModel_Factory create(Provider<TaskService> taskServiceProvider) {
    return new PerformTasksViewModel_Factory(taskServiceProvider);
  }

  public static PerformTasksViewModel newInstance(TaskService taskService) {
    return new PerformTasksViewModel(taskService);
  }
}
