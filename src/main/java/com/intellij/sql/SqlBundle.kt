/*
 * Formats the message under a key of messages.SqlBundle with MessageFormat.
 */
package com.intellij.sql

import java.text.MessageFormat
import java.util.ResourceBundle

object SqlBundle {
  fun message(key: String, vararg params: Any?): String =
    MessageFormat.format(ResourceBundle.getBundle("messages.SqlBundle").getString(key), *params)
}
