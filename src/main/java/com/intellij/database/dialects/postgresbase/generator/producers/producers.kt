/*
 * Helpers for Postgres routine scripts: attribute producers ordered by rank, the routine kind's
 * keyword and the choice of body delimiter.
 */
package com.intellij.database.dialects.postgresbase.generator.producers

import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind

class AttrProducer<T : PgBaseRoutine>(val order: Int, private val producer: CreateRoutine<T>.(T) -> Unit) :
  Comparable<AttrProducer<T>> {
  override fun compareTo(other: AttrProducer<T>) = order.compareTo(other.order)

  fun produce(coding: CreateRoutine<T>, element: T) = coding.producer(element)
}

fun routineKindWord(routine: PgBaseRoutine) =
  if (routine.pgRoutineKind == PgRoutineKind.PG_PROCEDURE) "procedure" else "function"

/**
 * Tries $$, $body$, then $body1$, $body2$ and so on, taking the first absent from the text; select
 * '$$' gets $body$.
 */
fun thinkOutFunDelimiter(text: CharSequence) =
  (sequenceOf("\$\$", "\$body\$") + generateSequence(1) { it + 1 }.map { "\$body$it\$" }).first { it !in text }
