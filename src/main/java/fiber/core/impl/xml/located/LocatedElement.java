package fiber.core.impl.xml.located;

import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

/**
 * An element that knows the line it starts on.
 */
public class LocatedElement
  extends DefaultElement {

  private int line;

  public LocatedElement(QName qname) {
    super(qname);
  }

  public int getLine() {
    return line;
  }

  public void setLine(int line) {
    this.line = line;
  }
}
