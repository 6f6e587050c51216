/*
 * Exposes PerformTaskViewModel_HiltModules.KeyModule.provide as a Dagger Factory of String. get
 * and the static provide both return that module's class-name string after a null check.
 */
package ru.selsarex.fixphoto.viewmodel.performtask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PerformTaskViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PerformTaskViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the one shared instance, which the JVM creates the first time
    // InstanceHolder is initialised.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PerformTaskViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PerformTaskViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PerformTaskViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
