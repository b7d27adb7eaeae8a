/*
 * Extends the base validation with one PostgreSQL check. An unqualified reference that resolves
 * both to a visible routine parameter and to a visible table column is reported as ambiguous.
 */
package com.intellij.sql.dialects.postgres

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.database.model.DasColumn
import com.intellij.sql.SqlBundle
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.editor.SqlBaseValidationDelegate
import com.intellij.sql.psi.SqlParameterDefinition
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlResolveResult

class PgValidationDelegate(dialect: SqlLanguageDialectEx, holder: HighlightInfoHolder) : SqlBaseValidationDelegate(dialect, holder) {
  override fun visitSqlReferenceExpression(o: SqlReferenceExpression) {
    super.visitSqlReferenceExpression(o)
    // Qualified references get only the base checks.
    if (o.qualifierExpression != null) return

    val results = o.multiResolve(false)
    // Hidden results and results that are not SqlResolveResult count for neither side, so both
    // kinds must be visible for the error to be reported.
    if (results.any { it is SqlResolveResult && !it.isHidden && it.element is SqlParameterDefinition }) {
      if (results.any { it is SqlResolveResult && !it.isHidden && it.element is DasColumn }) {
        reportError(o, SqlBundle.message("inspection.message.name.ambiguous.since.it.can.refer.to.both.table.column.routine.parameter", o.getName()))
      }
    }
  }
}
