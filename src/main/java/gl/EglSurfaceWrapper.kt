/*
 * Nullable EGLSurface holder whose data-class equality compares the wrapped handle.
 */
package gl

import android.opengl.EGLSurface

data class EglSurfaceWrapper(
    val surface: EGLSurface?
) {
    override fun toString(): String {
        return "EglSurface(native=${surface})"
    }
}
