/*
 * A capability wraps a value, such as whether scripting supports something.
 */
package com.intellij.database.script.generator

object ScriptingCapabilities {
  class VersionedCapability<T>(val value: T)
}
