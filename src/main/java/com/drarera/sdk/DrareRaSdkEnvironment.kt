/*
 * Bundles an SDK version, flow message, widget environment and platform into one plain,
 * non-serializable value.
 */
package com.drarera.sdk

data class DrareRaSdkEnvironment(
    val version: Float,
    val flow: BaseMessage,
    val environment: DrareRaWidgetEnvironment,
    val platform: DrareRaSdkPlatform
)
