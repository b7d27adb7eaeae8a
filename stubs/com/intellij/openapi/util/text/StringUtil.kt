// Stand-in for the IDE platform: string utilities.
package com.intellij.openapi.util.text

object StringUtil {
  fun toLowerCase(text: String) = text.lowercase()
}
