/*
 * Creates TaskListViewModel objects for Dagger from two providers, one for TaskService and one for
 * SavedStateHandle. get pulls one value from each provider on every call and passes both to
 * newInstance, which constructs a new view model.
 */
package ru.selsarex.fixphoto.viewmodel.task;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.selsarex.fixphoto.service.TaskService;

public final class TaskListViewModel_Factory implements Factory<TaskListViewModel> {
  private final Provider<TaskService> taskServiceProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public TaskListViewModel_Factory(Provider<TaskService> taskServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.taskServiceProvider = taskServiceProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public TaskListViewModel get() {
    // Arguments follow the constructor's order, task service first and handle second. Any
    // reordering here must be matched in newInstance.
    return newInstance(taskServiceProvider.get(), savedStateHandleProvider.get());
  }

  public static TaskListViewModel_Factory create(Provider<TaskService> taskServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new TaskListViewModel_Factory(taskServiceProvider, savedStateHandleProvider);
  }

  public static TaskListViewModel newInstance(TaskService taskService,
      SavedStateHandle savedStateHandle) {
    return new TaskListViewModel(taskService, savedStateHandle);
  }
}
