/*
 * Base of date-time helpers, which supply a lexer for a literal host, and the token types such
 * lexers produce.
 */
package com.intellij.sql.dialects.dateTime

import com.intellij.lexer.Lexer
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.tree.IElementType

abstract class SqlDateTimeLanguageHelper {
  abstract fun createLexer(host: PsiLanguageInjectionHost): Lexer
}

object SqlDtToken {
  val NUMBER = IElementType("NUMBER")
  val IDENTIFIER = IElementType("IDENTIFIER")
  val COLON = IElementType("COLON")
  val DOT = IElementType("DOT")
  val MINUS = IElementType("MINUS")
  val PLUS = IElementType("PLUS")
  val SLASH = IElementType("SLASH")
  val UNDERSCORE = IElementType("UNDERSCORE")
  /**
   * The Postgres lexer emits this for commas.
   */
  val GENERIC_DELIMITER = IElementType("GENERIC_DELIMITER")
  /**
   * Given to runs no other token matches.
   */
  val BAD_CHARACTER = IElementType("BAD_CHARACTER")
}
