// Stand-in for the IDE platform: element types and token sets.
package com.intellij.psi.tree

open class IElementType(private val debugName: String) {
  override fun toString() = debugName
}

class TokenSet private constructor(private val types: Set<IElementType>) {
  operator fun contains(type: IElementType?) = type in types

  companion object {
    fun create(vararg types: IElementType) = TokenSet(types.toSet())
  }
}
