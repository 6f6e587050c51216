/*
 * Open or closed task status, each with a label string resource.
 */
package ru.selsarex.fixphoto.model.task

import ru.selsarex.fixphoto.R

enum class TaskStatus(val nameId: Int) {
    OPEN(R.string.open_status),
    CLOSED(R.string.close_status)
}
