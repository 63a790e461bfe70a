/*
 * Exposes KClass.qualifiedName as a function; it is null for local or anonymous classes.
 */
package app.resource

import kotlin.reflect.KClass

fun KClass<*>.qualifiedName(): String? = qualifiedName
