/*
 * SQL PSI nodes in which names come from the first identifier child. A reference resolves by
 * scanning each ancestor's children for definitions and columns of its name, a type element turns
 * its text into a lowercased type, and a table type prints its columns.
 */
package com.intellij.sql.psi

import com.intellij.database.model.DasColumn
import com.intellij.database.psi.DbDataSource
import com.intellij.database.types.DasType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.psi.impl.SqlImplUtil

open class SqlElement(type: IElementType? = null, text: String? = null) : PsiElement(type, text) {
  /**
   * Only direct identifier children count, so a reference's name ignores a nested qualifier's
   * identifier.
   */
  override fun getName(): String? = PsiTreeUtil.getChildOfType(this, SqlIdentifier::class.java)?.text
}

open class SqlExpression(type: IElementType? = null, text: String? = null) : SqlElement(type, text)

interface SqlNameElement

interface SqlDefinition {
  val nameElement: SqlNameElement?
}

class SqlIdentifier(text: String) : SqlElement(null, text), SqlNameElement

class SqlFile(val dataSources: List<DbDataSource>) : SqlElement()

class SqlParameterDefinition : SqlElement(), SqlDefinition {
  override val nameElement get() = PsiTreeUtil.getChildOfType(this, SqlIdentifier::class.java)
}

class SqlColumnDefinition : SqlElement(), SqlDefinition, DasColumn {
  override val nameElement get() = PsiTreeUtil.getChildOfType(this, SqlIdentifier::class.java)
}

class SqlTypeElement(text: String) : SqlElement(null, text) {
  /**
   * Lowercased, so INTEGER and integer give the same type name.
   */
  val dasType = DasType(text.lowercase())
}

class SqlTableType(name: String, val columns: List<SqlImplUtil.Column>) : DasType(name) {
  /**
   * Prints the name then each column as name and type: f(k integer, v unknown).
   */
  override fun toString() = "$name(${columns.joinToString { "${it.name} ${it.type}" }})"
}

class SqlResolveResult(val element: PsiElement, val isHidden: Boolean = false)

/**
 * Beside the reference, a parameter and a column both named qty give two results in child order;
 * the reference itself is skipped, as it is no definition.
 */
class SqlReferenceExpression(type: IElementType? = null) : SqlExpression(type) {
  val identifier get() = PsiTreeUtil.getChildOfType(this, SqlIdentifier::class.java)
  /**
   * The first nested reference, which a qualified reference holds as a child.
   */
  val qualifierExpression get() = PsiTreeUtil.getChildOfType(this, SqlReferenceExpression::class.java)

  // Definitions and columns named like this among the children of each enclosing element, nearest first.
  fun multiResolve(incompleteCode: Boolean): List<SqlResolveResult> =
    generateSequence(parent) { it.parent }.flatMap { it.children.asSequence() }
      .filter { (it is SqlDefinition || it is DasColumn) && it.name == name }
      .map { SqlResolveResult(it) }.toList()
}

class SqlFunctionCallExpression : SqlExpression() {
  val nameElement get() = PsiTreeUtil.getChildOfType(this, SqlReferenceExpression::class.java)
}

class SqlTypeCastExpression : SqlExpression() {
  val typeElement get() = PsiTreeUtil.getChildOfType(this, SqlTypeElement::class.java)
}

/**
 * An injection host whose text keeps the quotes.
 */
class SqlStringLiteralExpression(text: String) : SqlExpression(null, text), PsiLanguageInjectionHost

object SqlCompositeElementTypes {
  val SQL_ANY_CALLABLE_REFERENCE = IElementType("SQL_ANY_CALLABLE_REFERENCE")
  val SQL_AS_EXPRESSION = IElementType("SQL_AS_EXPRESSION")
}
