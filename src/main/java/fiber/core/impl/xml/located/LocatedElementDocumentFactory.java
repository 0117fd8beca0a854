/*
 * Shared DocumentFactory whose createElement returns LocatedElement, so trees built through it can
 * carry the start lines that LocatedElementContentHandler sets and FmlModelLoader reads.
 */
package fiber.core.impl.xml.located;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Creates {@link LocatedElement}s.
 */
public class LocatedElementDocumentFactory
  extends DocumentFactory {

  private static final LocatedElementDocumentFactory instance = new LocatedElementDocumentFactory();

  public static LocatedElementDocumentFactory getInstance() {
    return instance;
  }

  @Override
  public Element createElement(QName qname) {
    return new LocatedElement(qname);
  }
}
