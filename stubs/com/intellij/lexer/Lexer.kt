// Stand-in for the IDE platform: a lexer turns text into token leaves.
package com.intellij.lexer

import com.intellij.psi.PsiElement

interface Lexer {
  fun tokenize(text: CharSequence): List<PsiElement>
}
