/*
 * Postgres routine model with defaulted attributes, plus time zones in a root that the model
 * exposes to data sources.
 */
package com.intellij.database.dialects.postgresbase.model

import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatility
import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasModel
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.properties.CompositeText

open class PgBaseRoutine(
  override val schemaName: String?,
  override val name: String,
  override val arguments: List<DasArgument> = emptyList(),
  val pgRoutineKind: PgRoutineKind = PgRoutineKind.PG_FUNCTION,
  val resultsDefinition: String? = null,
  val languageRefInfo: String? = null,
  val volatility: PgVolatility? = null,
  val isSecurityDefiner: Boolean = false,
  val configurationParameters: List<String> = emptyList(),
  override val sourceText: CompositeText? = null,
  override val comment: String? = null,
) : DasRoutine {
  /**
   * Every such routine is of kind ROUTINE, so createOrReplace gives create or replace.
   */
  override val kind get() = ObjectKind.ROUTINE

  companion object {
    /**
     * The meta id the test asks canCreateWith about.
     */
    val RETURNS_SET = BasicMetaId("returnsSet")
  }
}

class PgTimeZone(val name: String)

class PgBaseRoot(zones: List<PgTimeZone>) {
  /**
   * Keys are lowercased names, so EST is found as est; zones that collide after lowercasing keep
   * the last.
   */
  val timeZones = zones.associateBy { it.name.lowercase() }
}

class PgBaseModel(private val root: PgBaseRoot) : DasModel {
  fun getRoot() = root
}
