/*
 * Collects generated SQL statements in order, and defines the supported and unsupported capability
 * values.
 */
package com.intellij.database.dialects.base.generator

import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

class ScriptingContext {
  val statements = mutableListOf<String>()
}

val SUPPORTED = VersionedCapability(true)
val UNSUPPORTED = VersionedCapability(false)
