/*
 * Creates a CommentService by handing a Retrofit, resolved from its provider on each get() call,
 * to the RestModule. The static commentService does the delegation and checks the result with
 * Preconditions.checkNotNullFromProvides, so a module that returns null fails at this point
 * instead of later at a call site.
 */
package ru.selsarex.fixphoto.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.selsarex.fixphoto.service.CommentService;

public final class RestModule_CommentServiceFactory implements Factory<CommentService> {
  private final RestModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RestModule_CommentServiceFactory(RestModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CommentService get() {
    return commentService(module, retrofitProvider.get());
  }

  public static RestModule_CommentServiceFactory create(RestModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RestModule_CommentServiceFactory(module, retrofitProvider);
  }

  public static CommentService commentService(RestModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.commentService(retrofit));
  }
}
