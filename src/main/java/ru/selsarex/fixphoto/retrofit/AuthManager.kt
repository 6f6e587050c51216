/*
 * Keeps the auth token, login and password in the private userdetails preferences file. The token
 * is read for each request, the stored login and password let a new token be requested, and reset
 * clears all three and turns off Firebase messaging.
 */
package ru.selsarex.fixphoto.retrofit

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.firebase.messaging.FirebaseMessaging

class AuthManager(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("userdetails", Context.MODE_PRIVATE)

    // Save user's auth token
    fun saveAuthToken(token: String) {
        val editor = prefs.edit()
        editor.putString(USER_TOKEN, token)
        // apply updates the in-memory value at once, so fetchAuthToken sees it right away, and
        // writes to disk in the background.
        editor.apply()
    }

    fun reset() {
        prefs.edit {
            remove(USER_TOKEN)
            remove(USER_LOGIN)
            remove(USER_PASSWORD)
            FirebaseMessaging.getInstance().deleteToken()
            FirebaseMessaging.getInstance().isAutoInitEnabled = false
        }
    }

    // Fetch user's auth token
    fun fetchAuthToken(): String? {
        return prefs.getString(USER_TOKEN, null)
    }

    fun saveUserInfo(login: String, password: String) {
        prefs.edit {
            putString(USER_LOGIN, login)
            putString(USER_PASSWORD, password)
        }
    }

    /**
     * Returns a pair only when both login and password are stored; if either is missing, null.
     */
    fun fetchUserInfo(): Pair<String, String>? = prefs.run {
        val login = prefs.getString(USER_LOGIN, null)
        val password = prefs.getString(USER_PASSWORD, null)
        if(login != null && password != null) Pair(login, password)
        else null
    }

    companion object {
        const val USER_TOKEN = "user_token"
        const val USER_LOGIN = "user_login"
        const val USER_PASSWORD = "user_password"
    }
}
