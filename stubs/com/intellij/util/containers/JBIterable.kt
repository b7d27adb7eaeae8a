// Stand-in for the IDE platform: a fluent iterable.
package com.intellij.util.containers

class JBIterable<T> private constructor(private val items: Iterable<T>) {
  fun <R : Any> filterMap(transform: (T) -> R?) = JBIterable(items.mapNotNull(transform))

  fun first(): T? = items.firstOrNull()

  companion object {
    fun <T> from(items: Iterable<T>?) = JBIterable(items ?: emptyList())
  }
}
