/*
 * Lists the three message kinds, each with its wire string value.
 */
package com.drarera.sdk

import kotlinx.serialization.Serializable

@Serializable
enum class DrareRaMessageType(val value: String) {
  request("request"),
  resolve("resolve"),
  reject("reject");
}
