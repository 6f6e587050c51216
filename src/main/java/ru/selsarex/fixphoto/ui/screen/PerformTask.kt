/*
 * Builds the screen for one performed task. PerformTaskScreen collects the view model's state into
 * paging items for photos, comments and gallery uris, plus a flow of photos still uploading. It
 * renders them in a modal bottom sheet layout: the sheet is the gallery picker and the body shows
 * the task. Runtime permissions gate both showing the gallery sheet and navigating to the camera
 * route. Side effects from the view model either show a snackbar or bump a counter, which a keyed
 * effect turns into a comments refresh. The smaller composables draw parts of the task and report
 * user actions through the callbacks they receive.
 */
package ru.selsarex.fixphoto.ui.screen

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Chip
import androidx.compose.material.ChipDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.rememberPermissionState
import kotlinx.coroutines.launch
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect
import ru.selsarex.fixphoto.R
import ru.selsarex.fixphoto.model.task.PerformTaskDescription
import ru.selsarex.fixphoto.model.comment.Attachment
import ru.selsarex.fixphoto.model.comment.Comment
import ru.selsarex.fixphoto.model.task.TaskState
import ru.selsarex.fixphoto.model.task.TaskStatus
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.photo.Photo
import ru.selsarex.fixphoto.photo.PhotoHolder
import ru.selsarex.fixphoto.ui.components.AppBar
import ru.selsarex.fixphoto.ui.components.AppState
import ru.selsarex.fixphoto.ui.components.ImageDialogueList
import ru.selsarex.fixphoto.ui.components.LocalAppState
import ru.selsarex.fixphoto.ui.components.Scaffold
import ru.selsarex.fixphoto.ui.util.getFileName
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskSideEffect
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskViewModel

/**
 * Entry composable; it recomposes with each new view state, and the paging items, permission
 * states and sheet state created here are shared by the body, the sheet content and the side
 * effect handler.
 */
@OptIn(
    ExperimentalMaterialApi::class,
    ExperimentalPermissionsApi::class
)
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun PerformTaskScreen(
    viewModel: PerformTaskViewModel,
    state: AppState = LocalAppState.current,
    context: Context = LocalContext.current,
) {
    val uriHandler = LocalUriHandler.current
    // Reading value here ties the whole screen to the latest state of the Orbit container, so
    // every new state recomposes it.
    val viewState = viewModel.collectAsState().value

    // One scope bound to this composition serves the permission callbacks, openCamera and the
    // sheet content, so the sheet animations they launch end when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Each flow from viewState is collected into LazyPagingItems; the same objects go to the body,
    // the sheet and handleSideEffect, so a refresh through one is seen by all.
    val photos: LazyPagingItems<Photo> =
        viewState.photos.collectAsLazyPagingItems()
    val comments: LazyPagingItems<Comment> =
        viewState.comments.collectAsLazyPagingItems()
    val gallery: LazyPagingItems<Uri> =
        viewState.gallery.collectAsLazyPagingItems()
    // Starts as an empty list until the flow emits, which the effect below relies on for the first
    // load.
    val sendedPhotos: State<List<LocalPhoto>> =
        viewState.uploadedPhotos.collectAsState(listOf())

    // Keyed on the upload list, so it reruns on every change but acts only when the list is empty.
    // On first composition the initial empty list triggers the first load. Later, as pending
    // uploads drain (for example 2, then 1, then 0), only the step to 0 reloads the task and
    // refreshes the server photos so finished uploads appear there.
    LaunchedEffect(sendedPhotos.value) {
        if (sendedPhotos.value.isEmpty()) {
            viewModel.load()
            photos.refresh()
        }
    }

    // A counter rather than a flag: the effect keyed on it reruns only when the value changes, so
    // each RefreshComments must produce a new value. A boolean could not signal a second refresh.
    // Starting at 0 keeps the first composition from refreshing.
    val commentWritten = remember { mutableStateOf(0) }

    // Shared by the sheet layout, the body and the gallery content, so any of them can show or
    // hide the gallery sheet.
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)

    // The permission requested depends on the API level: API 33 (TIRAMISU) and above use
    // READ_MEDIA_IMAGES, older levels READ_EXTERNAL_STORAGE.
    val galleryPermissionState: PermissionState =
        rememberPermissionState(
            permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            },
            onPermissionResult = { isGranted ->
                if (isGranted) {
                    // The result callback is not a coroutine, so the suspend sheet call is
                    // launched in the screen scope; a denial does nothing.
                    scope.launch {
                        showGallerySheet(gallery, sheetState)
                    }
                }
            }
        )

    // Camera capture needs the camera and both location permissions; below API 29 (Q)
    // WRITE_EXTERNAL_STORAGE is added to the request.
    val cameraPermissionsState: MultiplePermissionsState = rememberMultiplePermissionsState(
        permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        } else {
            listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        },
        onPermissionsResult = { results->
            if(results.values.any{isGranted->!isGranted}) return@rememberMultiplePermissionsState

            scope.launch {
                // Reached only when no requested permission was denied, because of the early
                // return above. The hide runs asynchronously, so navigation does not wait for the
                // sheet animation.
                sheetState.hide()
            }
            val projectId = state.navController.currentBackStackEntry?.arguments?.getLong("projectId")

            state.navController.navigate("projects/$projectId/tasks/${viewState.performTask?.id}/camera")
        }
    )

    // The camera entry point used by both the sheet and the body. When every permission is already
    // granted, it repeats the hide-and-navigate steps of the callback above directly. Otherwise it
    // only requests the permissions, and that callback navigates on success.
    val openCamera = {
        if (cameraPermissionsState.allPermissionsGranted) {
            scope.launch {
                sheetState.hide()
            }
            // Read from the arguments of the current back stack entry, which is this screen's
            // route. The safe calls give null if the entry or its arguments are missing, and
            // Bundle.getLong gives 0 for a missing key.
            val projectId = state.navController.currentBackStackEntry?.arguments?.getLong("projectId")
            // The camera route takes the performed task's own id, while the task list action below
            // uses the id of its underlying task.
            state.navController.navigate("projects/$projectId/tasks/${viewState.performTask?.id}/camera")
        } else {
            cameraPermissionsState.launchMultiplePermissionRequest()
        }
    }

    // Reruns whenever the counter changes; the guard skips the initial 0, so comments refresh only
    // after a RefreshComments side effect.
    LaunchedEffect(commentWritten.value) {
        if (commentWritten.value > 0) {
            comments.refresh()
        }
    }

    // Side effects are handed to handleSideEffect in the order they are collected.
    viewModel.collectSideEffect { sideEffect ->
        handleSideEffect(
            sideEffect = sideEffect,
            comments = comments,
            appState = state,
            commentsWritten = commentWritten
        )
    }

    // The padding given to the content lambda is ignored, which is what the lint suppression above
    // covers. The subtitle stays null until performTask is loaded.
    Scaffold(
        title = "Задача",
        subtitle = viewState.performTask?.let {
            // With a start time, the subtitle shows the code followed by the start and execution
            // times, both formatted by dateFormatter; without one, only the execution time follows
            // the code.
            if(it.startTime != null){
                "${it.task.code} c ${dateFormatter.format(it.startTime)} до ${
                    dateFormatter.format(
                        it.executionTime
                    )
                }"
            }else "${it.task.code} до ${
                dateFormatter.format(
                    it.executionTime
                )
            }"
        },
        canBack = true,
        actions = listOf(
            AppBar.Action(
                icon = Icons.Filled.List,
                label = "Задачи",
                onClick = {
                    val projectId =
                        state.navController.currentBackStackEntry?.arguments?.getLong("projectId")
                    val taskId = viewState.performTask?.task?.id
                    state.navController.navigate("projects/$projectId/tasks/$taskId/performTasks")
                },
                isVisible = viewState.period,
            )
        )
    ) { _ ->
        ModalBottomSheetLayout(
            sheetContent = {
                PerformTaskGalleryContent(
                    galleryPaging = gallery,
                    cameraRequest = openCamera,
                    viewModel = viewModel,
                    scope = scope,
                    sheetState = sheetState
                )
            },
            modifier = Modifier.fillMaxSize(),
            sheetState = sheetState,
            content = {
                PerformTaskBody(
                    state = viewState,
                    viewModel = viewModel,
                    photoPaging = photos,
                    commentPaging = comments,
                    uploadingPhotos = sendedPhotos,
                    context = context,
                    cameraRequest = openCamera,
                    galleryPermissionState = galleryPermissionState,
                    scope = scope,
                    galleryPaging = gallery,
                    sheetState = sheetState,
                    uriHandler = uriHandler
                )
            }
        )
    }
}


/**
 * Maps one view model side effect to UI work. Error suspends on a snackbar showing its text.
 * RefreshComments increments the shared counter, which the keyed effect in PerformTaskScreen turns
 * into a comments refresh. Any other side effect passes through with no action.
 */
suspend fun handleSideEffect(
    sideEffect: PerformTaskSideEffect,
    comments: LazyPagingItems<Comment>,
    appState: AppState,
    commentsWritten: MutableState<Int>
) {
    if (sideEffect is PerformTaskSideEffect.Error) {
        // showSnackbar suspends until the snackbar is dismissed or times out, so this call does
        // not return before then.
        appState.scaffoldState.snackbarHostState.showSnackbar(sideEffect.text)
    } else
        if (sideEffect == PerformTaskSideEffect.RefreshComments) {
            // RefreshComments is matched by equality as a single value, while Error is matched by
            // type because it carries text.
            commentsWritten.value++
        }
}

/**
 * Shows the task name as a heading.
 */
@Composable
fun TaskHeader(performTask: PerformTaskDescription) {
    Text(performTask.task.name, style = MaterialTheme.typography.h6)
}

/**
 * Labels and shows the task description; TextOverflow.Visible lets long text draw past its bounds
 * instead of being clipped or ellipsized.
 */
@Composable
fun TaskDescription(performTask: PerformTaskDescription) {
    Text(
        text = "Описание:",
        modifier = Modifier.padding(0.dp, 5.dp),
        style = MaterialTheme.typography.subtitle2
    )
    Text(text = performTask.task.description,overflow = TextOverflow.Visible)
}

/**
 * Lays out photo progress, two coloured chips and the completion date in a FlowRow. The FlowRow
 * wraps items onto new lines when they do not fit the width, and SpaceBetween spreads the items of
 * each line across it.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterialApi::class)
@Composable
fun TaskDetails(performTask: PerformTaskDescription) {
    Text("Детали:", style = MaterialTheme.typography.subtitle2)
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalArrangement = Arrangement.Center
    ) {
        // Shown as uploaded over required; for example, 3 uploaded of 5 required reads 3/5.
        Text("Количество фото: ${performTask.uploadedPhoto}/${performTask.task.photoCount}")
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = "Статус: ")
            // The when over TaskStatus has no else branch, so adding an enum constant stops this
            // compiling until the constant is given a colour.
            val color = when (performTask.status) {
                TaskStatus.OPEN -> Color(0xFF4CAF50)
                TaskStatus.CLOSED -> Color.Red
            }
            Chip(
                onClick = TaskDetailsStatusNoOp,
                colors = ChipDefaults.chipColors(
                    backgroundColor = color,
                    contentColor = Color.White
                )
            ) {
                // TaskDetailsStatusText(performTask) returns a function that is called at once
                // with this chip's RowScope as receiver.
                TaskDetailsStatusText(performTask)(this)
            }
        }
        // A second chip, for TaskState rather than TaskStatus, shown under the same label text.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = "Статус: ")
            // Covers all four TaskState values without an else branch; PROCESSING takes the
            // theme's primary colour and the others fixed colours.
            val color = when (performTask.state) {
                TaskState.PROCESSING -> MaterialTheme.colors.primary
                TaskState.EXPIRED -> Color.Red
                TaskState.WAITING -> Color(0xFFFFDF00)
                TaskState.COMPLETED -> Color(0xFF4CAF50)
            }
            Chip(
                onClick = TaskDetailsStateNoOp,
                colors = ChipDefaults.chipColors(
                    backgroundColor = color,
                    contentColor = Color.White
                )
            ) {
                TaskDetailsStateText(performTask)(this)
            }
        }
        // Falls back to the not_completed_task string resource when completedAt is null.
        val completed =
            performTask.completedAt?.let { dateFormatter.format(it) }
                ?: stringResource(R.string.not_completed_task)
        Text("Выполнена: $completed")
    }
}

/**
 * A photo strip with two dialogs. viewImage holds the paging index of the photo opened in the
 * viewer, and deletedPhoto holds the photo awaiting delete confirmation. Each dialog shows only
 * while its state is non-null and closes by resetting that state to null.
 */
@Composable
fun TaskPhotos(
    performTask: PerformTaskDescription,
    photos: LazyPagingItems<Photo>,
    uploadingPhotos: List<LocalPhoto>,
    onDelete: (PhotoHolder) -> Unit,
    onRefresh: (LocalPhoto) -> Unit,
    onSave: (Photo) -> Unit,
    onAdd: () -> Unit
) {
    val viewImage: MutableState<Int?> = remember {
        mutableStateOf(null)
    }
    val deletedPhoto: MutableState<PhotoHolder?> = remember { mutableStateOf(null) }

    // The viewer gets the whole paging list and starts on the stored index, so that index must be
    // a position in photos, not in the LazyRow.
    if (viewImage.value != null)
        ImageDialogueList(
            photos = photos,
            initialPage = viewImage.value!!,
            onDismiss = { viewImage.value = null },
            onImageSave = { onSave(it) },
            onResult = { viewImage.value = null }
        )
    // Confirm passes the held photo to onDelete first and clears the state only afterwards;
    // clearing first would make the non-null assertion throw.
    if (deletedPhoto.value != null) {
        AlertDialog(
            onDismissRequest = {
                deletedPhoto.value = null
            },
            confirmButton = {
                Button(
                    onClick = {
                        onDelete(deletedPhoto.value!!)
                        deletedPhoto.value = null
                    },
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary)
                ) {
                    Text("Удалить")
                }
            },
            dismissButton = {
                Button(
                    onClick = {
                        deletedPhoto.value = null
                    },
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.error)
                ) {
                    Text(text = "Отмена")
                }
            },
            title = {
                Text(text = "Удалить фотографию")
            },
            text = {
                Text(text = "Вы уверены, что хотите удалить фотографию?")
            },
        )
    }

    Text(
        text = "Фото:",
        modifier = Modifier.padding(0.dp, 5.dp),
        style = MaterialTheme.typography.subtitle2
    )

    // A fixed 128 dp high row, with 6 dp gaps between items.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(128.dp)
            .padding(2.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.Start)
    ) {
        // The add tile appears only while the task is PROCESSING or EXPIRED, so WAITING and
        // COMPLETED tasks offer no add tile here.
        if (
            performTask.state == TaskState.PROCESSING ||
            performTask.state == TaskState.EXPIRED
        ) {
            item {
                AddPhotoItem(onAdd)
            }
        }

        // Local photos still uploading come before the server photos. Each can be retried through
        // onRefresh or sent to the same delete confirmation dialog.
        items(uploadingPhotos) { photo ->
            UploadedPhotoItem(photo, onRefresh) { deletedPhoto.value = it }
        }

        // These items are indexed by paging position, not by row position. With the add tile and
        // two uploading photos in front, the fourth item in the row has index 0 and opens the
        // viewer on page 0.
        items(photos.itemCount) { index ->
            PhotoItem(
                photos = photos,
                index = index,
                onImageClick = { viewImage.value = index },
                performTask = performTask,
                onDeleteClick = {
                    deletedPhoto.value = it
                },
            )
        }
    }

}

/**
 * Shows the given comment under a label, drawing overflow visibly rather than cutting it.
 */
@Composable
fun TaskCompleteComment(comment: String) {
    Text("Комментарий исполнителя:", style = MaterialTheme.typography.subtitle2)
    Text(comment,overflow = TextOverflow.Visible)
}


/**
 * A completion form: a text field whose trailing Done button passes the remembered text and
 * onComplete to TaskCompleteAction and runs the result. The text is remembered inside the Row, so
 * it survives recomposition but not leaving composition.
 */
@Composable
fun TaskComplete(
    performTask: PerformTaskDescription,
    onComplete: (String) -> Unit
) {
    Text(
        text = "Выполнить задачу:",
        modifier = Modifier.padding(0.dp, 5.dp),
        style = MaterialTheme.typography.subtitle2
    )
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        val text = remember { mutableStateOf("") }
        // The field and its button are enabled only once enough photos are uploaded. With
        // photoCount 5, an uploadedPhoto of 4 keeps both disabled, while 5 or more enables them.
        OutlinedTextField(
            value = text.value,
            onValueChange = { text.value = it },
            modifier = Modifier.weight(1f),
            enabled = performTask.uploadedPhoto >= performTask.task.photoCount,
            placeholder = {
                Text(
                    text = "Ваш комментарий",
                    style = MaterialTheme.typography.overline
                )
            },
            trailingIcon = {
                IconButton(
                    onClick = {
                        TaskCompleteAction(onComplete, text)()
                    },
                    enabled = performTask.uploadedPhoto >= performTask.task.photoCount
                ) {
                    Icon(
                        imageVector = Icons.Filled.Done,
                        contentDescription = "Отправить"
                    )
                }
            }
        )
    }
}

/**
 * A comment form with optional file attachments. The text and attachment uris are held here and
 * handed to onSend together through TaskCommentSendAction.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TaskComment(
    context: Context = LocalContext.current,
    onSend: (String, List<Uri>) -> Unit,
) {
    val text = remember { mutableStateOf("") }

    val attachments = remember { mutableStateOf(listOf<Uri>()) }

    // GetMultipleContents returns the picked content uris. The result replaces the current
    // attachments instead of adding to them, so picking again drops the earlier choice, and a
    // cancelled pick returns an empty list that clears them.
    val attachFilesLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents()
    ) {
        attachments.value = it
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Send is enabled only when the text is not blank, so attachments alone cannot be
            // sent; text of only spaces also keeps it disabled.
            OutlinedTextField(
                value = text.value,
                onValueChange = { text.value = it },
                modifier = Modifier
                    .weight(1f),
                placeholder = {
                    Text(
                        text = "Комментарий к задаче",
                        style = MaterialTheme.typography.overline
                    )
                },
                leadingIcon = {
                    IconButton(
                        onClick = {
                            TaskCommentAttachAction(attachFilesLauncher)()
                        }
                    ) {
                        Icon(Icons.Filled.AttachFile, "Прикрепить")
                    }
                },
                trailingIcon = {
                    IconButton(
                        onClick = {
                            TaskCommentSendAction(onSend, text, attachments)()
                        },
                        enabled = text.value.isNotBlank()
                    ) {
                        Icon(Icons.Filled.Send, "Отправить")
                    }
                }
            )
        }
        // Each attachment row fills the width, so the FlowRow stacks them one per line.
        FlowRow {
            attachments.value.forEach { uri ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(20.dp, 10.dp)
                        .fillMaxWidth()
                        .clickable {
                            // Tapping an attachment row removes this uri from the shared list.
                            TaskCommentRemoveAttachmentAction(attachments, uri)()
                        }
                ) {
                    Icon(
                        imageVector = Icons.Filled.InsertDriveFile,
                        contentDescription = null,
                        tint = Color.Black
                    )
                    Column(
                        modifier = Modifier.padding(10.dp, 0.dp)
                    ) {
                        // The display name comes from getFileName via the content resolver.
                        Text(
                            text = getFileName(context.contentResolver, uri),
                            overflow = TextOverflow.Ellipsis
                        )
                        // Shows the MIME type the content resolver reports for the uri, or
                        // "unknown" when it reports none.
                        Text(
                            text = context.contentResolver.getType(uri) ?: "unknown",
                            color = Color.Gray,
                            style = MaterialTheme.typography.caption
                        )
                    }
                }
            }
        }
    }
}

/**
 * The gallery picker shown in the bottom sheet: a grid of paged gallery uris filled by
 * galleryGridItems. galleryGridItems also gets the camera callback, the document launcher and the
 * shared selection. The top bar either clears the selection or passes it to onSelect through
 * TaskGallerySelectionAction, and the upload button is enabled only while something is selected.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TaskGallery(
    gallery: LazyPagingItems<Uri>,
    onCamera: () -> Unit = TaskGalleryNoOp,
    onSelect: (List<Uri>) -> Unit
) {

    // Documents picked through OpenMultipleDocuments go straight to onSelect, bypassing
    // selectedImages and the upload button.
    val openFilesLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenMultipleDocuments()
    ) {
        onSelect(it)
    }

    // The selection is kept here so the top bar buttons and the grid items read and change the
    // same list.
    val selectedImages = remember { mutableStateOf(listOf<Uri>()) }

    Scaffold(
        topBar = {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(5.dp, 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Button(
                    onClick = {
                        TaskGalleryClearSelectionAction(selectedImages)()
                    },
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = MaterialTheme.colors.primary
                    ),
                    elevation = ButtonDefaults.elevation(0.dp)
                ) {
                    Text("Отмена")
                }
                // A spacer with weight 1 takes the free width, pushing the upload button to the
                // right edge.
                Spacer(Modifier.weight(1f))
                Button(
                    onClick = {
                        TaskGallerySelectionAction(onSelect, selectedImages)()
                    },
                    enabled = selectedImages.value.isNotEmpty()
                ) {
                    Text("Загрузить")
                }

            }
        },
        content = { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.TopStart
            ) {
                Column(modifier = Modifier.padding(10.dp)) {
                    // GridCells.Fixed(3) keeps three columns at any width, with 5 dp gaps on both
                    // axes.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        verticalArrangement = Arrangement.spacedBy(5.dp),
                        horizontalArrangement = Arrangement.spacedBy(5.dp)
                    ) {
                        galleryGridItems(
                            gallery = gallery,
                            onCamera = onCamera,
                            loadFilesLauncher = openFilesLauncher,
                            selectedImages = selectedImages
                        )
                    }
                    // Only an append error shows this prompt; other load states show nothing here.
                    // retry() asks the paging items to repeat the load that failed.
                    if (gallery.loadState.append is LoadState.Error) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(text = "Разрешите доступ к галлерее")
                            Button(onClick = {
                                gallery.retry()
                            }) {
                                Text("Повторить")
                            }
                        }
                    }
                }
            }
        }
    )
}


/**
 * Shows one attachment as a full-width row with its name and type. The whole row, not just the
 * icon, triggers onClick.
 */
@Composable
fun TaskAttachment(
    attachment: Attachment,
    onClick: () -> Unit = TaskAttachmentNoOp
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(20.dp, 10.dp)
            .fillMaxWidth()
            .clickable { onClick() }
    ) {
        Icon(imageVector = Icons.Filled.InsertDriveFile, contentDescription = null, tint = Color.Black)
        Column(modifier = Modifier.padding(10.dp, 0.dp)) {
            Text(text = attachment.name, overflow = TextOverflow.Ellipsis)
            Text(text = attachment.type, color = Color.Gray, style = MaterialTheme.typography.caption)
        }
    }
}
