/*
 * Represents a PostgreSQL aliased expression whose alias may carry a typed column list. Its name
 * element is resolved lazily and cached in a volatile field that clearCaches resets. The lookup
 * tries a direct identifier child, then the name of a wrapped function call or definition, and
 * finally a synthesized identifier. computeDasType builds a table type from typed column aliases.
 * getUseScope narrows searches to the definition scope when one exists.
 */
package com.intellij.sql.dialects.postgres.psi

import com.intellij.database.types.DasType
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.psi.PsiElement
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.SearchScope
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.dialects.postgres.PgDialect
import com.intellij.sql.psi.SqlCompositeElementTypes
import com.intellij.sql.psi.SqlDefinition
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlFunctionCallExpression
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlNameElement
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlTableType
import com.intellij.sql.psi.SqlTypeElement
import com.intellij.sql.psi.impl.SqlAsExpressionImpl
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.sql.psi.impl.SqlPsiElementFactory

class PgTypedAliasDefinitionImpl(elementType: IElementType) :
  SqlAsExpressionImpl(elementType) {
  /**
   * Holds the resolved name element between calls; volatile so a value written by one thread is
   * seen by others.
   */
  @Volatile
  private var myIdentifier: SqlIdentifier? = null
  override fun clearCaches() {
    super.clearCaches()
    myIdentifier = null
  }

  override fun getNameElement(): SqlIdentifier {
    myIdentifier?.let { return it }

    myIdentifier = PsiTreeUtil.getChildOfType(this, SqlIdentifier::class.java)
    myIdentifier?.let { return it }

    val expression = expression
    if (expression is SqlFunctionCallExpression) {
      myIdentifier = expression.nameElement?.identifier
    }
    else if (expression is SqlDefinition) {
      // A name element that is not an SqlIdentifier yields null here, so the fallback below runs.
      myIdentifier = expression.nameElement as? SqlIdentifier
    }
    myIdentifier?.let { return it }

    // no name found: fall back to an empty quoted identifier
    val fakeIdentifier = SqlPsiElementFactory.createReferenceFromText(
      "\"\"", PgDialect, SqlCompositeElementTypes.SQL_ANY_CALLABLE_REFERENCE, this)!!.identifier!!
    // Caching the synthesized identifier makes later calls return the same element instead of
    // building a new one.
    myIdentifier = fakeIdentifier
    return fakeIdentifier
  }
  /**
   * Builds a table [DasType] from the column alias list when its columns carry explicit types;
   * otherwise falls back to the inherited computation.
   */
  override fun computeDasType(): DasType {
    val aliases = columnAliasList
    // Only the first alias is checked for a type element. If it has one, every alias becomes a
    // column, and an untyped later alias gets UNKNOWN, so (a int, b) yields a:int and b:UNKNOWN.
    if (aliases.isNotEmpty() && PsiTreeUtil.getChildOfType(aliases.first(), SqlTypeElement::class.java) != null) {
      val columns = aliases.map { a ->
        SqlImplUtil.Column(a.name, PsiTreeUtil.getChildOfType(a, SqlTypeElement::class.java)?.dasType ?: DasTypeSystemBase.UNKNOWN, a, null)
      }

      return SqlImplUtil.createType(name, columns, this)
    }
    return super.computeDasType()
  }

  override fun getUseScope(): SearchScope {
    // Without a definition scope, the inherited use scope applies.
    return definitionScope?.let { LocalSearchScope(it) } ?: super.getUseScope()
  }
}
