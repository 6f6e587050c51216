/*
 * Registers MainViewModel for lookup by class name through two Dagger modules. BindsModule puts
 * the instance into a map of ViewModel keyed by that name, and KeyModule adds the same name to a
 * set of strings.
 */
package ru.selsarex.fixphoto.viewmodel.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("ru.selsarex.fixphoto.viewmodel.main.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This string is identical to the @StringKey on binds, so the set entry and the map key name
      // the same class.
      return "ru.selsarex.fixphoto.viewmodel.main.MainViewModel";
    }
  }
}
