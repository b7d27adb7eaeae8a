// Stand-in for the IDE platform: injection hosts and parse errors.
package com.intellij.psi

interface PsiLanguageInjectionHost {
  fun getParent(): PsiElement?
}

class PsiErrorElement(val errorDescription: String) : PsiElement(null, null)
