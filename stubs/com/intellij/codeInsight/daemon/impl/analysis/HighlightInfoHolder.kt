// Stand-in for the IDE platform: collects the highlighting errors of a pass.
package com.intellij.codeInsight.daemon.impl.analysis

import com.intellij.psi.PsiElement

class HighlightInfoHolder {
  val errors = mutableListOf<Pair<PsiElement, String>>()
}
