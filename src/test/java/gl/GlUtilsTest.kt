/*
 * Checks the gl helpers. errorString gives the text for a GL error code, and hexString prints an
 * int as unsigned lowercase hex, so -1 gives ffffffff. copyMatrix returns a separate array that
 * setIdentity can reset without touching the source.
 */
package gl

import android.opengl.GLES20
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The gl helpers on Android's GLU and Matrix. */
@RunWith(RobolectricTestRunner::class)
class GlUtilsTest {
    @Test
    fun errorAndHexStrings() {
        assertEquals("invalid value", errorString(GLES20.GL_INVALID_VALUE))
        assertEquals("501", hexString(GLES20.GL_INVALID_VALUE))
        assertEquals("ffffffff", hexString(-1))
    }

    @Test
    fun copyIsIndependentAndSetIdentity() {
        val seq = { FloatArray(16) { it.toFloat() } }
        val m = seq()
        val copy = copyMatrix(m)
        assertArrayEquals(m, copy, 0f)
        setIdentity(copy)
        // Indices 0, 5, 10 and 15 are the diagonal of a 4x4 matrix.
        assertArrayEquals(FloatArray(16) { if (it % 5 == 0) 1f else 0f }, copy, 0f)
        assertArrayEquals(seq(), m, 0f)
    }
}
