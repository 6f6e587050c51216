// Stand-in for the unserved library com.jamal:composeprefs: the settings list that Settings.kt
// fills with prefsItem { } entries.
package com.jamal.composeprefs.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/**
 * Draws the entries [content] adds as one lazy column. The only entry kind here, TextPref, stores
 * no value, so [dataStore] is accepted for the call's shape but not read.
 */
@Composable
fun PrefsScreen(
    @Suppress("UNUSED_PARAMETER") dataStore: DataStore<Preferences>,
    modifier: Modifier = Modifier,
    content: PrefsScope.() -> Unit
) {
    LazyColumn(modifier) {
        PrefsScope(this).content()
    }
}

/** Adds entries to the list PrefsScreen draws. */
class PrefsScope internal constructor(private val list: LazyListScope) {
    fun prefsItem(content: @Composable () -> Unit) {
        list.item { content() }
    }
}
