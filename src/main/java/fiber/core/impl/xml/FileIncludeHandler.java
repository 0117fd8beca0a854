/*
 * Maps an include path to an existing file location and opens that location for reading as UTF-8
 * text. An absolute path is used as given, and a relative one is taken against the directory of
 * the including file. A target that does not exist yields null. In getContent a missing file is
 * reported as a build error and also yields null.
 */
package fiber.core.impl.xml;

import fiber.core.api.BuildContext;
import fiber.core.api.IncludeHandler;
import fiber.core.api.Location;
import fiber.core.impl.LocationImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class FileIncludeHandler implements IncludeHandler {

  public Location resolveLocation(Location parent, String path) {
    File absFile = new File(path);
    if (absFile.isAbsolute()) {
      if (absFile.exists()) {
        return new LocationImpl(absFile.getPath());
      }
      else {
        return null;
      }
    }
    else {
      File sourceFile = new File(parent.getPath());
      // For example, parent "models/main.xml" and path "types.xml" give "models/types.xml". If the
      // parent path has no directory part, getParent is null and the path stays relative to the
      // working directory.
      File includeTarget = new File (sourceFile.getParent(), path);
      if (includeTarget.exists()) {
        return new LocationImpl(includeTarget.getPath());
      }
      else {
        return null;
      }
    }
  }
  
  public Reader getContent(Location location, BuildContext buildContext) {
    try {
      // Nothing here closes the file stream, and closing the returned reader closes it.
      return new BufferedReader(new InputStreamReader(
          new FileInputStream(location.getPath()), StandardCharsets.UTF_8));
    }
    catch (FileNotFoundException e) {
      buildContext.error(location, "File \"{0}\" not found", location.getPath());
      return null;
    }
  }
}
