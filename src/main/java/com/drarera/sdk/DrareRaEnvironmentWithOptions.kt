/*
 * Pairs an SDK environment with caller options of any type, including null.
 */
package com.drarera.sdk

data class DrareRaEnvironmentWithOptions(
    val environment: DrareRaSdkEnvironment, val options: Any?
)
