/*
 * Wraps KeyModule's ProjectPerformTasksViewModel key string in a Dagger Factory. create returns
 * one shared instance, and provide rejects a null result from the module by throwing.
 */
package ru.selsarex.fixphoto.viewmodel.tasklist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProjectPerformTasksViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ProjectPerformTasksViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ProjectPerformTasksViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy holder: INSTANCE is built once, the first time create reads it.
   */
  private static final class InstanceHolder {
    private static final ProjectPerformTasksViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProjectPerformTasksViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
