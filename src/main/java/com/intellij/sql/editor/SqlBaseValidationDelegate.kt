/*
 * Base of dialect validators: visiting a reference does nothing here, and reportError appends an
 * element and message pair to the holder.
 */
package com.intellij.sql.editor

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.psi.SqlReferenceExpression

open class SqlBaseValidationDelegate(dialect: SqlLanguageDialectEx, private val holder: HighlightInfoHolder) {
  open fun visitSqlReferenceExpression(o: SqlReferenceExpression) {}

  fun reportError(element: PsiElement, message: String) {
    holder.errors += element to message
  }
}
