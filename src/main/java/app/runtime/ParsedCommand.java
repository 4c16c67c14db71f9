/*
 * Public-field holder for a name and an untyped argument list, both initially null.
 */
package app.runtime;

import java.util.List;

public class ParsedCommand {

  public String name;
  public List args;
}
