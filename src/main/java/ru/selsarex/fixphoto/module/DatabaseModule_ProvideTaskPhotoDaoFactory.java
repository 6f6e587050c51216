/*
 * Supplies a PhotoDao by asking a DatabaseModule to build one from a FixPhotoDatabase taken from a
 * provider. get() resolves the database, then the static provideTaskPhotoDao delegates to the
 * module and rejects a null result through Preconditions.checkNotNullFromProvides.
 */
package ru.selsarex.fixphoto.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.selsarex.fixphoto.photo.FixPhotoDatabase;
import ru.selsarex.fixphoto.photo.PhotoDao;

public final class DatabaseModule_ProvideTaskPhotoDaoFactory implements Factory<PhotoDao> {
  private final DatabaseModule module;

  private final Provider<FixPhotoDatabase> databaseProvider;

  public DatabaseModule_ProvideTaskPhotoDaoFactory(DatabaseModule module,
      Provider<FixPhotoDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PhotoDao get() {
    // The database provider is consulted on every call, so whether the same database is reused
    // depends on that provider.
    return provideTaskPhotoDao(module, databaseProvider.get());
  }

  public static DatabaseModule_ProvideTaskPhotoDaoFactory create(DatabaseModule module,
      Provider<FixPhotoDatabase> databaseProvider) {
    return new DatabaseModule_ProvideTaskPhotoDaoFactory(module, databaseProvider);
  }

  public static PhotoDao provideTaskPhotoDao(DatabaseModule instance, FixPhotoDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideTaskPhotoDao(database));
  }
}
