/*
 * Holds one fixed text string and a set of text kinds.
 */
package com.intellij.database.model.properties

class CompositeText(private val text: String) {
  fun getText() = text

  enum class Kind { SPECIFICATION_TEXT, FIXED_TEXT, ORIGINAL_TEXT }
}
