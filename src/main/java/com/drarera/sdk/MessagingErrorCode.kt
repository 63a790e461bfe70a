/*
 * Defines the messaging error codes and serializes each one as its string value rather than its
 * enum name, so DontInitialiseParent, for example, is written as DONT_INITIALIZE_PARENT.
 */
package com.drarera.sdk

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = MessagingErrorCodeSerializer::class)
enum class MessagingErrorCode(val value: String) {
  NoMessagingEnvironment("NO_VALID_MESSAGING_ENVIRONMENT"),
  NoDepositIdReturnedFromOnInitiateDepositHandler("NO_DEPOSIT_ID_RETURNED_FROM_ON_INITIATE_DEPOSIT_HANDLER"),
  ProtocolVersionNotSupported("PROTOCOL_VERSION_NOT_SUPPORTED"),
  DontInitialiseParent("DONT_INITIALIZE_PARENT"),
  UnsupportedProtocolVersion("UNSUPPORTED_PROTOCOL_VERSION_SELECTED"),
  UnsupportedAppProtocolVersion("UNSUPPORTED_APP_PROTOCOL_VERSION_SELECTED"),
  DeferredValueTimedOut("DEFERRED_VALUE_TIMED_OUT"),
  NoHandlerForAction("NO_HANDLER_FOR_ACTION"),
  ErrorHandlingAction("ERROR_HANDLING_ACTION"),
  UnknownError("UNKNOWN_ERROR");
}

internal object MessagingErrorCodeSerializer : KSerializer<MessagingErrorCode> {
  /**
   * Described as a primitive string, so formats encode each code as a plain string.
   */
  override val descriptor = PrimitiveSerialDescriptor("MessagingErrorCode", PrimitiveKind.STRING)
  /**
   * Writes the value string, e.g. ProtocolVersionNotSupported becomes
   * PROTOCOL_VERSION_NOT_SUPPORTED.
   */
  override fun serialize(encoder: Encoder, value: MessagingErrorCode) = encoder.encodeString(value.value)
  override fun deserialize(decoder: Decoder): MessagingErrorCode {
    val value = decoder.decodeString()
    // Decoding matches on the string value, and a string that no entry holds makes first throw
    // NoSuchElementException.
    return MessagingErrorCode.entries.first { it.value == value }
  }
}
