package app.runtime;

import app.core.Command;
import app.core.MessageListener;
import app.ui.Bounds;
import text.parse.TextParser;
import vscript.interpreter.ExecutionContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Variables are held as StringBuffer, List or HashMap; string values are converted to buffers on
 * first use so they can be changed in place.
 */
public class VariableHandler implements MessageListener {

	// variables by name
	private HashMap variables = new HashMap(8);

  // iteration indexes for list type variables
  private HashMap indexes = new HashMap(8);

	// buffer variable reference
	private StringBuffer buffer;

	// map variable reference
	private HashMap map;

	// list variable reference
	private List list;

  private StringBuffer leftBuf;
  private StringBuffer rightBuf;
  private StringBuffer destBuf;

	private float leftValue;

	private float rightValue;

	private float result;
  
	public VariableHandler(HashMap m) {
		// initialize to map contents
		variables.putAll(m);
	}

	// executes a variable command, args[0] names the variable
	public final void handle(Command cmd) {
		// buffer, list and map are instance fields set by loadVariable, so one handler instance
		// must not run commands concurrently.
		String commandName = cmd.getName();

		String[] args = cmd.getArgs();

		if (commandName == null)
			return;

    // args[0] always names the variable being operated on.
    if (args.length == 0)
      return;

		// retrieve current value of var
		loadVariable(args[0]);

		if ( commandName.equals("clear") ) {
			// using args[0] as name, clear var value.
			if (buffer != null)
				buffer.setLength(0);
			else
			if (list != null)
				list.clear();
      else
      if (map != null)
				map.clear();
		}
    else
    if ( commandName.equals("remove") ) {
      // remove args[1] from list or map
      if (args.length == 2) {
        if (list != null)
          list.remove(args[1]);
        else
        if (map != null)
          map.remove(args[1]);
      }
    }
    else
		if ( commandName.equals("set") ) {
      // using args[1] as value, set String value.
      if (args.length == 2) {
			  if (buffer != null) {
				  buffer.setLength(0);
				  buffer.append(args[1]);
        }
      }
		}
    else
		if ( commandName.equals("setlist") ) {
			// replace current value with list arg
			if (args.length == 2) {
				// setlist and setmap only apply when the variable already holds a list or map;
				// they replace it with a new instance rather than changing the old one.
				if (list != null) {
					List l = TextParser.splitTokens(args[1], ',');
					// replace with new list instance
					variables.put(args[0], l);
				}
			}
		}
		else
		if ( commandName.equals("setmap") ) {
			// using args[0] as name, set map value.
			if (args.length == 2) {
				if (map != null) {
					String[] pairs = (String[]) TextParser.splitTokens(args[1], ',').toArray(new String[0]);
					// replace previous map instance
					variables.put(args[0], TextParser.parseProperties(pairs));
				}
			}
		}
		else
		if ( commandName.equals("assign") ) {
      // assign v2 to v1
      if (args.length == 2) {
        // Shares the same object under both names, so later in-place edits show through either
        // name.
        Object o = variables.get(args[1]);
        variables.put(args[0], o);
      }
		}
		else
		if ( commandName.equals("addval") ) {
			// using args[1]  as value, add value to string buffer, list or map
      if (args.length == 2) {
			  // Two arguments append to whichever type the variable has; three arguments put a key
			  // and value and need a map variable.
			  if (buffer != null)
          buffer.append(args[1].trim());
			  else
          if (list != null)
            // parse list argument
            list.addAll(TextParser.splitTokens(args[1], ','));
          else
			    if (map != null) {
            String[] pairs = (String[]) TextParser.splitTokens(args[1], ',').toArray(new String[0]);
            // parse map argument
				    map.putAll(TextParser.parseProperties(pairs));
			    }
      }
      else
      if (args.length == 3)
        // assuming that current var is map type
        map.put(args[1], args[2]);
		}
		else
		if ( commandName.equals("add") ) {
			// Arithmetic needs three arguments, left, right and destination; the result is written
			// into the destination buffer as a float string, e.g. 2 add 3 gives "5.0".
			stackOperands(args);
			result = leftValue + rightValue;
      destBuf.setLength(0);
			variables.put(args[2], destBuf.append(String.valueOf(result)) );
		}
		else
		if ( commandName.equals("sub") ) {
			stackOperands(args);
			result = leftValue - rightValue;
      destBuf.setLength(0);
			variables.put(args[2], destBuf.append(String.valueOf(result)) );
		}
		else
		if ( commandName.equals("mul") ) {
			stackOperands(args);
			result = leftValue * rightValue;
      destBuf.setLength(0);
			variables.put(args[2], destBuf.append(String.valueOf(result)) );
		}
		else
		if ( commandName.equals("div") ) {
			stackOperands(args);
			result = leftValue / rightValue;
      destBuf.setLength(0);
			variables.put(args[2], destBuf.append(String.valueOf(result)) );
		}
		else
		if ( commandName.equals("inc") ) {
			// inc and dec rewrite the variable itself; 4 becomes "5.0".
			stackOperands(args);
			result = leftValue + 1;
      leftBuf.setLength(0);
			variables.put(args[0], leftBuf.append(String.valueOf(result)) );
		}
		else
		if ( commandName.equals("dec") ) {
			stackOperands(args);
			result = leftValue - 1;
      leftBuf.setLength(0);
			variables.put(args[0], leftBuf.append(String.valueOf(result)) );
		}
		else
		if ( commandName.equals("addpos") ) {
			if (buffer != null) {
        // parse and add bounds of the current value
        Bounds b1 = TextParser.parseBounds(buffer.toString());
        // and of the arg value
        Bounds b2 = TextParser.parseBounds(args[1]);

        // Adds each bounds field, so "10,10,5,5" plus "1,2,0,0" gives "11,12,5,5".
        b1.x += b2.x;
        b1.y += b2.y;
        b1.width += b2.width;
        b1.height += b2.height;

				variables.put(args[0], b1.toString());
			}
		}
		// clear for next invocation
		buffer = null;
		list = null;
		map = null;
	}

	private void stackOperands(String[] args) {
    for (int i = 0; i < args.length; i++) {
      // Arguments with no stored variable become empty buffers, which toFloat reads as zero; a
      // destination buffer is stored below.
      Object v = variables.get(args[i]);
      if (v == null)
        v = new StringBuffer();

      if (v instanceof String) {
				// No arithmetic on string type vars,
				// buffer must be passed
				v = new StringBuffer( (String) v);
				// update variable with single buffer
				variables.put(args[i], v);
      }

      if (i == 0) {
        // left operand
        leftBuf = (StringBuffer)v;
        leftValue = toFloat(leftBuf);
      }
      else
      if (i == 1) {
        // right operand
        rightBuf = (StringBuffer)v;
        rightValue = toFloat(rightBuf);
      }
      else
      if (i == 2) {
        // destination operand
        variables.put(args[2], v);
        destBuf = (StringBuffer)v;
      }
		}
	}

  /**
   * A null or unparsable buffer counts as zero.
   */
  private float toFloat(StringBuffer operandBuf) {
    float operandValue = 0.0f;
    if (operandBuf != null) {
      try { operandValue = Float.parseFloat(operandBuf.toString()); }
      catch (Exception e) {
      }
    }
    return operandValue;
  }

	private void loadVariable(String varName) {
		Object v = variables.get(varName);

		// Converting to a buffer and storing it back makes later edits affect the stored variable.
		if (v instanceof String) {
			// No arithmetic on string type vars,
			// buffer must be passed
			v = new StringBuffer( (String) v);
			// update variable with single buffer
			variables.put(varName, v);
		}

		if (v instanceof StringBuffer) {
			buffer = (StringBuffer) v;
		}
		else
		if (v instanceof List) {
			list = (List) v;
		}
		else
		if (v instanceof HashMap) {
			map = (HashMap) v;
		}
	}

	// not used
	public final void setTarget(ExecutionContext t) {
	}

	// resolves '.' separated expressions such as <var>, <var>.size,
	// <var>.next or <var>.val.<key>, returning "null" if not resolvable
	public final String resolve(String expression) {
		// Returns the text "null" rather than a null reference for unresolvable expressions,
		// except for an empty map, which returns null.
		String out = null;

		if (expression == null) {
			return "null";
		}

		String[] args = (String[]) TextParser.splitTokens(expression, '.').toArray(new String[0]);

		buffer = null;
		list = null;
		map = null;

		loadVariable(args[0]);


		switch (args.length) {

			case 1:
				if (buffer != null)
					return buffer.toString();
				else
				if (list != null) {
					// Each list item is followed by a comma, including the last, e.g. "a,b,".
					StringBuffer sb = new StringBuffer(80);
					Iterator i = list.iterator();
					while ( i.hasNext() )
						sb.append( ((String)i.next()) + "," );
					return sb.toString();
				}
				else
				if (map != null) {
					String values = map.toString();
					if (map.isEmpty())
						return null;
					else
						return values.substring(1, values.length()-1);
				}
        break;

      case 2:
        // Each list variable has its own cursor, starting at -1 before the first next; it can move
        // one past either end, where no item is returned.
        if (args[1].equals("next") || args[1].equals("prev") || args[1].equals("curr")) {
          if (list != null) {
            Object o = indexes.get(args[0]);
            // first call for this variable
            if (o == null) {
              int[] index = new int[1];
              index[0] = -1;
              indexes.put(args[0], index);
              o = index;
            }
            int[] index = (int[])o;
            if (args[1].equals("next")) {
              if (index[0] < list.size())
                index[0]++;
            }
            else
            if (args[1].equals("prev") && index[0] >= 0)
                index[0]--;
            if (index[0] >= 0 && list.size() > index[0])
              return (String) list.get(index[0]);
          }
          else
            return "null";
        }
        else
        if (args[1].equals("index")) {
          Object o = indexes.get(args[0]);
          if (o != null) {
            int[] index = (int[])o;
            return String.valueOf(index[0]);
          }
          else
            return String.valueOf(-1);
        }
        else
        if (args[1].equals("size")) {
          if (list != null)
            return String.valueOf( list.size() );
          else
          if (map != null)
            return String.valueOf( map.size() );
          else
          if (buffer != null)
            return String.valueOf(buffer.length());
        }
        else
        if (args[1].equals("val")) {
          if (map != null) {
            String values = map.values().toString();
            if (values.length() > 0)
               return values.substring(1, values.length()-1);
          }
        }
        else
        if (args[1].equals("key")) {
          if (map != null) {
            String values = map.keySet().toString();
            if (values.length() > 0)
               return values.substring(1, values.length()-1);
          }
        }
        else
        if (args[1].equals("colon")) {
          if (buffer != null) {
            // normalize or insert double quotes (") into a copy, the variable keeps its value
            buffer = new StringBuffer(buffer);
            if (buffer.length() > 0 && buffer.charAt(0) == '(' && buffer.charAt(buffer.length()-1) == ')') {
              buffer.setCharAt(0, '"');
              buffer.setCharAt(buffer.length()-1, '"');
            }
            else {
             buffer.insert(0, '"');
             buffer.insert(buffer.length(), '"');
            }
            return buffer.toString();
          }
          else
           return "null";
        }
        break;

			case 3:
				if (args[1].equals("val")) {
					if (map != null) {
						out = (String)map.get(args[2]);
						if (out == null)
							out = "null";
						return out;
					}
				}
				else
				if (args[1].equals("index")) {
					if (list != null) {
						// A non-numeric index throws NumberFormatException; a negative one is
						// passed to get.
						int index = Integer.parseInt(args[2]);
						if (index < list.size())
							return (String) list.get(index);
					}
				}
				else
				if (args[1].equals("check")) {
					if (map != null) {
						if ( map.get(args[2]) != null )
              return "true";
						else
              return "false";
					}
          else
						if (list != null) {
              if ( list.contains(args[2]) )
                return "true";
              else
                return "false";
					}
				}
        break;
		}
		return "null";
	}
}
