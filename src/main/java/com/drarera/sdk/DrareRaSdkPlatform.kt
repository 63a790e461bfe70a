/*
 * Lists the two platforms the SDK distinguishes, Android and iOS.
 */
package com.drarera.sdk

enum class DrareRaSdkPlatform {
    Android,
    iOS,
}
