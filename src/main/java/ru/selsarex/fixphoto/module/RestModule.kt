/*
 * Builds the network stack. A base OkHttp client logs headers and runs the Sentry interceptor. An
 * authenticated client is derived from it by adding an auth interceptor and an Authenticator.
 * AuthService is created through the base-backed Retrofit, while the other API interfaces use the
 * authenticated one. The authenticator itself needs AuthService, so routing AuthService through
 * the plain client keeps the dependency graph free of a cycle.
 */
package ru.selsarex.fixphoto.module

import android.content.Context

import com.haroldadmin.cnradapter.NetworkResponseAdapterFactory
import com.squareup.moshi.Moshi

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.concurrent.TimeUnit

import javax.inject.Named

import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import ru.selsarex.fixphoto.retrofit.AuthInterceptor
import ru.selsarex.fixphoto.retrofit.AuthManager
import ru.selsarex.fixphoto.retrofit.FixPhotoAuthenticator
import ru.selsarex.fixphoto.retrofit.JavaTimeAdapter
import ru.selsarex.fixphoto.retrofit.SentryInterceptor
import ru.selsarex.fixphoto.service.AuthService
import ru.selsarex.fixphoto.service.CommentService
import ru.selsarex.fixphoto.service.ProjectService
import ru.selsarex.fixphoto.service.TaskService
import ru.selsarex.fixphoto.service.UserService
import ru.selsarex.fixphoto.util.serverUrl

@Module
class RestModule {

  /**
   * BASE_CLIENT tags the plain OkHttpClient, and AUTH_CLIENT tags the Retrofit built on it. The
   * unqualified OkHttpClient and Retrofit bindings are the authenticated ones.
   */
  companion object {
    const val BASE_CLIENT = "baseHttpClient"
    const val AUTH_CLIENT = "authClient"
  }

  @Provides
  fun commentService(retrofit: Retrofit): CommentService {
    return retrofit.create(CommentService::class.java)
  }

  @Provides
  fun taskService(retrofit: Retrofit): TaskService {
    return retrofit.create(TaskService::class.java)
  }

  @Provides
  fun projectService(retrofit: Retrofit): ProjectService {
    return retrofit.create(ProjectService::class.java)
  }

  @Provides
  fun userService(retrofit: Retrofit): UserService {
    return retrofit.create(UserService::class.java)
  }

  @Provides
  fun authService(@Named(AUTH_CLIENT) retrofit: Retrofit): AuthService {
    return retrofit.create(AuthService::class.java)
  }

  /**
   * Matches provideRetrofit in base URL, converter and call adapter, and differs only in its
   * client. Auth calls therefore carry no auth interceptor and get no authenticator retry.
   */
  @Provides
  @Named(AUTH_CLIENT)
  fun provideAuthRetrofit(@Named(BASE_CLIENT) baseOkHttpClient: OkHttpClient, moshi: Moshi): Retrofit {
    return Retrofit.Builder()
        .baseUrl(serverUrl("https://backend.example/api/"))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .client(baseOkHttpClient)
        .addCallAdapterFactory(NetworkResponseAdapterFactory())
        .build()
  }

  /**
   * Receives the unqualified OkHttpClient from provideOkHttp. NetworkResponseAdapterFactory allows
   * service methods to return wrapped NetworkResponse results.
   */
  @Provides
  fun provideRetrofit(httpClient: OkHttpClient, moshi: Moshi): Retrofit {
    return Retrofit.Builder()
        .baseUrl(serverUrl("https://backend.example/api/"))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .client(httpClient)
        .addCallAdapterFactory(NetworkResponseAdapterFactory())
        .build()
  }

  /**
   * OkHttp invokes this Authenticator when a response comes back with status 401.
   */
  @Provides
  fun provideAuthenticator(
      @ApplicationContext context: Context,
      authService: AuthService,
      authManager: AuthManager
  ): Authenticator {
    return FixPhotoAuthenticator(context, authManager, authService)
  }

  @Named(BASE_CLIENT)
  @Provides
  fun provideBaseOkHttp(sentryInterceptor: SentryInterceptor): OkHttpClient {
    val interceptor = HttpLoggingInterceptor()
    // HEADERS level records the request and response lines and their headers, but no bodies.
    interceptor.level = HttpLoggingInterceptor.Level.HEADERS
    // Keep access tokens out of the header log
    interceptor.redactHeader("Authorization")
    return OkHttpClient()
        .newBuilder()
        .addInterceptor(interceptor)
        .addInterceptor(sentryInterceptor)
        .callTimeout(5, TimeUnit.MINUTES)
        .readTimeout(5, TimeUnit.MINUTES)
        .connectTimeout(1, TimeUnit.MINUTES)
        .build()
  }

  @Provides
  fun provideOkHttp(
      @Named(BASE_CLIENT) baseOkHttpClient: OkHttpClient,
      authenticator: Authenticator,
      authInterceptor: AuthInterceptor
  ): OkHttpClient {
    // Starting from the base client's builder keeps its logging and Sentry interceptors and shares
    // its connection pool and dispatcher. The auth interceptor is appended after them. The
    // timeouts repeat the base values.
    return baseOkHttpClient
        .newBuilder()
        .callTimeout(5, TimeUnit.MINUTES)
        .readTimeout(5, TimeUnit.MINUTES)
        .connectTimeout(1, TimeUnit.MINUTES)
        .addInterceptor(authInterceptor)
        .authenticator(authenticator)
        .build()
  }

  /**
   * Both Retrofit converters use this configuration. The binding is unscoped, so each injection
   * builds a new Moshi.
   */
  @Provides
  fun provideMoshi(): Moshi {
    return Moshi.Builder().add(JavaTimeAdapter).build()
  }

  /**
   * Unscoped, so the interceptor and the authenticator each receive a separate AuthManager
   * instance.
   */
  @Provides
  fun provideAuthManager(@ApplicationContext context: Context): AuthManager {
    return AuthManager(context)
  }

  @Provides
  fun provideAuthInterceptor(authManager: AuthManager): AuthInterceptor {
    return AuthInterceptor(authManager)
  }

  @Provides
  fun provideSentryInterceptor(): SentryInterceptor {
    return SentryInterceptor()
  }
}
