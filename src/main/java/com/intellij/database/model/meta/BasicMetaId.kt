/*
 * Names a model property; with no equals, ids compare by identity.
 */
package com.intellij.database.model.meta

class BasicMetaId(val name: String)
