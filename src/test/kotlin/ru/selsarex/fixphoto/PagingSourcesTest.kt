package ru.selsarex.fixphoto

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.selsarex.fixphoto.data.CommentSource
import ru.selsarex.fixphoto.data.GallerySource
import ru.selsarex.fixphoto.data.PerformTaskSource
import ru.selsarex.fixphoto.data.PhotoSource
import ru.selsarex.fixphoto.data.ProjectPerformTaskSource
import ru.selsarex.fixphoto.data.ProjectSource
import ru.selsarex.fixphoto.retrofit.AuthManager

/** The paging sources through the app's services against the backend stand-in, two items a page. */
@RunWith(RobolectricTestRunner::class)
class PagingSourcesTest {
    /**
     * The server serves two items a page, matching the load size that the page helper asks for.
     */
    @get:Rule val server = BackendRule(pageSize = 2)

    private val app = ApplicationProvider.getApplicationContext<FixPhotoApplication>()
    /**
     * This is a getter, so app.graph is read at each use.
     */
    private val graph get() = app.graph

    @Before
    fun signIn() = AuthManager(app).saveAuthToken(server.backend.issueToken("ivanov"))

    /** Loads [key] (null: the first load) and returns (ids of the data, prevKey, nextKey). */
    private fun <T : Any, R> PagingSource<Int, T>.page(key: Int?, id: (T) -> R): Triple<List<R>, Int?, Int?> {
        // The key is a page number, and placeholders are off.
        val params = if (key == null) LoadParams.Refresh<Int>(null, 2, false) else LoadParams.Append(key, 2, false)
        // If load returns an Error, the cast throws and the test fails here.
        val page = runBlocking { load(params) } as LoadResult.Page<Int, T>
        return Triple(page.data.map(id), page.prevKey, page.nextKey)
    }

    @Test
    fun keysFollowTheServersFirstAndLastPages() {
        val projects = ProjectSource(graph.projectService.get())
        // There are five projects at two a page: page 0 holds 1 and 2, page 1 holds 3 and 4, and
        // page 2 holds only 5 and is the last.
        assertEquals(Triple(listOf(1L, 2L), null, 1), projects.page(null) { it.id })
        assertEquals(Triple(listOf(3L, 4L), 0, 2), projects.page(1) { it.id })
        assertEquals(Triple(listOf(5L), 1, null), projects.page(2) { it.id })

        // ivanov's perform tasks of "фасад" (task 1) in execution order, whatever their state.
        val mine = PerformTaskSource(graph.taskService.get(), "фасад")
        assertEquals(Triple(listOf(101L, 102L), null, 1), mine.page(null) { it.id })
        assertEquals(Triple(listOf(103L), 0, null), mine.page(1) { it.id })

        // One page is both the first and the last.
        val photos = PhotoSource(graph.taskService.get(), 1, 101)
        assertEquals(Triple(listOf(2L, 1L), null, null), photos.page(null) { it.id })
        val comments = CommentSource(graph.commentService.get(), 1, 1)
        assertEquals(Triple(listOf(2L, 1L), null, null), comments.page(null) { it.id })

        // A refresh after scrolling to the fourth project reloads its page, page 1.
        val loaded = listOf(LoadParams.Refresh<Int>(null, 2, false), LoadParams.Append(1, 2, false),
            LoadParams.Append(2, 2, false)).map { runBlocking { projects.load(it) } as LoadResult.Page }
        // Three pages are loaded (1 2 | 3 4 | 5), and anchor position 3 is the fourth project,
        // which sits in page 1.
        assertEquals(1, projects.getRefreshKey(PagingState(loaded, 3, PagingConfig(2), 0)))
    }

    @Test
    fun projectTasksShowTheFirstOpenPerformTaskElseTheLast() {
        val source = ProjectPerformTaskSource(graph.taskService.get(), 1)
        // By priority: task 2 (only 201), task 1 (101 completed, 102 and 103 not: 102).
        assertEquals(Triple(listOf(201L to 2L, 102L to 1L), null, 1), source.page(null) { it.id to it.task.id })
        assertEquals(Triple(listOf(301L to 3L, 401L to 4L), 0, null), source.page(1) { it.id to it.task.id })

        // Task 6 has only a completed perform task: that last one is shown.
        val project2 = ProjectPerformTaskSource(graph.taskService.get(), 2).page(null) {
            listOf(it.id, it.task.id, it.task.project.id)
        }
        assertEquals(listOf(listOf(501L, 5L, 2L), listOf(601L, 6L, 2L)), project2.first)
    }

    @Test
    fun serverErrorBecomesLoadErrorWithItsMessage() {
        val result = runBlocking {
            ProjectPerformTaskSource(graph.taskService.get(), 99).load(LoadParams.Refresh(null, 2, false))
        }
        assertEquals("Проект 99 не найден", (result as LoadResult.Error).throwable.message)
    }

    /** MediaStore images in id order, offset and limit left to the reader, as older providers do. */
    class Images : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media._ID)).apply { (1..35).forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    @Test
    fun galleryPagesAreThirtyImagesAndAShortPageIsTheLast() {
        // The provider is registered under the MediaStore authority, so the app's resolver sends
        // gallery queries here.
        Robolectric.setupContentProvider(Images::class.java, MediaStore.AUTHORITY)
        val gallery = GallerySource(app.contentResolver)
        // Each expected URI is the external images URI with the row id appended.
        val uris = { ids: IntRange -> ids.map { "${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/$it" } }
        // The source pages by 30 whatever load size is passed. The second page holds the remaining
        // 5, fewer than 30, so it is the last.
        assertEquals(Triple(uris(1..30), null, 1), gallery.page(null) { it.toString() })
        assertEquals(Triple(uris(31..35), 0, null), gallery.page(1) { it.toString() })
    }
}
