package com.drarera.sdk

import kotlinx.serialization.Serializable

/**
 * Base class of the messages exchanged between the SDK and the widget.
 */
@Serializable
sealed class DrareRaMessage {
  /**
   * Sealed, so kotlinx.serialization can handle every subclass polymorphically.
   */
  abstract val drareraSdk: Boolean
  abstract val appName: String

  abstract val correlationId: String
}
