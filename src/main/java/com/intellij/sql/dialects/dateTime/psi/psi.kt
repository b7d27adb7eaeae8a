/*
 * A small backtracking parser kit for date-time text. parser wraps a rule into a PsiParser that
 * tokenizes the text, runs the rule over a SqlDtParsing cursor and hangs the built nodes under a
 * new root. Rules combine tok, which consumes one matching token, elem, which groups what a
 * sub-rule built into a typed node, and some, which repeats a rule.
 */
package com.intellij.sql.dialects.dateTime.psi

import com.intellij.lang.PsiParser
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

class SqlDtCompositeElementType(name: String) : IElementType(name) {
  companion object {
    val DATE = SqlDtCompositeElementType("DATE")
    val TIME = SqlDtCompositeElementType("TIME")
    val TIMESTAMP = SqlDtCompositeElementType("TIMESTAMP")
    val REFERENCE = SqlDtCompositeElementType("REFERENCE")
  }
}

class SqlDtReference(val element: PsiElement)

// An injected tree's root has no parent: its context is the host it lives in.
fun PsiElement.getHost(): PsiLanguageInjectionHost? =
  generateSequence(this) { it.parent ?: it.context }.firstNotNullOfOrNull { it as? PsiLanguageInjectionHost }

fun parser(rule: SqlDtParsing.() -> Boolean) = PsiParser { root, lexer, text ->
  val tokens = lexer.tokenize(text)
  val parsing = SqlDtParsing(tokens)
  parsing.rule()
  // Unconsumed tokens follow the built nodes as plain leaves, so the root's text still covers the
  // whole input.
  PsiElement(root, null).add(*parsing.built.toTypedArray(), *tokens.drop(parsing.position).toTypedArray())
}

class SqlDtParsing(private val tokens: List<PsiElement>) {
  var position = 0
    private set
  var built = mutableListOf<PsiElement>()
    private set

  fun tok(type: IElementType, error: (() -> String)? = null) = tok(TokenSet.create(type), error)

  fun tok(types: TokenSet, error: (() -> String)? = null): Boolean {
    val token = tokens.getOrNull(position)?.takeIf { it.type in types } ?: return false
    position++
    built += error?.let { PsiErrorElement(it()).add(token) } ?: token
    return true
  }

  fun elem(type: IElementType, rule: SqlDtParsing.() -> Boolean): Boolean {
    val outer = built
    val start = position
    built = mutableListOf()
    val matched = rule()
    val inner = built
    built = outer
    // On failure the cursor goes back and what the sub-rule built is dropped.
    if (!matched) position = start
    else built += PsiElement(type, null).add(*inner.toTypedArray())
    return matched
  }

  fun some(rule: SqlDtParsing.() -> Boolean): Boolean {
    var matched = false
    while (position < tokens.size && rule()) matched = true
    return matched
  }
}
