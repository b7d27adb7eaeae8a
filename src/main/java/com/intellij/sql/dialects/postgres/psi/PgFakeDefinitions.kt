/*
 * Resolve targets built for date-time words: a time zone, whose text is its model name, or a
 * builtin field, whose text is the word.
 */
package com.intellij.sql.dialects.postgres.psi

import com.intellij.database.dialects.postgresbase.model.PgTimeZone
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.postgres.PgDateTimeLanguageHelper

class PgFakeTimeZoneDefinition(val identifier: PsiElement, val timeZone: PgTimeZone) : PsiElement(null, timeZone.name)

class PgFakeBuiltinTemporalField(val identifier: PsiElement, val builtin: PgDateTimeLanguageHelper.Builtin) :
  PsiElement(null, identifier.text)
