/*
 * Lists the two widget environments, Production and Sandbox.
 */
package com.drarera.sdk

enum class DrareRaWidgetEnvironment {
    Production,
    Sandbox,
}
