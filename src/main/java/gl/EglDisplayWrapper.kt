/*
 * Nullable EGLDisplay holder whose data-class equality compares the wrapped handle.
 */
package gl

import android.opengl.EGLDisplay

data class EglDisplayWrapper(
    val display: EGLDisplay?
) {
    override fun toString(): String {
        return "EglDisplay(native=${display})"
    }
}
