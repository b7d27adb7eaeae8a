/*
 * Routine kinds and volatility levels of the Postgres routine model.
 */
package com.intellij.database.dialects.postgresbase.model.properties

enum class PgRoutineKind { PG_FUNCTION, PG_PROCEDURE }

enum class PgVolatility { IMMUTABLE, STABLE, VOLATILE }
