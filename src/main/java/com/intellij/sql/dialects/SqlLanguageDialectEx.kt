/*
 * Base of SQL dialects, each carrying an identifying name.
 */
package com.intellij.sql.dialects

abstract class SqlLanguageDialectEx(val id: String)
