/*
 * Lists the two messenger modes, PARENT and CHILD.
 */
package com.drarera.sdk

enum class PostMessengerMode {
    PARENT,
    CHILD,
}
