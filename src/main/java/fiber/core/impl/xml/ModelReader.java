package fiber.core.impl.xml;

import fiber.core.api.BuildContext;
import fiber.core.impl.xml.located.LocatedElementContentHandler;
import fiber.core.impl.xml.located.LocatedElementDocumentFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.dom4j.io.SAXContentHandler;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The Fiber model XML reader.
 *
 */
public class ModelReader
  extends SAXReader {

  /**
   * Maps this package onto its api twin, giving "/fiber/core/api/xml/fiber.xsd". The leading slash
   * makes the classpath lookup absolute.
   */
  public static final String FIBER_SCHEMA_PATH = "/" +
    ModelReader.class.getPackage().getName().replace(
        "impl", "api").replace('.', '/') + "/fiber.xsd";

  private static Schema fiberSchema;

  private static SAXParserFactory parserFactory;

  /**
   * Constructor.
   *
   * @param xmlReader  XMLReader
   * @see ModelReader#getInstance
   */
  private ModelReader(XMLReader xmlReader) {
    super(xmlReader);
  }

  /**
   * Turns off resolution of external entities, where the parser supports it.
   *
   * @param factory  {@link SAXParserFactory} instance
   */
  private static void disableExternalEntities(SAXParserFactory factory) {
    // If a parser does not support these features, the exception is ignored and the parser is
    // still built.
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (Exception e) {
      /* feature not supported by this parser */
    }
  }
  
  /**
   * Uses a fresh factory with no schema on every call. Any failure returns null without reporting
   * an error.
   */
  public static ModelReader getNonValidatingInstance(BuildContext buildContext) {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    disableExternalEntities(factory);
    
    try {
      SAXParser parser = factory.newSAXParser();

      ModelReader reader = new ModelReader(parser.getXMLReader());
      reader.setDocumentFactory(LocatedElementDocumentFactory.getInstance());
      return reader;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Retrieves the Fiber model reader.
   *
   * @param buildContext  {@link BuildContext} instance
   * @return {@link ModelReader} instance
   */
  public synchronized static ModelReader getInstance(
      BuildContext buildContext) {
    ModelReader instance = null;

    // The factory is shared once the schema has loaded. Its schema makes every parser built from it
    // validate against the Fiber schema. If setSchema is unsupported, only a warning is issued and
    // the parsers do not validate.
    if (parserFactory == null || fiberSchema == null) {
      parserFactory = SAXParserFactory.newInstance();
      disableExternalEntities(parserFactory);
      try {
        parserFactory.setSchema(getFiberSchema(buildContext));
      }
      catch(UnsupportedOperationException uoe) {
        buildContext.warn("error setting XML Schema for parser: " + uoe.toString());
      }
    }

    // No parser is built once any error has been reported, including a failed schema load, so null
    // is returned.
    if (buildContext.getCurrentErrorCount() == 0) {
        try {
          SAXParser parser = parserFactory.newSAXParser();

          ModelReader reader = new ModelReader(parser.getXMLReader());
          reader.setDocumentFactory(LocatedElementDocumentFactory.getInstance());
          instance = reader;
        }
        catch(ParserConfigurationException pce) {
          buildContext.error("error creating XML parser: {0}",
            pce.getLocalizedMessage());
        }
        catch(SAXException se) {
          buildContext.error("error creating XML parser: {0}",
            se.getLocalizedMessage());
        }
    }
    return instance;
  }

  @Override
  protected SAXContentHandler createContentHandler(XMLReader reader) {
    LocatedElementContentHandler contentHandler =
        new LocatedElementContentHandler(
            getDocumentFactory(), getDispatchHandler());

    setDefaultHandler(contentHandler);
    return contentHandler;
  }

  /**
   * Returns the Fiber model XML Schema.
   *
   * @param buildContext  {@link BuildContext} instance
   * @return {@link Schema} instance
   */
  public synchronized static Schema getFiberSchema(
      BuildContext buildContext) {
    // Cached only after a successful load. After a SAXException the field stays null, so the next
    // call tries again.
    if (fiberSchema == null) {
      SchemaFactory factory =
          SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

      InputStream schemaStream =
          ModelReader.class.getResourceAsStream(FIBER_SCHEMA_PATH);

      try {
        fiberSchema = factory.newSchema(new StreamSource(schemaStream));
      }
      catch(SAXException saxe) {
        buildContext.error("error loading Fiber schema \"{0}\": {1}",
            FIBER_SCHEMA_PATH, saxe.getLocalizedMessage());
      }
      finally {
        // The stream is closed whether or not the schema loaded.
        try {
          schemaStream.close();
        }
        catch(IOException ioe) {
          /* do nothing */
        }
      }
    }

    return fiberSchema;
  }
}
