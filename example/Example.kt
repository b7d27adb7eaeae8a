// The start: does the host's part (parse trees, injection) and runs the four jobs.
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.postgres.generator.producers.PgCreateRoutine
import com.intellij.database.dialects.postgresbase.model.*
import com.intellij.database.model.DasArgument
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.psi.DbDataSource
import com.intellij.database.types.DasType
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType
import com.intellij.sql.dialects.dateTime.psi.SqlDtReference
import com.intellij.sql.dialects.postgres.PgDateTimeLanguageHelper
import com.intellij.sql.dialects.postgres.PgDialect
import com.intellij.sql.dialects.postgres.PgValidationDelegate
import com.intellij.sql.dialects.postgres.psi.PgTypedAliasDefinitionImpl
import com.intellij.sql.psi.*

fun <E : PsiElement> E.of(vararg children: PsiElement) = apply { add(*children) }

/**
 * Pre-order and lazy: the node, then each child's subtree in child order.
 */
fun PsiElement.walk(): Sequence<PsiElement> = sequenceOf(this) + children.asSequence().flatMap { it.walk() }

/**
 * A fresh context per call, so the result holds only this routine's statements, in the order
 * produce added them.
 */
fun scriptRoutine(routine: PgBaseRoutine) = ScriptingContext().also { PgCreateRoutine(it, routine).produce() }.statements

/**
 * Keeps only the messages, in report order, and drops the elements they were reported on.
 */
fun validate(reference: SqlReferenceExpression) =
  HighlightInfoHolder().also { PgValidationDelegate(PgDialect, it).visitSqlReferenceExpression(reference) }.errors.map { it.second }

fun column(name: String, vararg type: PsiElement) = SqlColumnDefinition().of(SqlIdentifier(name), *type)

fun typedAlias(vararg children: PsiElement) = PgTypedAliasDefinitionImpl(SqlCompositeElementTypes.SQL_AS_EXPRESSION).of(*children)

// A literal cast to a type, in a file whose data source has the given time zones.
fun castLiteral(text: String, type: String, vararg zones: String) = SqlStringLiteralExpression("'$text'").also {
  // The file is the topmost ancestor, so climbing parents from the literal reaches the cast, whose
  // type element names the target type, and ends at the file holding the data sources.
  SqlFile(listOf(DbDataSource(PgBaseModel(PgBaseRoot(zones.map(::PgTimeZone))))))
    .of(SqlTypeCastExpression().of(it, SqlTypeElement(type)))
}

// The injection: the literal's text parsed by the grammar the helper picks.
fun injectDateTime(literal: SqlStringLiteralExpression): PsiElement? {
  val helper = PgDateTimeLanguageHelper
  // A null root type means the helper has no grammar for this literal; the test expects that for a
  // cast to text.
  val root = helper.getRootElementType(literal) ?: return null
  // Quotes are trimmed first, so 'tomorrow msk' is parsed as tomorrow msk; context lets getHost
  // climb from the parentless root back to the literal.
  return helper.createParser(literal).parse(root, helper.createLexer(literal), literal.text.trim('\''))
    .also { it.context = literal }
}

/**
 * Resolves only REFERENCE nodes, pairing each node's text with its target, which may be null.
 */
fun resolveWords(tree: PsiElement) = tree.walk().filter { it.type == SqlDtCompositeElementType.REFERENCE }
  .map { it.text to PgDateTimeLanguageHelper.resolveReference(SqlDtReference(it)) }.toList()

fun main() {
  val add = PgBaseRoutine("public", "add",
    listOf(DasArgument("a", DasType("integer")), DasArgument(null, DasType("integer"), isReturn = true)),
    languageRefInfo = "sql", sourceText = CompositeText("select a + 1"), comment = "Adds one")
  scriptRoutine(add).forEach(::println)

  val reference = SqlReferenceExpression().of(SqlIdentifier("id"))
  // The column sits beside the reference and the parameter one level up, so multiResolve finds
  // both, column first.
  SqlElement().of(SqlParameterDefinition().of(SqlIdentifier("id")), SqlElement().of(column("id"), reference))
  validate(reference).forEach(::println)

  val call = SqlFunctionCallExpression().of(SqlReferenceExpression().of(SqlIdentifier("f")))
  println(typedAlias(call, SqlIdentifier("t"), column("a", SqlTypeElement("int")), column("b", SqlTypeElement("text"))).dasType)

  val tree = injectDateTime(castLiteral("tomorrow msk", "timestamptz", "MSK"))!!
  // Prints the class of each target, or null for a word that does not resolve.
  resolveWords(tree).forEach { (word, target) -> println("$word -> ${target?.javaClass?.simpleName}") }
}
