/*
 * Exposes the ProjectsViewModel key string from KeyModule as a Dagger Factory. create always
 * returns one shared instance, and provide passes KeyModule's result through a not-null check that
 * throws if the result is null.
 */
package ru.selsarex.fixphoto.viewmodel.projects;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProjectsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ProjectsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ProjectsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy holder: the JVM builds INSTANCE once, on the first use of create.
   */
  private static final class InstanceHolder {
    private static final ProjectsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProjectsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
