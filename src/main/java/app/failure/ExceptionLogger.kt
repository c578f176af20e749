/*
 * Receives failures from Google Play services tasks through OnFailureListener and reads each
 * exception's message.
 */
package app.failure

import com.google.android.gms.tasks.OnFailureListener

class ExceptionLogger : OnFailureListener {
    override fun onFailure(exception: Exception) {
        exception.message
    }
}
