/*
 * Nullable EGLContext holder whose data-class equality compares the wrapped handle.
 */
package gl

import android.opengl.EGLContext

data class EglContextWrapper(
    val context: EGLContext?
) {
    override fun toString(): String {
        return "EglContext(native=${context})"
    }
}
