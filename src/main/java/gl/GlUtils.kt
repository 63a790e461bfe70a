/*
 * Top-level GL helpers for GLU error text, hex formatting, copying a FloatArray, and resetting a
 * matrix to identity at offset 0.
 */
package gl

import android.opengl.GLU
import android.opengl.Matrix

fun errorString(value: Int): String = GLU.gluErrorString(value)

fun hexString(value: Int): String = Integer.toHexString(value)

fun copyMatrix(matrix: FloatArray) = matrix.clone()

fun setIdentity(matrix: FloatArray) = Matrix.setIdentityM(matrix, 0)
