/*
 * Splits date-time text into tokens with one case-insensitive regex: digit runs, letter runs,
 * single delimiters, whitespace, which is dropped, and any other run, which is a bad character.
 */
package com.intellij.sql.dialects.postgres

import com.intellij.lexer.Lexer
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.dateTime.SqlDtToken

class _PgDtLexer : Lexer {
  /**
   * -infinity is tried before the delimiter group, so it lexes as one identifier rather than a
   * minus and a word.
   */
  private val pattern = Regex("""(\d+)|(-infinity\b|\p{L}+)|([:.\-+/_,])|\s+|[^\s\d\p{L}:.\-+/_,]+""", RegexOption.IGNORE_CASE)
  private val delimiters = mapOf(
    ":" to SqlDtToken.COLON, "." to SqlDtToken.DOT, "-" to SqlDtToken.MINUS, "+" to SqlDtToken.PLUS,
    "/" to SqlDtToken.SLASH, "_" to SqlDtToken.UNDERSCORE, "," to SqlDtToken.GENERIC_DELIMITER,
  )

  override fun tokenize(text: CharSequence) = pattern.findAll(text).mapNotNull { match ->
    val (number, identifier, delimiter) = match.destructured
    when {
      number.isNotEmpty() -> SqlDtToken.NUMBER
      identifier.isNotEmpty() -> SqlDtToken.IDENTIFIER
      delimiter.isNotEmpty() -> delimiters.getValue(delimiter)
      match.value.isBlank() -> null
      else -> SqlDtToken.BAD_CHARACTER
    }?.let { PsiElement(it, match.value) }
  }.toList()
}
