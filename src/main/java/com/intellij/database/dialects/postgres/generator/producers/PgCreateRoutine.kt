/*
 * Postgres create-routine producer whose only addition is the volatility word: the enum name
 * lowercased, so STABLE gives stable, and null when no volatility is set.
 */
package com.intellij.database.dialects.postgres.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseCreateRoutine
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine

class PgCreateRoutine(context: ScriptingContext, routine: PgBaseRoutine) :
  PgBaseCreateRoutine<PgBaseRoutine>(context, routine) {
  override fun getVolatilityKind(f: PgBaseRoutine) = f.volatility?.name?.lowercase()
}
