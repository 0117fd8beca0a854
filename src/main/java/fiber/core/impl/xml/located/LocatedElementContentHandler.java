package fiber.core.impl.xml.located;

import org.dom4j.DocumentFactory;
import org.dom4j.ElementHandler;
import org.dom4j.ElementPath;
import org.dom4j.io.SAXContentHandler;
import org.xml.sax.Locator;

/**
 * Keeps the parser's locator and, as the reader's element handler, gives each
 * {@link LocatedElement} the line it starts on.
 */
public class LocatedElementContentHandler
  extends SAXContentHandler
  implements ElementHandler {

  private Locator locator;

  public LocatedElementContentHandler(DocumentFactory documentFactory, ElementHandler elementHandler) {
    super(documentFactory, elementHandler);
  }

  @Override
  public void setDocumentLocator(Locator documentLocator) {
    locator = documentLocator;
    super.setDocumentLocator(documentLocator);
  }

  public void onStart(ElementPath elementPath) {
    ((LocatedElement) elementPath.getCurrent()).setLine(locator.getLineNumber());
  }

  public void onEnd(ElementPath elementPath) {
  }
}
