package app.runtime;

import app.core.Command;
import app.core.MessageListener;
import vscript.interpreter.ExecutionContext;

/**
 * Evaluates switch and comparison commands and activates a named part of its target depending on
 * the outcome.
 */
public class ConditionHandler implements MessageListener {

	private ExecutionContext target;

  private float left;

  private float right;

	public final void handle(Command cmd) {
		// command name
		String commandName = cmd.getName();

		if (commandName == null)
			return;

		boolean valid = false;

		String[] args = cmd.getArgs();

    // Commands without arguments are ignored; argument counts other than 1, 2 or 3 fall through
    // the switch without effect.
    if (args.length == 0)
      return;

		switch (args.length) {

			case 1:
				if ( commandName.equals("switch") )
					// resolve name of sub-part to enable
					valid = target.activate(args[0]);
				break;

			case 2:
				if ( commandName.equals("switch") ) {
					// With two arguments, the second is activated as a fallback when the first
					// cannot be activated.
					valid = target.activate(args[0]);
					// resolve arg in case of 'invalid' arg[0]
					if (!valid)
						target.activate(args[1]);
				}
				break;

      // Three arguments are operand, operand, action: the action is activated on a match;
      // otherwise the action prefixed with ! is activated, so an unknown operation name always
      // triggers the inverted action.
      case 3:

        // string comparisons
        if ( commandName.equals("equals") )
          valid = args[0].equals(args[1]);
        else
        if ( commandName.equals("equalsic") )
          valid = args[0].equalsIgnoreCase(args[1]);
        else
        if ( commandName.equals("startswith") )
          valid = args[0].startsWith(args[1]);
        else
        if ( commandName.equals("endswith") )
          valid = args[0].endsWith(args[1]);
        else
        if ( commandName.equals("eq") ) {
          // numeric comparisons
          parseOperands(args);
          valid = left == right;
        }
        else
        if ( commandName.equals("lt") ) {
          parseOperands(args);
          valid = left < right;
        }
        else
        if ( commandName.equals("gt") ) {
          parseOperands(args);
          valid = left > right;
        }
        else
        if ( commandName.equals("lte") ) {
          parseOperands(args);
          valid = left <= right;
        }
        else
        if ( commandName.equals("gte") ) {
          parseOperands(args);
          valid = left >= right;
        }

        if (valid)
          // send command with data arg last as param
          target.activate(args[2]);
        else
          // send logical inversion
          target.activate("!" + args[2]);

        break;
		}
	}

  /**
   * A value that fails to parse counts as zero on its own, so "abc" eq "5" does not hold.
   */
  private void parseOperands(String[] args) {
    // unparsable operands count as zero
    if (args.length > 2) {
      try { left = Float.parseFloat(args[0]); }
      catch (Exception e) { left = 0; }
      try { right = Float.parseFloat(args[1]); }
      catch (Exception e) { right = 0; }
    }
  }

	public final void setTarget(ExecutionContext target) {
		this.target = target;
	}

	public final String resolve(String qualifiedName) {
		return null;
	}
}
