package com.drarera.sdk

/**
 * Abstract, not sealed, so the Java widget bases (DefaultWidgetBase and its siblings) can extend it.
 */
abstract class BaseMessage
