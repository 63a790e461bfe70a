/*
 * Holds a protocol name together with a list of float version numbers.
 */
package com.drarera.sdk

data class AppProtocol(val versions: List<Float>, val name: String)
