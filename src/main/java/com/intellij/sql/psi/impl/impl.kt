/*
 * Shared PSI helpers: a table type built from columns, a file's data sources, a reference factory,
 * and the base AS expression whose accessors read its children.
 */
package com.intellij.sql.psi.impl

import com.intellij.database.psi.DbDataSource
import com.intellij.database.types.DasType
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.psi.*

object SqlImplUtil {
  class Column(val name: String?, val type: DasType, val element: PsiElement, val origin: PsiElement?)

  // A null name becomes the empty string.
  fun createType(name: String?, columns: List<Column>, element: PsiElement): DasType = SqlTableType(name ?: "", columns)

  // Climbs to the topmost ancestor; unless that is a file, there are no data sources.
  fun getDataSources(element: PsiElement): List<DbDataSource> =
    (generateSequence(element) { it.parent }.last() as? SqlFile)?.dataSources.orEmpty()
}

// Without an SQL parser, a reference is built directly: one identifier of the given text.
object SqlPsiElementFactory {
  fun createReferenceFromText(text: String, dialect: SqlLanguageDialectEx, type: IElementType, context: PsiElement?) =
    if (text.isBlank()) null else SqlReferenceExpression(type).apply { add(SqlIdentifier(text)); this.context = context }
}

open class SqlAsExpressionImpl(elementType: IElementType) : SqlExpression(elementType) {
  /**
   * First expression child, so identifiers and column definitions are passed over.
   */
  val expression get() = PsiTreeUtil.getChildOfType(this, SqlExpression::class.java)
  /**
   * Column definitions among the children, in child order.
   */
  val columnAliasList get() = children.filterIsInstance<SqlColumnDefinition>()
  val definitionScope: PsiElement? get() = parent
  /**
   * Recomputed on each read; the base gives unknown.
   */
  val dasType get() = computeDasType()

  open fun getNameElement(): SqlIdentifier? = PsiTreeUtil.getChildOfType(this, SqlIdentifier::class.java)

  override fun getName() = getNameElement()?.text

  open fun clearCaches() {}

  open fun computeDasType(): DasType = DasTypeSystemBase.UNKNOWN
}
