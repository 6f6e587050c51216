/*
 * Wires the app's object graph by hand and hands it out as providers. Requests flow from the
 * Sentry interceptor through a base OkHttp client, which serves the login Retrofit. They continue
 * through an authenticated client to the main Retrofit and its API services. Those services, with
 * the photo DAO, feed the photo classes, the view model factory and the push service injector.
 * Fields are set in the constructor in dependency order, so a provider must be declared below
 * everything it takes. The only shared instance is the lazily opened database; other get() calls
 * build afresh.
 */
package ru.selsarex.fixphoto

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import javax.inject.Provider
import ru.selsarex.fixphoto.messaging.PushListenerService
import ru.selsarex.fixphoto.messaging.PushListenerService_GeneratedInjector
import ru.selsarex.fixphoto.messaging.PushListenerService_MembersInjector
import ru.selsarex.fixphoto.module.DatabaseModule
import ru.selsarex.fixphoto.module.DatabaseModule_ProvideTaskPhotoDaoFactory
import ru.selsarex.fixphoto.module.PhotoModule
import ru.selsarex.fixphoto.module.PhotoModule_ProvideGlobalPhotoObserverFactory
import ru.selsarex.fixphoto.module.PhotoModule_ProvidePhotoServiceFactory
import ru.selsarex.fixphoto.module.RestModule
import ru.selsarex.fixphoto.module.RestModule_AuthServiceFactory
import ru.selsarex.fixphoto.module.RestModule_CommentServiceFactory
import ru.selsarex.fixphoto.module.RestModule_ProjectServiceFactory
import ru.selsarex.fixphoto.module.RestModule_ProvideAuthInterceptorFactory
import ru.selsarex.fixphoto.module.RestModule_ProvideAuthManagerFactory
import ru.selsarex.fixphoto.module.RestModule_ProvideAuthRetrofitFactory
import ru.selsarex.fixphoto.module.RestModule_ProvideAuthenticatorFactory
import ru.selsarex.fixphoto.module.RestModule_ProvideBaseOkHttpFactory
import ru.selsarex.fixphoto.module.RestModule_ProvideMoshiFactory
import ru.selsarex.fixphoto.module.RestModule_ProvideOkHttpFactory
import ru.selsarex.fixphoto.module.RestModule_ProvideRetrofitFactory
import ru.selsarex.fixphoto.module.RestModule_ProvideSentryInterceptorFactory
import ru.selsarex.fixphoto.module.RestModule_TaskServiceFactory
import ru.selsarex.fixphoto.module.RestModule_UserServiceFactory
import ru.selsarex.fixphoto.photo.FixPhotoDatabase
import ru.selsarex.fixphoto.viewmodel.camera.CameraViewModel_Factory
import ru.selsarex.fixphoto.viewmodel.camera.CameraViewModel_HiltModules
import ru.selsarex.fixphoto.viewmodel.login.LoginViewModel_Factory
import ru.selsarex.fixphoto.viewmodel.login.LoginViewModel_HiltModules
import ru.selsarex.fixphoto.viewmodel.main.MainViewModel_Factory
import ru.selsarex.fixphoto.viewmodel.main.MainViewModel_HiltModules
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskViewModel_Factory
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskViewModel_HiltModules_KeyModule_ProvideFactory
import ru.selsarex.fixphoto.viewmodel.projects.ProjectsViewModel_Factory
import ru.selsarex.fixphoto.viewmodel.projects.ProjectsViewModel_HiltModules_KeyModule_ProvideFactory
import ru.selsarex.fixphoto.viewmodel.settings.SettingsViewModel_Factory
import ru.selsarex.fixphoto.viewmodel.settings.SettingsViewModel_HiltModules
import ru.selsarex.fixphoto.viewmodel.task.TaskListViewModel_Factory
import ru.selsarex.fixphoto.viewmodel.task.TaskListViewModel_HiltModules_KeyModule_ProvideFactory
import ru.selsarex.fixphoto.viewmodel.tasklist.PerformTasksViewModel_Factory
import ru.selsarex.fixphoto.viewmodel.tasklist.PerformTasksViewModel_HiltModules_KeyModule_ProvideFactory
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksViewModel_Factory
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksViewModel_HiltModules_KeyModule_ProvideFactory

/**
 * The app's objects, joined by hand from the committed Dagger code, since no annotation processor
 * runs: the modules through their *_Factory classes, the view models through their
 * *ViewModel_Factory classes under their *_HiltModules keys, the push service through its
 * MembersInjector. As in Dagger, every get() of an unscoped binding builds a new object; the
 * database is the one @Singleton.
 */
class AppGraph(
    application: FixPhotoApplication,
    restModule: RestModule = RestModule(),
    databaseModule: DatabaseModule = DatabaseModule(),
    photoModule: PhotoModule = PhotoModule(),
) : PushListenerService_GeneratedInjector {

    /**
     * A provider that returns the application itself, so factories needing a Context get the
     * application rather than any activity.
     */
    private val context = Provider<Context> { application }

    val moshi = RestModule_ProvideMoshiFactory.create(restModule)
    private val sentryInterceptor = RestModule_ProvideSentryInterceptorFactory.create(restModule)
    /**
     * The base client carries only the Sentry interceptor; both the login Retrofit and the
     * authenticated client are built on it.
     */
    private val baseOkHttp = RestModule_ProvideBaseOkHttpFactory.create(restModule, sentryInterceptor)
    /**
     * Login calls go through the base client, not okHttp. The authenticator below needs
     * authService and okHttp needs the authenticator, so building authService on okHttp would make
     * the graph circular.
     */
    private val authRetrofit = RestModule_ProvideAuthRetrofitFactory.create(restModule, baseOkHttp, moshi)
    val authService = RestModule_AuthServiceFactory.create(restModule, authRetrofit)
    val authManager = RestModule_ProvideAuthManagerFactory.create(restModule, context)
    private val authInterceptor = RestModule_ProvideAuthInterceptorFactory.create(restModule, authManager)
    private val authenticator =
        RestModule_ProvideAuthenticatorFactory.create(restModule, context, authService, authManager)
    /**
     * okHttp adds the authInterceptor and the authenticator on top of baseOkHttp; the four
     * services built from retrofit below all use it.
     */
    private val okHttp =
        RestModule_ProvideOkHttpFactory.create(restModule, baseOkHttp, authenticator, authInterceptor)
    private val retrofit = RestModule_ProvideRetrofitFactory.create(restModule, okHttp, moshi)
    val commentService = RestModule_CommentServiceFactory.create(restModule, retrofit)
    val taskService = RestModule_TaskServiceFactory.create(restModule, retrofit)
    val projectService = RestModule_ProjectServiceFactory.create(restModule, retrofit)
    val userService = RestModule_UserServiceFactory.create(restModule, retrofit)

    // DatabaseModule.provideAppDatabase is @Singleton and has no committed factory.
    val database: FixPhotoDatabase by lazy { databaseModule.provideAppDatabase(application) }
    /**
     * The DAO factory takes a provider lambda over the lazy database, so the database is opened on
     * the first DAO get() and every DAO shares that one instance.
     */
    val photoDao = DatabaseModule_ProvideTaskPhotoDaoFactory.create(databaseModule) { database }
    /**
     * FixPhotoApplication calls get() on this once at startup to register the global upload
     * observer.
     */
    val globalUploadObserver =
        PhotoModule_ProvideGlobalPhotoObserverFactory.create(photoModule, photoDao, taskService, moshi)
    val photoService =
        PhotoModule_ProvidePhotoServiceFactory.create(photoModule, context, photoDao, taskService)

    /**
     * Builds the view model whose class name is its Hilt key. A SavedStateHandle is made from the
     * extras (a navigation entry's arguments, an activity's intent extras) only when the view model
     * takes one.
     */
    val viewModelFactory = object : ViewModelProvider.Factory {
        // The map from class name to provider is rebuilt on each call. That is cheap, because the
        // factories only hold providers and the view model itself is built only by the single
        // provider.get() below. Key and class must match exactly: asking for a class outside this
        // map, or for a subclass of a listed one, throws.
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val savedStateHandle = Provider { extras.createSavedStateHandle() }
            val viewModels = mapOf<String, Provider<out ViewModel>>(
                CameraViewModel_HiltModules.KeyModule.provide() to CameraViewModel_Factory.create(
                    taskService, photoDao, photoService, context, savedStateHandle),
                LoginViewModel_HiltModules.KeyModule.provide() to
                        LoginViewModel_Factory.create(authService, authManager, userService),
                MainViewModel_HiltModules.KeyModule.provide() to
                        MainViewModel_Factory.create(authManager, userService),
                PerformTaskViewModel_HiltModules_KeyModule_ProvideFactory.provide() to
                        PerformTaskViewModel_Factory.create(
                            taskService, commentService, photoService, photoDao, context, savedStateHandle),
                ProjectsViewModel_HiltModules_KeyModule_ProvideFactory.provide() to
                        ProjectsViewModel_Factory.create(projectService),
                SettingsViewModel_HiltModules.KeyModule.provide() to
                        SettingsViewModel_Factory.create(authManager),
                TaskListViewModel_HiltModules_KeyModule_ProvideFactory.provide() to
                        TaskListViewModel_Factory.create(taskService, savedStateHandle),
                PerformTasksViewModel_HiltModules_KeyModule_ProvideFactory.provide() to
                        PerformTasksViewModel_Factory.create(taskService),
                ProjectPerformTasksViewModel_HiltModules_KeyModule_ProvideFactory.provide() to
                        ProjectPerformTasksViewModel_Factory.create(taskService, projectService, savedStateHandle),
            )
            // The lookup uses the binary class name. For example, a request for
            // LoginViewModel::class.java finds its entry only if
            // LoginViewModel_HiltModules.KeyModule.provide() returns that same fully qualified
            // name.
            val provider = viewModels[modelClass.name]
                ?: throw IllegalArgumentException("No binding for ${modelClass.name}")
            // cast re-checks the built object's type at runtime, so a key mapped to the wrong
            // factory fails here with ClassCastException rather than later.
            return modelClass.cast(provider.get())!!
        }
    }

    /**
     * Each call makes a members injector over the userService provider and fills the given
     * service's injected members; nothing is kept between calls.
     */
    override fun injectPushListenerService(pushListenerService: PushListenerService) =
        PushListenerService_MembersInjector.create(userService).injectMembers(pushListenerService)
}
