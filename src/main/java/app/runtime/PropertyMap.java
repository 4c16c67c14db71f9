package app.runtime;

import app.core.Command;
import app.core.MessageListener;
import text.parse.TextParser;
import vscript.interpreter.ExecutionContext;

import java.util.HashMap;

// read-only map of comma separated property settings
public class PropertyMap implements MessageListener {

  // property values
  private HashMap properties;

  // parses a comma separated list of properties
  public PropertyMap(String settings) {
    // Example: "a=1,b=2" is split into two settings before parsing.
    String[] pairs = (String[]) TextParser.splitTokens(settings, ',').toArray(new String[0]);

    properties = TextParser.parseProperties(pairs);
  }

  public final String getProperty(String key) {
    return (String)properties.get(key);
  }

  public final void handle(Command c) {
  }

  public final void setTarget(ExecutionContext target) {
  }

  // resolves a name after its first character
  public final String resolve(String propertyName) {
    // The first character is dropped as a prefix; "$color" looks up "color". An empty name throws.
    return getProperty(propertyName.substring(1));
  }
}
