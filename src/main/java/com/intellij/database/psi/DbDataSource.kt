/*
 * A data source that returns the model it was built with.
 */
package com.intellij.database.psi

import com.intellij.database.model.DasModel

class DbDataSource(private val model: DasModel) {
  fun getModel() = model
}
