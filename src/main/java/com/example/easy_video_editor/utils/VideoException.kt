package com.example.easy_video_editor.utils

/**
 * A failed export, carrying the transformer's exception as its cause.
 */
class VideoException(message: String, cause: Throwable?) : Exception(message, cause)
