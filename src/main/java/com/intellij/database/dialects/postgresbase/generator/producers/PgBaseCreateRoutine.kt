/*
 * Builds the CREATE OR REPLACE statement for a PostgreSQL-family routine. produceCreate writes a
 * header with the kind word, qualified name, arguments and an optional returns clause, then an
 * indented block of attributes and the language, then the body. Attributes start with the
 * subclass's volatility word and continue through routineAttributes, ordered by RoutineAttrOrder
 * ordinal. RETURNS_SET is marked conditional and can be created only for functions.
 */
package com.intellij.database.dialects.postgresbase.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.base.generator.producers.createOrReplace
import com.intellij.database.dialects.base.generator.producers.extractContentOrCompact
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.script.generator.ScriptingCapabilities

abstract class PgBaseCreateRoutine<T : PgBaseRoutine>(context: ScriptingContext, element: T)
  : CreateRoutine<T>(context, element) {

  /**
   * Ordinals set the emission order of attribute producers once routineAttributes is sorted; the
   * default array uses only SECURITY_DEFINER and PARAMETERS.
   */
  enum class RoutineAttrOrder {
    LEAKPROOF, WINDOW, STRICT, SECURITY_DEFINER, CONCURRENCY_KIND, COST, ROWS, PARAMETERS
  }

  // Sorted by their RoutineAttrOrder position
  open val routineAttributes: Array<AttrProducer<T>> = arrayOf(
    AttrProducer<T>(RoutineAttrOrder.SECURITY_DEFINER.ordinal) { r ->
      if (r.isSecurityDefiner) +"security definer"
    },
    AttrProducer<T>(RoutineAttrOrder.PARAMETERS.ordinal) { r ->
      for (parameter in r.configurationParameters) {
        +"SET"+parameter
      }
    },
  ).sortedArray()

  override fun produceCreate() {
    newCoding {
      +createOrReplace(element.kind)+routineKindWord(element)+fqName()
      -"("-{ appendSimple(argumentsDefinitionSafe(element), CompositeText.Kind.SPECIFICATION_TEXT) }-")"
      // Procedures never get a returns clause. Otherwise a stored resultsDefinition wins, falling
      // back to scripting the return argument's type; when both are null the clause is omitted.
      val resultsDefinition: String? = when (element.pgRoutineKind) {
        PgRoutineKind.PG_PROCEDURE -> null
        else -> element.resultsDefinition ?: element.getReturnArgument()?.let { script(it.dasType) }
      }

      resultsDefinition?.let { retType ->
        +"returns"+{ appendSimple(retType, CompositeText.Kind.FIXED_TEXT) }
      }

      // A null text here makes produceRoutineBody emit a placeholder body instead of real source.
      val text = extractContentOrCompact(element)?.getText()

      withNewLines(true) {
        indenting {
          appendRoutineAttributes()
          element.languageRefInfo?.let { +"language"+name(it) }
        }
        produceRoutineBody(text)
      }
    }
  }

  protected open fun appendRoutineAttributes() {
    sqlClause {
      +getVolatilityKind(element)
      sqlClause {
        routineAttributes.forEach {
          it.produce(this, element)
        }
      }
    }
  }


  protected open fun produceRoutineBody(text: CharSequence?) {
    // The delimiter is derived from the body text itself; with no text it defaults to $$.
    val delim = text?.let { thinkOutFunDelimiter(it) } ?: "\$\$"

    sqlClause {
      +"as"
      if (text != null) {
        this + delim - { appendSimple(text, CompositeText.Kind.ORIGINAL_TEXT) } - delim
      }
      else {
        // Without source, a begin/end skeleton with an error marker is written between the
        // delimiters.
        this + delim
        +"begin"
        +{ error("missing source code") }
        +"end;"
        +delim
      }
    }
  }

  override fun canCreateWith(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> {
    return when (prop) {
      PgBaseRoutine.RETURNS_SET -> {
        // Only the PG_FUNCTION kind accepts RETURNS_SET; procedures and other kinds report
        // UNSUPPORTED.
        if (element.pgRoutineKind == PgRoutineKind.PG_FUNCTION) SUPPORTED else UNSUPPORTED
      }
      else -> super.canCreateWith(prop)
    }
  }


  override fun isConditional(id: BasicMetaId): Boolean {
    return when (id) {
      PgBaseRoutine.RETURNS_SET -> true
      else -> super.isConditional(id)
    }
  }

  /**
   * Subclasses supply the volatility word, which is written first in the attribute clause.
   */
  protected abstract fun getVolatilityKind(f: T): String?

  override fun produceComment(exists: Boolean, comment: String?) {
    commentRoutineStatement(routineKindWord(element), fqName(), element.arguments, comment)
  }
}
