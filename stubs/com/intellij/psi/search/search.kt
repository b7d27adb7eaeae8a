// Stand-in for the IDE platform: search scopes.
package com.intellij.psi.search

import com.intellij.psi.PsiElement

open class SearchScope

class LocalSearchScope(val scope: PsiElement) : SearchScope()
