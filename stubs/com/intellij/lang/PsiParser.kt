// Stand-in for the IDE platform: a parser builds a tree from a lexer's tokens.
package com.intellij.lang

import com.intellij.lexer.Lexer
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

fun interface PsiParser {
  fun parse(root: IElementType, lexer: Lexer, text: CharSequence): PsiElement
}
