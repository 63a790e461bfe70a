package com.drarera.sdk

/**
 * Because this class is sealed, every subclass must share its module and package, so a `when` over
 * it can be exhaustive.
 */
sealed class BaseMessage
