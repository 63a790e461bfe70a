/*
 * Sealed base for the ways the widget can be rendered, handled by RenderController.render.
 */
package com.drarera.sdk

sealed class RenderMode
