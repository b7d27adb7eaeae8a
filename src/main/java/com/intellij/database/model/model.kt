/*
 * Model interfaces and argument records; a routine's return argument is its first argument flagged
 * isReturn, or null if none is flagged.
 */
package com.intellij.database.model

import com.intellij.database.model.properties.CompositeText
import com.intellij.database.types.DasType

interface DasModel

interface DasColumn

enum class ObjectKind { ROUTINE }

class DasArgument(val name: String?, val dasType: DasType, val isReturn: Boolean = false)

interface DasRoutine {
  val schemaName: String?
  val name: String
  val kind: ObjectKind
  val arguments: List<DasArgument>
  val sourceText: CompositeText?
  val comment: String?

  fun getReturnArgument() = arguments.firstOrNull { it.isReturn }
}
