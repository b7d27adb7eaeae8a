// Stand-in for the IDE platform: a plain PSI tree node.
package com.intellij.psi;

import com.intellij.psi.search.SearchScope;
import com.intellij.psi.tree.IElementType;
import java.util.ArrayList;
import java.util.List;

public class PsiElement {
  public final IElementType type;
  public PsiElement context;
  private final String text;
  private PsiElement parent;
  private final List<PsiElement> children = new ArrayList<>();

  public PsiElement(IElementType type, String text) {
    this.type = type;
    this.text = text;
  }

  /**
   * Takes many children and returns this node; the platform's add takes one and returns the
   * element added.
   */
  public PsiElement add(PsiElement... elements) {
    for (PsiElement element : elements) {
      element.parent = this;
      children.add(element);
    }
    return this;
  }

  public PsiElement getParent() { return parent; }

  public PsiElement[] getChildren() { return children.toArray(new PsiElement[0]); }

  public PsiElement getFirstChild() { return children.isEmpty() ? null : children.get(0); }

  public String getName() { return null; }

  public SearchScope getUseScope() { return new SearchScope(); }

  public String getText() {
    if (text != null) return text;
    StringBuilder result = new StringBuilder();
    for (PsiElement child : children) result.append(child.getText());
    return result.toString();
  }
}
