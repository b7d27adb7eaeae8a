/*
 * Builds a routine's SQL statements with word operators that append to the current statement's
 * lines. produce runs the create step, then the comment step only when the routine has a comment.
 * Each statement is written inside newCoding, which clears the lines, runs the block and stores
 * them newline-joined with a semicolon; withNewLines, indenting and sqlClause set the layout state
 * appendSimple reads.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.database.types.DasType

fun createOrReplace(kind: ObjectKind) = if (kind == ObjectKind.ROUTINE) "create or replace" else "create"

fun extractContentOrCompact(routine: DasRoutine): CompositeText? =
  routine.sourceText?.getText()?.trim()?.takeIf { it.isNotEmpty() }?.let { CompositeText(it) }

abstract class CreateRoutine<T : DasRoutine>(val context: ScriptingContext, val element: T) {
  // How a word joins the line: LINE starts a new line under withNewLines outside clauses, else like SPACE.
  private enum class Join { LINE, SPACE, GLUE }

  private val lines = mutableListOf<StringBuilder>()
  private var newLines = false
  private var newLine = false
  private var indent = 0
  private var clauseDepth = 0
  /**
   * The join for the next appended word; every append resets it to LINE.
   */
  private var pending = Join.LINE

  fun produce() {
    produceCreate()
    element.comment?.let { produceComment(false, it) }
  }

  abstract fun produceCreate()

  abstract fun produceComment(exists: Boolean, comment: String?)

  open fun canCreateWith(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> = SUPPORTED

  open fun isConditional(id: BasicMetaId) = false

  fun newCoding(block: () -> Unit) {
    lines.clear()
    block()
    context.statements += lines.joinToString("\n") + ";"
  }

  fun withNewLines(on: Boolean, block: () -> Unit) {
    val old = newLines
    newLines = on
    block()
    newLines = old
  }

  fun indenting(block: () -> Unit) {
    indent++
    block()
    indent--
  }

  fun sqlClause(block: () -> Unit) {
    // Only the outermost clause sets newLine, so with new lines on its first word starts a line
    // while inner words stay on it; leaving clears the flag so an empty clause does not break the
    // next line.
    if (clauseDepth++ == 0) newLine = newLines
    block()
    if (--clauseDepth == 0) newLine = false
  }

  operator fun String?.unaryPlus() = word(this, Join.LINE)
  operator fun String.unaryMinus() = word(this, Join.GLUE)
  operator fun plus(text: String) = word(text, Join.SPACE)
  operator fun minus(text: String) = word(text, Join.GLUE)
  operator fun (() -> Unit).unaryPlus() = words(Join.LINE, this)
  operator fun plus(block: () -> Unit) = words(Join.SPACE, block)
  operator fun minus(block: () -> Unit) = words(Join.GLUE, block)

  private fun word(text: String?, join: Join): CreateRoutine<T> {
    pending = join
    text?.let { appendSimple(it, CompositeText.Kind.FIXED_TEXT) }
    return this
  }

  private fun words(join: Join, block: () -> Unit): CreateRoutine<T> {
    pending = join
    block()
    pending = Join.LINE
    return this
  }

  fun appendSimple(text: CharSequence, kind: CompositeText.Kind) {
    // Example: new lines on, indent 1, no open clause, a LINE word: a new line "  word" starts; a
    // SPACE word appends " word" instead.
    if (lines.isEmpty() || newLine || pending == Join.LINE && newLines && clauseDepth == 0) {
      lines += StringBuilder("  ".repeat(indent))
      newLine = false
    }
    else if (pending != Join.GLUE) lines.last().append(' ')
    lines.last().append(text)
    pending = Join.LINE
  }

  fun error(message: String) = appendSimple("/* $message */", CompositeText.Kind.FIXED_TEXT)

  /**
   * Lowercase identifiers stay bare; others are double-quoted with quotes doubled, so Calc becomes
   * "Calc".
   */
  fun name(id: String) = if (id.matches(Regex("[a-z_][a-z0-9_$]*"))) id else "\"" + id.replace("\"", "\"\"") + "\""

  fun fqName() = (element.schemaName?.let { name(it) + "." } ?: "") + name(element.name)

  fun script(type: DasType) = type.name

  /**
   * Skips return arguments and writes name and type, or only the type when unnamed,
   * comma-separated: a integer.
   */
  fun argumentsDefinitionSafe(routine: DasRoutine) = routine.arguments.filter { !it.isReturn }
    .joinToString { listOfNotNull(it.name?.let(::name), script(it.dasType)).joinToString(" ") }

  fun commentRoutineStatement(kindWord: String, fqName: String, arguments: List<DasArgument>, comment: String?) = newCoding {
    // The comment is single-quoted with quotes doubled, so it's becomes 'it''s'; a null comment
    // writes null.
    val types = arguments.filter { !it.isReturn }.joinToString { script(it.dasType) }
    +"comment on"+kindWord+fqName-"("-types-")"+"is"+(comment?.let { "'" + it.replace("'", "''") + "'" } ?: "null")
  }
}
