/*
 * Wraps KeyModule's PerformTasksViewModel key string in a Dagger Factory. create hands out one
 * shared instance, and provide checks that the module's result is not null, throwing if it is.
 */
package ru.selsarex.fixphoto.viewmodel.tasklist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PerformTasksViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PerformTasksViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PerformTasksViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initialises this holder, and so INSTANCE, only on first access.
   */
  private static final class InstanceHolder {
    private static final PerformTasksViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PerformTasksViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
