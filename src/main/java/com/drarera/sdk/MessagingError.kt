/*
 * Exception that carries a MessagingErrorCode alongside an optional message.
 */
package com.drarera.sdk

class MessagingError(
  message: String? = null,
  val code: MessagingErrorCode
) : Exception(message)
