/*
 * Root of the closed set of SDK configs, whose subclasses must be declared in the same package and
 * module.
 */
package com.drarera.sdk

sealed class DrareRaSdkConfig
