package com.intellij.sql.dialects.postgres

import com.intellij.sql.dialects.SqlLanguageDialectEx

object PgDialect : SqlLanguageDialectEx("PostgreSQL")
