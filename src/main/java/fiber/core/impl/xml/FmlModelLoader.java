/*
 * Parses model XML with a ModelReader, turns the root's children into a ModelImpl, and follows
 * include elements recursively into the same model. Each file's errors are counted on a level of
 * their own pushed on the build context, so a file whose parse reported errors adds no
 * declarations while other files still load. Entity and view elements become structured types
 * whose child elements map to id, property, source, derived and filter declarations, and
 * annotation elements attach to the model, the types and their children. Resolution runs once,
 * after every file has been read, and only when the count for the top file is zero.
 */
package fiber.core.impl.xml;

import fiber.core.api.BuildContext;
import fiber.core.api.IncludeHandler;
import fiber.core.api.Location;
import fiber.core.api.Model;
import fiber.core.api.ModelLoader;
import fiber.core.impl.AnnotationsImpl;
import fiber.core.impl.LocationImpl;
import fiber.core.impl.ModelImpl;
import fiber.core.impl.entity.CriteriaFilterImpl;
import fiber.core.impl.entity.DataPropertyImpl;
import fiber.core.impl.entity.DerivedPropertyImpl;
import fiber.core.impl.entity.EntityImpl;
import fiber.core.impl.entity.IdPropertyImpl;
import fiber.core.impl.type.AbstractNamedStructuredTypeChild;
import fiber.core.impl.type.AbstractStructuredType;
import fiber.core.impl.view.SourceIdPropertyImpl;
import fiber.core.impl.view.SourceImpl;
import fiber.core.impl.view.SourcePropertyImpl;
import fiber.core.impl.view.ViewImpl;
import fiber.core.impl.xml.located.LocatedElement;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads a model file, and the files it includes, into one model, and resolves the model when
 * reading reported no error.
 */
public class FmlModelLoader
  implements ModelLoader {

  /**
   * Used only for include elements: resolveLocation maps the file attribute against the including
   * file's location, and getContent opens it.
   */
  private final IncludeHandler includeHandler = new FileIncludeHandler();

  public Model loadModel(Reader reader, Location location, BuildContext buildContext) {
    ModelImpl model = new ModelImpl();

    // The count also covers the included files, since popping a level adds its errors to the
    // enclosing one; so one bad include skips resolution, yet the partly read model is still
    // returned.
    if (readModel(model, reader, location, buildContext) == 0) {
      model.resolve(buildContext);
    }
    return model;
  }

  /**
   * Reads one file, and the files it includes, into the model. Its errors are counted on a level
   * of their own, which the reader needs to start at zero; the count is returned.
   */
  private int readModel(ModelImpl model, Reader reader, final Location location, final BuildContext buildContext) {
    // Paired with the pop at the end; because the current count reads this level alone, errors
    // from earlier files do not keep this one from being read.
    buildContext.pushErrorCount();
    ModelReader modelReader = ModelReader.getInstance(buildContext);
    // A null reader skips all reading, and the method returns whatever this level has counted.
    if (modelReader != null) {
      // Schema errors are reported with their lines; a fatal error ends the reading.
      modelReader.setErrorHandler(new DefaultHandler() {
        @Override
        public void error(SAXParseException e) {
          // The path comes from this file and the line from the parse exception, so messages from
          // an included file name that file; warnings go to DefaultHandler and are dropped.
          buildContext.error(new LocationImpl(location.getPath(), e.getLineNumber()), "{0}", e.getMessage());
        }
      });
      try {
        Element root = modelReader.read(reader).getRootElement();
        // A file whose reading reported errors gives no declarations.
        if (buildContext.getCurrentErrorCount() == 0) {
          readElements(model, root, location, buildContext);
        }
      }
      catch(DocumentException de) {
        // A parse that ends in an exception, including a fatal error the handler leaves to
        // DefaultHandler, is reported at the file's location without an element line.
        buildContext.error(location, "{0}", de.getMessage());
      }
    }
    return buildContext.popErrorCount();
  }

  private void readElements(ModelImpl model, Element root, Location location, BuildContext buildContext) {
    readAnnotations(root, model);
    // Children are handled in document order, so an include is read at its position among the
    // declarations; annotation and unknown element names are skipped here, root annotations having
    // been read just before.
    for (Element element : root.elements()) {
      if (element.getName().equals("include")) {
        String file = element.attributeValue("file");
        Location includeLocation = includeHandler.resolveLocation(location, file);
        // An unresolvable include is reported at the include element's line; when getContent gives
        // null, the include is skipped without a message from this method.
        if (includeLocation == null) {
          buildContext.error(locate(location, element), "cannot resolve include \"{0}\"", file);
        }
        else {
          Reader includeReader = includeHandler.getContent(includeLocation, buildContext);
          if (includeReader != null) {
            // The returned count is not needed here, as it has already been added to the enclosing
            // level.
            readModel(model, includeReader, includeLocation, buildContext);
          }
        }
      }
      else if (element.getName().equals("style")) {
        // LinkedHashMap keeps item order; a repeated item name keeps its first position but takes
        // the last value.
        Map<String,String> items = new LinkedHashMap<String,String>();
        for (Element item : element.elements("item")) {
          items.put(item.attributeValue("name"), item.attributeValue("value"));
        }
        model.addStyle(element.attributeValue("name"), items);
      }
      else if (element.getName().equals("entity") || element.getName().equals("view")) {
        // The type is complete, children and annotations included, before it is handed to the
        // model.
        model.addType(readType(element, location), buildContext);
      }
    }
  }

  private AbstractStructuredType readType(Element element, Location location) {
    // A view takes an order attribute; an entity takes persistent instead, read as an xs:boolean,
    // so an absent attribute gives false.
    boolean isView = element.getName().equals("view");
    AbstractStructuredType type = isView ?
        new ViewImpl(locate(location, element), element.attributeValue("name"), element.attributeValue("order")) :
        new EntityImpl(locate(location, element), element.attributeValue("name"),
                       parseBoolean(element.attributeValue("persistent")));
    readAnnotations(element, type);
    // Every child element, annotations included, goes through newChild, and those it maps to null
    // are skipped, which also drops unknown element names.
    for (Element childElement : element.elements()) {
      AbstractNamedStructuredTypeChild child = newChild(childElement, locate(location, childElement), isView);
      if (child != null) {
        readAnnotations(childElement, child);
        type.addChild(child);
      }
    }
    return type;
  }

  /**
   * Returns the declaration of a child element, or null for an annotation.
   */
  private AbstractNamedStructuredTypeChild newChild(Element element, Location location, boolean inView) {
    // Absent attributes come back as null and are passed on as such; each case uses only the
    // attributes it needs.
    String name = element.attributeValue("name");
    String type = element.attributeValue("type");
    String style = element.attributeValue("style");
    String source = element.attributeValue("source");
    switch (element.getName()) {
      case "id":
        // In a view, id and property become source-backed properties; in an entity they become
        // data properties and the source attribute is ignored.
        return inView ? new SourceIdPropertyImpl(location, name, type, source, style) :
                        new IdPropertyImpl(location, name, type, style);
      case "property":
        return inView ? new SourcePropertyImpl(location, name, type, source, style) :
                        new DataPropertyImpl(location, name, type, style);
      case "source":
        String index = element.attributeValue("index");
        String filter = element.attributeValue("filter");
        // The short constructor is used only when both index and filter are absent; if either is
        // present both are passed, the other possibly null.
        return index == null && filter == null ? new SourceImpl(location, name, type) :
                                                 new SourceImpl(location, name, type, index, filter);
      case "derived":
        return new DerivedPropertyImpl(location, name, type, element.attributeValue("expression"), style);
      case "filter":
        return new CriteriaFilterImpl(location, name, element.attributeValue("criteria"),
                                      element.attributeValue("order"),
                                      parseBoolean(element.attributeValue("implicit")));
      default:
        return null;
    }
  }

  private void readAnnotations(Element element, AnnotationsImpl annotations) {
    // Only direct annotation children are read; each sets the item addressed by its group and name
    // to its value.
    for (Element annotation : element.elements("annotation")) {
      annotations.setAnnotationItem(annotation.attributeValue("group"), annotation.attributeValue("name"),
                                    annotation.attributeValue("value"));
    }
  }

  /**
   * Reads an xs:boolean, whose true is "true" or "1".
   */
  private static boolean parseBoolean(String value) {
    // Whitespace is trimmed and the match is case-sensitive over the whole string: " 1" gives
    // true, while "TRUE", "yes" and null give false.
    return value != null && value.trim().matches("true|1");
  }

  private Location locate(Location location, Element element) {
    // The cast requires the tree to consist of LocatedElement objects, as
    // LocatedElementDocumentFactory creates; an element whose line was never set reports 0.
    return new LocationImpl(location.getPath(), ((LocatedElement) element).getLine());
  }
}
