/*
 * Resolves and structures date/time literals that are injected into PostgreSQL type casts. The
 * cast's target type picks the root element kind, the lexer and parser split the literal into
 * delimiters, numbers, identifier references and bad characters, and resolveReference gives each
 * identifier a meaning. Resolution looks up time zones from the PostgreSQL models of the host's
 * data sources first, then falls back to the fixed builtinMap keyword table.
 */
package com.intellij.sql.dialects.postgres

import com.intellij.database.dialects.postgresbase.model.PgBaseModel
import com.intellij.database.types.DasTypeCategory
import com.intellij.database.types.category
import com.intellij.database.types.unwrap
import com.intellij.lang.PsiParser
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.util.elementType
import com.intellij.sql.dialects.dateTime.SqlDateTimeLanguageHelper
import com.intellij.sql.dialects.dateTime.SqlDtToken
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType
import com.intellij.sql.dialects.dateTime.psi.SqlDtReference
import com.intellij.sql.dialects.dateTime.psi.getHost
import com.intellij.sql.dialects.dateTime.psi.parser
import com.intellij.sql.dialects.postgres.psi.PgFakeBuiltinTemporalField
import com.intellij.sql.dialects.postgres.psi.PgFakeTimeZoneDefinition
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlTypeCastExpression
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.util.containers.JBIterable

object PgDateTimeLanguageHelper : SqlDateTimeLanguageHelper() {
  /**
   * Keys are lowercase so they match the lowered identifier text, and several spellings can share
   * one entry: "sep", "sept" and "september" all give SEPTEMBER. The table is consulted only after
   * the time zone lookup finds nothing, so a time zone with the same name takes precedence.
   */
  private val builtinMap: Map<String, Builtin> =
    mapOf(
      "-infinity" to Builtin.NEGATIVE_INFINITY,
      "infinity" to Builtin.POSITIVE_INFINITY,

      "allballs" to Builtin.MIDNIGTH,
      "epoch" to Builtin.EPOCH,
      "now" to Builtin.NOW,
      "yesterday" to Builtin.YESTERDAY,
      "today" to Builtin.TODAY,
      "tomorrow" to Builtin.TOMORROW,

      "bc" to Builtin.BC,
      "ad" to Builtin.AD,
      "am" to Builtin.AM,
      "pm" to Builtin.PM,
      "dst" to Builtin.DST,

      "jan" to Builtin.JANUARY,
      "january" to Builtin.JANUARY,
      "feb" to Builtin.FEBRUARY,
      "february" to Builtin.FEBRUARY,
      "mar" to Builtin.MARCH,
      "march" to Builtin.MARCH,
      "apr" to Builtin.APRIL,
      "april" to Builtin.APRIL,
      "may" to Builtin.MAY,
      "jun" to Builtin.JUNE,
      "june" to Builtin.JUNE,
      "jul" to Builtin.JULY,
      "july" to Builtin.JULY,
      "aug" to Builtin.AUGUST,
      "august" to Builtin.AUGUST,
      "sep" to Builtin.SEPTEMBER,
      "sept" to Builtin.SEPTEMBER,
      "september" to Builtin.SEPTEMBER,
      "oct" to Builtin.OCTOBER,
      "october" to Builtin.OCTOBER,
      "nov" to Builtin.NOVEMBER,
      "november" to Builtin.NOVEMBER,
      "dec" to Builtin.DECEMBER,
      "december" to Builtin.DECEMBER,

      "mon" to Builtin.MONDAY,
      "monday" to Builtin.MONDAY,
      "tue" to Builtin.TUESDAY,
      "tues" to Builtin.TUESDAY,
      "tuesday" to Builtin.TUESDAY,
      "wed" to Builtin.WEDNESDAY,
      "weds" to Builtin.WEDNESDAY,
      "wednesday" to Builtin.WEDNESDAY,
      "thu" to Builtin.THURSDAY,
      "thur" to Builtin.THURSDAY,
      "thurs" to Builtin.THURSDAY,
      "thursday" to Builtin.THURSDAY,
      "fri" to Builtin.FRIDAY,
      "friday" to Builtin.FRIDAY,
      "sat" to Builtin.SATURDAY,
      "saturday" to Builtin.SATURDAY,
      "sun" to Builtin.SUNDAY,
      "sunday" to Builtin.SUNDAY,

      "y" to Builtin.YEAR_UNIT,
      "m" to Builtin.MONTH_UNIT,
      "j" to Builtin.JULIAN_DAY_UNIT,
      "jd" to Builtin.JULIAN_DAY_UNIT,
      "julian" to Builtin.JULIAN_DAY_UNIT,
      "d" to Builtin.DAY_UNIT,
      "h" to Builtin.HOUR_UNIT,
      "mm" to Builtin.MINUTE_UNIT,
      "s" to Builtin.SECOND_UNIT,

      "at" to Builtin.IGNORED,
      "on" to Builtin.IGNORED,
      "t" to Builtin.ISO_TIME

    )

  /**
   * Only a literal whose direct parent is a type cast gets a root kind. A cast whose type category
   * is DATE_TIME or TIMESTAMP yields TIMESTAMP, and any other category yields null.
   */
  fun getRootElementType(host: PsiLanguageInjectionHost): SqlDtCompositeElementType? {
    val typeCast = host.getParent() as? SqlTypeCastExpression ?: return null
    // A null at any step of this chain, such as a missing type element, leaves category null and
    // falls to the else branch.
    val category = typeCast.typeElement?.dasType?.unwrap()?.category
    return when (category) {
      DasTypeCategory.DATE -> SqlDtCompositeElementType.DATE
      DasTypeCategory.TIME -> SqlDtCompositeElementType.TIME
      DasTypeCategory.DATE_TIME,
      DasTypeCategory.TIMESTAMP -> SqlDtCompositeElementType.TIMESTAMP
      else -> null
    }
  }

  /**
   * The host is not used, and each call returns a new lexer instance.
   */
  override fun createLexer(host: PsiLanguageInjectionHost) = _PgDtLexer()

  /**
   * The grammar repeatedly takes one of four alternatives joined with ||. These are a delimiter, a
   * number, an identifier wrapped in a REFERENCE element, or a run of bad characters reported as
   * "Unexpected characters".
   */
  fun createParser(host: PsiLanguageInjectionHost): PsiParser {
    return parser {
      some {
        tok(DELIMITERS) || tok(SqlDtToken.NUMBER) ||
        elem(SqlDtCompositeElementType.REFERENCE) { tok(SqlDtToken.IDENTIFIER) } ||
        some { tok(SqlDtToken.BAD_CHARACTER) { "Unexpected characters" } }
      }
    }
  }

  /**
   * Returns a PgFakeTimeZoneDefinition or a PgFakeBuiltinTemporalField that wraps the reference
   * element, or null when neither lookup matches.
   */
  fun resolveReference(ref: SqlDtReference): PsiElement? {
    val identifier = ref.element
    val child = identifier.firstChild ?: return null
    // Only a reference whose first child is an identifier token is resolved, and anything else
    // gives null.
    if (child.elementType != SqlDtToken.IDENTIFIER) return null

    // The host must be an SqlElement, because the data sources are looked up from it.
    val host = ref.element.getHost() as? SqlElement ?: return null
    // Lowering the text lets "JAN" and "Jan" both match the key "jan", and it is the same name
    // used for the time zone lookup.
    val name = StringUtil.toLowerCase(child.text)

    // Data sources whose model is not a PgBaseModel, or that have no time zone with this name, are
    // dropped by filterMap, and the first remaining match is used.
    JBIterable.from(SqlImplUtil.getDataSources(host))
      .filterMap { dataSource -> (dataSource.getModel() as? PgBaseModel)?.getRoot()?.timeZones?.get(name) }
      .first()?.let { return PgFakeTimeZoneDefinition(identifier, it) }

    builtinMap[name]?.let { return PgFakeBuiltinTemporalField(identifier, it) }

    return null
  }

  /**
   * These are the delimiter tokens accepted by the parser's first alternative. Each one becomes a
   * plain token in the tree.
   */
  private val DELIMITERS = TokenSet.create(
    SqlDtToken.COLON,
    SqlDtToken.DOT,
    SqlDtToken.MINUS,
    SqlDtToken.PLUS,
    SqlDtToken.SLASH,
    SqlDtToken.UNDERSCORE,
    SqlDtToken.GENERIC_DELIMITER,
  )

  /**
   * The description is null only for ISO_TIME and IGNORED, which are reached from "t" and from
   * "at" or "on" in builtinMap.
   */
  enum class Builtin(val description: String?) {
    NEGATIVE_INFINITY("-∞"),
    POSITIVE_INFINITY("+∞"),
    EPOCH("epoch"),
    MIDNIGTH("midnight"),
    NOW("now"),
    YESTERDAY("yesterday's midnight"),
    TODAY("today's midnight"),
    TOMORROW("tomorrow's midnight"),

    BC("BC"),
    AD("AD"),
    AM("AM"),
    PM("PM"),
    DST("daylight saving time"),

    JANUARY("january"),
    FEBRUARY("february"),
    MARCH("march"),
    APRIL("april"),
    MAY("may"),
    JUNE("june"),
    JULY("july"),
    AUGUST("august"),
    SEPTEMBER("september"),
    OCTOBER("october"),
    NOVEMBER("november"),
    DECEMBER("december"),

    MONDAY("monday"),
    TUESDAY("tuesday"),
    WEDNESDAY("wednesday"),
    THURSDAY("thursday"),
    FRIDAY("friday"),
    SATURDAY("saturday"),
    SUNDAY("sunday"),

    YEAR_UNIT("year"),
    MONTH_UNIT("month"),
    DAY_UNIT("day"),
    JULIAN_DAY_UNIT("julian day"),
    HOUR_UNIT("hour"),
    MINUTE_UNIT("minute"),
    SECOND_UNIT("second"),

    ISO_TIME(null),
    IGNORED(null)

  }
}
