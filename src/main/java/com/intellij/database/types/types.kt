/*
 * Types are named and may wrap a base, which unwrap follows to the innermost.
 */
package com.intellij.database.types

open class DasType(val name: String, val base: DasType? = null) {
  override fun toString() = name
}

fun DasType.unwrap(): DasType = base?.unwrap() ?: this

enum class DasTypeCategory { DATE, TIME, DATE_TIME, TIMESTAMP, OTHER }

val DasType.category: DasTypeCategory
  get() = when {
    name == "date" -> DasTypeCategory.DATE
    // Checked before time, since timestamp names also start with time.
    name.startsWith("timestamp") -> DasTypeCategory.TIMESTAMP
    name.startsWith("time") -> DasTypeCategory.TIME
    else -> DasTypeCategory.OTHER
  }

object DasTypeSystemBase {
  val UNKNOWN = DasType("unknown")
}
