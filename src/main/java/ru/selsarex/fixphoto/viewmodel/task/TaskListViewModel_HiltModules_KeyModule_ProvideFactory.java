/*
 * Wraps KeyModule's TaskListViewModel key string in a Dagger Factory. create returns a single
 * shared instance, and provide checks the module's result for null and throws if it is null.
 */
package ru.selsarex.fixphoto.viewmodel.task;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TaskListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TaskListViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class defers building INSTANCE until create first runs.
   */
  private static final class InstanceHolder {
    private static final TaskListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TaskListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
