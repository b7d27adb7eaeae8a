// Stand-in for the IDE platform: tree utilities.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

object PsiTreeUtil {
  fun <T : PsiElement> getChildOfType(element: PsiElement?, type: Class<T>): T? =
    element?.children?.firstOrNull(type::isInstance)?.let(type::cast)
}

val PsiElement.elementType: IElementType? get() = type
