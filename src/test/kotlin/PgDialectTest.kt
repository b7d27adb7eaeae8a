/*
 * Tests routine scripts, the reference ambiguity check, typed alias types and date-time literal
 * parsing, on trees built by hand.
 */
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.postgres.generator.producers.PgCreateRoutine
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatility
import com.intellij.database.model.DasArgument
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.types.DasType
import com.intellij.psi.PsiErrorElement
import com.intellij.sql.dialects.postgres.psi.PgFakeBuiltinTemporalField
import com.intellij.sql.psi.*
import org.junit.Assert.*
import org.junit.Test

class PgDialectTest {
  @Test fun scriptsFunction() {
    val f = PgBaseRoutine("s", "Calc", listOf(DasArgument("a", DasType("integer")), DasArgument(null, DasType("text"), true)),
      volatility = PgVolatility.STABLE, isSecurityDefiner = true, configurationParameters = listOf("a = 1"),
      languageRefInfo = "sql", sourceText = CompositeText("select 1"), comment = "it's")
    // Calc is quoted, the return argument is left out of both argument lists, attributes and
    // language get indented lines, and the quote in it's is doubled.
    assertEquals(listOf("create or replace function s.\"Calc\"(a integer) returns text\n" +
      "  stable security definer SET a = 1\n  language sql\nas \$\$select 1\$\$;",
      "comment on function s.\"Calc\"(integer) is 'it''s';"), scriptRoutine(f))
  }

  @Test fun scriptsProcedureAndDelimiters() {
    val p = PgBaseRoutine(null, "p", pgRoutineKind = PgRoutineKind.PG_PROCEDURE, resultsDefinition = "int")
    // A procedure without source gets a placeholder body and no returns clause despite its results
    // definition.
    assertEquals(listOf("create or replace procedure p()\nas \$\$ begin /* missing source code */ end; \$\$;"), scriptRoutine(p))
    // Expected false, unlike the base default, which supports every property.
    assertFalse(PgCreateRoutine(ScriptingContext(), p).canCreateWith(PgBaseRoutine.RETURNS_SET).value)
    val f = PgBaseRoutine(null, "f", sourceText = CompositeText("select '\$\$'"))
    // The source contains $$, so the body falls back to $body$.
    assertTrue(scriptRoutine(f)[0].endsWith("as \$body\$select '\$\$'\$body\$;"))
  }

  @Test fun reportsAmbiguousNamesOnly() {
    fun errors(reference: SqlReferenceExpression, vararg definitions: SqlElement): List<String> {
      // A flat scope: the parameter, any given definitions, then the reference.
      SqlElement().of(SqlParameterDefinition().of(SqlIdentifier("qty")), *definitions, reference)
      return validate(reference)
    }
    val qty = { SqlReferenceExpression().of(SqlIdentifier("qty")) }
    // The error needs both a column and the parameter; a qualified reference, checked last, gets
    // none.
    assertEquals(listOf("Name 'qty' is ambiguous: it can refer to both a table column and a routine parameter"),
      errors(qty(), column("qty")))
    assertEquals(listOf<String>(), errors(qty()))
    assertEquals(listOf<String>(), errors(qty().of(SqlReferenceExpression().of(SqlIdentifier("o"))), column("qty")))
  }

  @Test fun typedAliasNamesAndTypes() {
    val call = SqlFunctionCallExpression().of(SqlReferenceExpression().of(SqlIdentifier("f")))
    // Typed columns take their lowercased type, untyped ones unknown, and the call's name names
    // the type.
    assertEquals("f(k integer, v unknown)", typedAlias(call, column("k", SqlTypeElement("INTEGER")), column("v")).dasType.toString())
    // Without a function call the type is unknown.
    assertEquals("unknown", typedAlias(column("v"), column("k", SqlTypeElement("int"))).dasType.toString())
    val unnamed = typedAlias()
    val fake = unnamed.getNameElement()
    // An alias without a name gets a fake name element reading as two double quotes, kept until
    // clearCaches.
    assertEquals("\"\"", fake.text)
    assertSame(fake, unnamed.getNameElement())
    unnamed.clearCaches()
    assertNotSame(fake, unnamed.getNameElement())
  }

  @Test fun dateTimeLiterals() {
    fun words(text: String, type: String) = injectDateTime(castLiteral(text, type, "EST", "Epoch"))?.let { tree ->
      listOf(tree.type.toString()) + resolveWords(tree).map { (word, target) ->
        word + "=" + ((target as? PgFakeBuiltinTemporalField)?.builtin ?: target?.text)
      }
    }
    // Numbers are not references; Jan and PM resolve to builtins and est to the data source's EST
    // zone.
    assertEquals(listOf("TIMESTAMP", "Jan=JANUARY", "PM=PM", "est=EST"), words("Jan 8 1999 04:05 PM est", "TIMESTAMP"))
    assertEquals(listOf("TIMESTAMP", "-infinity=NEGATIVE_INFINITY"), words("-infinity", "timestamptz"))
    assertEquals(listOf("DATE", "epoch=Epoch"), words("epoch", "date"))
    assertEquals(listOf("TIME", "z=null"), words("04:05:06.789 z@#", "time"))
    // A cast to text gets no injection.
    assertNull(words("today", "text"))
    val tree = injectDateTime(castLiteral("today @#", "date"))!!
    assertEquals(listOf("Unexpected characters:@#"), tree.walk().filterIsInstance<PsiErrorElement>().map { it.errorDescription + ":" + it.text }.toList())
    tree.context = null
    // With the context cleared the root cannot reach its host literal, and today then resolves to
    // null.
    assertEquals(listOf("today" to null), resolveWords(tree))
  }
}
