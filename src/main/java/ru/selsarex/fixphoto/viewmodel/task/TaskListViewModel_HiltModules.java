/*
 * Registers TaskListViewModel with Hilt. BindsModule adds the instance to a ViewModel map keyed by
 * its full class name, and KeyModule adds that name to a set of strings.
 */
package ru.selsarex.fixphoto.viewmodel.task;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TaskListViewModel_HiltModules {
  private TaskListViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The string key must match KeyModule's returned name exactly, so that both collections refer
     * to one view model.
     */
    @Binds
    @IntoMap
    @StringKey("ru.selsarex.fixphoto.viewmodel.task.TaskListViewModel")
    public abstract ViewModel binds(TaskListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "ru.selsarex.fixphoto.viewmodel.task.TaskListViewModel";
    }
  }
}
