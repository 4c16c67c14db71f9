/*
 * Turns short markup strings into structured values: tagged template text into a ParsedCommand,
 * dotted call signatures into a Command, #...# placeholders into a Template, comma-separated
 * numbers into a Color or Bounds, and key=value strings into a map. Each parser builds its
 * StreamTokenizer with createTokenizer, where digits join words and a space comes back as its own
 * token. Each parser then rebuilds text from the tokens with appendToken. appendToken decides
 * whether to insert a space from the static previousTokenType, which each parser resets before use
 * and which all calls share.
 */
package text.parse;

import app.runtime.ParsedCommand;
import app.runtime.ParsedElement;

import app.ui.Bounds;

import app.core.Command;
import script.Template;

import java.awt.Color;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers for tokenizing and parsing tagged text elements,
 * signatures, placeholders, colors and bounds.
 */
public class TextParser {

    // Disallow instantiation
    private TextParser() {
    }

    // Token type that decides whether appendToken puts a space before a word
    private static int previousTokenType = 0;

    // Split content into plain text and tagged sub-elements
    public static final ParsedCommand parseTemplate( String content,
            List tagValues ) throws ParseException {
        List args = new LinkedList(); // Parsed elements all in List
        int parenthesesLevel = 0; // Current level of ()
        int tagLevel = 0; // Current level of <>
        // Stage 0 is outside any tag, 1 reads the tag name, 2 reads attributes up to '>', 3 reads
        // the body, and 4 skips to the '>' of the closing tag; tagLevel counts open tags of the
        // current name, so nested same-named tags stay inside the body.
        int stage = 0; // Phase state of parser

        StreamTokenizer tokens = createTokenizer( content );
        // End-of-line tokens are returned so that stage 2 can drop a newline that directly follows
        // the opening '>'.
        tokens.eolIsSignificant( true );
        StringBuffer name = new StringBuffer( 200 );
        StringBuffer arguments = new StringBuffer( 200 );
        String innerTagValue = null;
        String tagValue = null;
        StringBuffer rawContent = new StringBuffer( 200 );
        StringBuffer currentToken = new StringBuffer( 200 );

        ParsedCommand element = new ParsedCommand();

        // default to no space
        previousTokenType = 0;
        try {
            int ttype;

            // Example with tagValues null: "say <b bold>hi</b>" gives name "say ", one element
            // with tag "b", inner value "bold", empty arguments and raw content "hi".
            while ( ( ttype = tokens.nextToken() ) != StreamTokenizer.TT_EOF ) {
                switch ( stage ) {
                case 0: {
                    if ( ttype != StreamTokenizer.TT_WORD ) {
                        // Parentheses are counted so that a '<' inside (...) stays plain text, as
                        // in "f(a<b)".
                        if ( matchChar( tokens, '(' ) ) {
                            parenthesesLevel++;
                        }
                        if ( matchChar( tokens, ')' ) ) {
                            parenthesesLevel--;
                        }
                        if ( parenthesesLevel == 0 && matchChar( tokens, '<' ) ) {
                            stage++;
                            tagLevel++;
                        }
                    }
                    // Tokens reach name only while outside a tag; the opening '<' is not appended
                    // because tagLevel is already 1 at that point.
                    if ( tagLevel == 0 ) {
                        appendToken( name, tokens );
                    }
                }
                break;
                case 1: {
                    // A word listed in tagValues starts an element, and so does any token when
                    // tagValues is null; contains compares case-sensitively here, while the
                    // closing tag is matched ignoring case.
                    if ( tagValues == null
                            || tagValues.contains( tokens.sval ) ) {
                        tagValue = tokens.sval;
                        // Treating space as whitespace for one read skips the gap, so the next
                        // word, if any, becomes the lowercased inner tag value; any other token is
                        // pushed back to stage 2.
                        tokens.whitespaceChars( ' ', ' ' );
                        ttype = tokens.nextToken();

                        if ( ttype == StreamTokenizer.TT_WORD ) {
                            if ( tokens.sval != null ) {
                                innerTagValue = tokens.sval.toLowerCase();
                            }
                        } else {
                            tokens.pushBack();
                        }

                        stage++;
                        tokens.ordinaryChar( ' ' );
                    }

                    else {
                        // For an unknown tag, the '<' and the word go back into name and the
                        // parser returns to stage 0.
                        name.append( '<' );
                        appendToken( name, tokens );
                        tagLevel--;
                        stage--;
                    }
                }
                break;
                case 2: {
                    if ( ttype != StreamTokenizer.TT_WORD
                            && matchChar( tokens, '>' ) ) {
                        stage++;
                        // the body's first word gets no space
                        previousTokenType = 0;
                        // With spaces skipped for this read, a newline right after '>' is
                        // consumed; any other token is pushed back, but the spaces skipped on the
                        // way are not restored.
                        tokens.whitespaceChars( ' ', ' ' );

                        ttype = tokens.nextToken();
                        if ( ttype != StreamTokenizer.TT_EOL ) {
                            tokens.pushBack();
                        }
                        tokens.ordinaryChar( ' ' );
                    } else {
                        appendToken( arguments, tokens );
                    }
                }
                break;
                case 3: {
                    if ( ttype != StreamTokenizer.TT_WORD ) {
                        appendToken( currentToken, tokens );
                        // A '<' is held in currentToken until the next tokens show whether it
                        // opens or closes a tag of the same name; "<b" raises tagLevel, and "</b"
                        // either ends the element at level 1 or lowers the level.
                        if ( matchChar( tokens, '<' ) ) {
                            tokens.nextToken();
                            if ( matchChar( tokens, '/' ) ) {
                                appendToken( currentToken, tokens );
                                tokens.nextToken();
                                if ( matchWord( tokens, tagValue ) ) {
                                    if ( tagLevel == 1 ) {
                                        stage++;
                                        // At level 1 the held "</" is dropped, so rawContent ends
                                        // just before the closing tag; break leaves the switch
                                        // without appending the tag name.
                                        currentToken.delete( 0, currentToken.length() );
                                        break;
                                    }

                                    tagLevel--;
                                }
                            } else if ( matchWord( tokens, tagValue ) ) {
                                tagLevel++;
                            }

                            // In every other case the held "<" or "</" is written out ahead of the
                            // current token.
                            rawContent.append( currentToken.toString() );
                        }
                    }

                    appendToken( rawContent, tokens );
                    currentToken.delete( 0, currentToken.length() );
                }
                break;
                case 4: {
                    if ( ttype != StreamTokenizer.TT_WORD ) {
                        // The remainder of the closing tag is discarded up to its '>'; tagValue is
                        // kept until the next tag overwrites it.
                        if ( matchChar( tokens, '>' ) ) {
                            stage = 0;
                            tagLevel--;
                            args.add( new ParsedElement( tagValue,
                                    innerTagValue, arguments, rawContent ) );
                            rawContent = new StringBuffer( 200 );
                            arguments = new StringBuffer( 200 );
                            innerTagValue = null;
                        }
                    }
                }
                }
            }
            // An unclosed tag raises ParseException with offset 0; the handler below catches only
            // IOException, so this propagates to the caller.
            if ( tagLevel != 0 ) {
                fail( "Nesting error: " + tagValue, 0 );
            }
        } catch ( IOException e ) {
        }
        // If an IOException was swallowed, the partly built result is still returned.
        element.args = args;
        element.name = name.toString();
        return element;
    }

    // Signal an exception
    private static void fail( String msg, int lineNo ) throws ParseException {
        throw new ParseException( msg, lineNo );
    }

    // Peek a character
    private static boolean matchChar( StreamTokenizer tokens, char c ) {
        // A quoted string's ttype is its quote character, so matchChar(tokens, '"') is true for a
        // quoted token.
        return tokens.ttype == c;
    }

    // Peek a word
    private static boolean matchWord( StreamTokenizer tokens, String w ) {
        // sval is read only after ttype is confirmed to be a word.
        return tokens.ttype == StreamTokenizer.TT_WORD
                && tokens.sval.equalsIgnoreCase( w );
    }

    // Add token to text buffer
    public static final void appendToken( StringBuffer buffer,
            StreamTokenizer tokens ) {
        // For a quoted token this appends the opening quote and the contents, and the final else
        // appends the ttype '"' as the closing quote, so "x" is rebuilt with both quotes.
        if ( tokens.ttype == '\"' ) {
            buffer.append( '\"' );
            buffer.append( tokens.sval );
        }
        if ( tokens.ttype == StreamTokenizer.TT_WORD ) {
            // A space is inserted only between two consecutive words; where space is an ordinary
            // token, the final else appends it and previousTokenType becomes ' ', so no second
            // space is added.
            if ( previousTokenType == StreamTokenizer.TT_WORD ) {
                buffer.append( ' ' );
            }
            buffer.append( tokens.sval );
        } else if ( tokens.ttype == StreamTokenizer.TT_NUMBER ) {
            buffer.append( tokens.nval );
        } else {
            buffer.append( (char) tokens.ttype );
        }
        previousTokenType = tokens.ttype;
    }

    /**
     * Each entry is split at its first '='; any later '=' stays in the value. For example, "Width
     * = 3=4" maps "width" to "3=4". An entry without '=' maps to "", and later duplicate keys
     * overwrite earlier ones.
     */
    public static final HashMap parseProperties( String[] pairs ) {
        HashMap props = new HashMap( 8 );
        StringBuffer lhs = new StringBuffer( 40 );
        StringBuffer rhs = new StringBuffer( 40 );
        StringTokenizer tokens;

        for ( int i = 0; i < pairs.length; i++ ) {
            tokens = new StringTokenizer( pairs[i], "=", true );
            boolean left = true;
            while ( tokens.hasMoreElements() ) {
                String token = tokens.nextToken();
                if ( left ) {
                    if ( token.equals( "=" ) ) {
                        left = false;
                    } else {
                        lhs.append( token );
                    }
                } else {
                    rhs.append( token );
                }
            }
            String l = lhs.toString().trim().toLowerCase();
            String r = rhs.toString().trim();
            props.put( l, r );
            // Both buffers are reused across entries, so they must be emptied here.
            lhs.delete( 0, lhs.length() );
            rhs.delete( 0, rhs.length() );
        }
        return props;
    }

    public static final StreamTokenizer createTokenizer( String line ) {
        // ordinaryChars drops numeric parsing for digits and wordChars then makes them word
        // characters, so "12" and "x2" both come back as TT_WORD. '/' no longer starts a comment,
        // '\'' no longer quotes, and a space is returned as a token; '"' still quotes.
        StreamTokenizer tokens = new StreamTokenizer( new CharArrayReader( line.toCharArray() ) );
        tokens.ordinaryChars( '0', '9' );
        tokens.wordChars( '0', '9' );
        tokens.ordinaryChar( '/' );
        tokens.ordinaryChar( '-' );
        tokens.ordinaryChar( '.' );
        tokens.ordinaryChar( '\'' );
        tokens.ordinaryChar( ' ' );

        tokens.wordChars( '!', '!' );

        return tokens;
    }

    public static final Color parseColor( String text ) {
        // delete leading and trailing " if present
        text = stripQuotes( text );
        int r = 0, g = 0, b = 0;
        StreamTokenizer tokens = createTokenizer( text );

        try {
            if ( tokens.nextToken() == StreamTokenizer.TT_WORD ) {
                r = Integer.parseInt( tokens.sval );
            }
            tokens.nextToken(); // , as ordinarychar
            if ( tokens.nextToken() == StreamTokenizer.TT_WORD ) {
                g = Integer.parseInt( tokens.sval );
            }
            tokens.nextToken(); // , as ordinarychar
            if ( tokens.nextToken() == StreamTokenizer.TT_WORD ) {
                b = Integer.parseInt( tokens.sval );
            }
        } catch ( IOException except ) {
        }

        return new Color( r, g, b );
    }

    public static final Bounds parseBounds( String text ) {
        // Reads "x,y,w,h" as floats in the same way, for example "10,-5,0.5,20" gives Bounds(10,
        // -5, 0.5, 20); missing values stay 0.
        text = stripQuotes( text );
        StreamTokenizer tokens = createTokenizer( text );
        // Making '.' and '-' word characters keeps decimals such as "0.5" and negative values
        // such as "-5" as one token.
        tokens.wordChars( '.', '.' );
        tokens.wordChars( '-', '-' );

        float x = 0, y = 0, width = 0, height = 0;

        try {
            if ( tokens.nextToken() == StreamTokenizer.TT_WORD ) {
                x = Float.parseFloat( tokens.sval );
            }
            tokens.nextToken(); // , as ordinarychar
            if ( tokens.nextToken() == StreamTokenizer.TT_WORD ) {
                y = Float.parseFloat( tokens.sval );
            }
            tokens.nextToken(); // , as ordinarychar
            if ( tokens.nextToken() == StreamTokenizer.TT_WORD ) {
                width = Float.parseFloat( tokens.sval );
            }
            tokens.nextToken(); // , as ordinarychar
            if ( tokens.nextToken() == StreamTokenizer.TT_WORD ) {
                height = Float.parseFloat( tokens.sval );
            }
        } catch ( IOException except ) {
        }

        return new Bounds( x, y, width, height );
    }

    public static final Command parseSignature( String line ) {
        // Example: "Ui.Panel.show(a,(b,c),#x y#)" gives qualifiers ["ui", "panel"], name "show"
        // with its case kept, and arguments ["a", "(b,c)", "#x y#"].
        List quals = new LinkedList();
        List args = null;
        String name = null;
        String curToken = null;

        int stage = 0;
        int par = 0;

        StringBuffer argList = new StringBuffer( 40 );
        StreamTokenizer tokens = createTokenizer( line );
        tokens.wordChars( '*', '*' );
        // '#' as a quote character makes each #...# run a single token, so commas and parentheses
        // inside it do not split arguments.
        tokens.quoteChar( '#' );

        previousTokenType = 0;
        try {
            while ( tokens.nextToken() != StreamTokenizer.TT_EOF ) {
                switch ( stage ) {
                case 0: // qualifiers
                    // The last word before each '.' becomes a lowercased qualifier, and the word
                    // before the first '(' becomes the name.
                    if ( tokens.ttype == StreamTokenizer.TT_WORD ) {
                        curToken = tokens.sval;
                    }
                    if ( tokens.ttype == '.' ) {
                        quals.add( curToken.toLowerCase() );
                    }
                    if ( tokens.ttype == '(' ) {
                        par++;
                        stage++;
                        name = curToken;
                    }
                break;
                case 1:
                    if ( tokens.ttype == '(' ) {
                        par++;
                        argList.append( '(' );
                    } else if ( tokens.ttype == ')' ) {
                        par--;
                        if ( par == 0 ) {
                            // Once the outer ')' closes, stage 2 matches no case, so the rest of
                            // the line is ignored.
                            stage++;
                        } else {
                            argList.append( ')' );
                        }
                    }

                    else if ( tokens.ttype == '#' ) {
                        argList.append( '#' );
                        argList.append( tokens.sval );
                        argList.append( '#' );
                        // previousTokenType is reset so that a word after the closing '#' is
                        // appended without a space.
                        previousTokenType = 0;
                    }

                    else {
                        appendToken( argList, tokens );
                    }
                break;
                }
            }
            args = splitTokens( argList.toString(), ',' );
        } catch ( IOException e ) {
        }

        return new Command( quals, name, (String[]) args.toArray( new String[0] ) );
    }

    /**
     * Splits at c only at parenthesis depth 0, and a quoted run is one token, so c inside "..."
     * does not split. "a,(b,c),d" gives ["a", "(b,c)", "d"], "a,,b" gives ["a", "", "b"], "a,"
     * gives ["a"], and spaces are kept, so "a, b" gives ["a", " b"].
     */
    public static final List splitTokens( String s, int c ) {
        StringBuffer buffer = new StringBuffer();
        List result = new ArrayList( 8 );
        StreamTokenizer tokens;

        int level = 0;
        previousTokenType = 0;
        int previousToken = 0;

        tokens = createTokenizer( s );
        tokens.eolIsSignificant( false );
        tokens.lowerCaseMode( false );
        tokens.ordinaryChar( ' ' );
        try {
            while ( tokens.nextToken() != StreamTokenizer.TT_EOF ) {
                if ( tokens.ttype == '(' )
                    level++;
                if ( tokens.ttype == ')' )
                    level--;

                if ( tokens.ttype == c ) {
                    if ( level == 0 ) {
                        result.add( buffer.toString() );
                        buffer.delete( 0, buffer.length() );
                        previousTokenType = 0;
                    } else {
                        appendToken( buffer, tokens );
                    }
                } else {
                    appendToken( buffer, tokens );
                }
                previousToken = tokens.ttype;
            }
            // The trailing piece is added only when it is non-empty.
            if ( ( previousToken != c ) && ( buffer.length() > 0 ) ) {
                result.add( buffer.toString() );
            }
        } catch ( IOException e ) {
        }
        return result;
    }

    /**
     * Example: "Hi #user.name#!" gives plain text "Hi !", placeholders ["user.name"], indexes [3]
     * and a last index of 3; '.' is a word character here, so dotted names stay one token.
     */
    public static final Template parsePlaceholders( String text ) {
        StringBuffer plainText = new StringBuffer( 40 );
        StringBuffer currentToken;

        Vector placeholders = new Vector();
        Vector indexes = new Vector();
        int parenthesesLevel = 0;
        int index = 0;

        StreamTokenizer tokens = createTokenizer( text );
        tokens.wordChars( '.', '.' );
        tokens.ordinaryChar( ' ' );
        previousTokenType = 0;
        try {
            while ( tokens.nextToken() != StreamTokenizer.TT_EOF ) {
                currentToken = new StringBuffer( 40 );
                // Variable encountered
                if ( tokens.ttype == '#' ) {
                    previousTokenType = 0;
                    // A placeholder ends at the next '#' outside parentheses; a '#' inside (...)
                    // is kept as part of the expression.
                    nesttoken: while ( tokens.nextToken() != '#' ) {
                        // If the text ends before the closing '#', the placeholder is dropped
                        // together with its collected text.
                        if ( tokens.ttype == StreamTokenizer.TT_EOF ) {
                            currentToken = null;
                            break nesttoken;
                        }

                        appendToken( currentToken, tokens );
                        if ( tokens.ttype == '(' ) {
                            for ( parenthesesLevel++; parenthesesLevel > 0; ) {
                                tokens.nextToken();
                                appendToken( currentToken, tokens );
                                if ( tokens.ttype == '(' ) {
                                    parenthesesLevel++;
                                }
                                if ( tokens.ttype == ')' ) {
                                    parenthesesLevel--;
                                }

                                if ( tokens.ttype == StreamTokenizer.TT_EOF ) {
                                    currentToken = null;
                                    break nesttoken;
                                }
                            }

                        }

                    }
                    // This reset keeps the next plain word, such as "!" in the example, from
                    // getting a leading space.
                    previousTokenType = 0;
                    if ( currentToken != null ) {
                        placeholders.add( currentToken.toString() );
                        // The index is the offset in the plain text where this placeholder's value
                        // belongs; the last such offset, or 0 if there are none, is also passed to
                        // Template.
                        index = plainText.length();
                        indexes.add( Integer.valueOf( index ) );
                    }
                } else {
                    appendToken( plainText, tokens );
                }
            }
            return new Template( plainText.toString(),
                    (String[]) placeholders.toArray( new String[0] ),
                    (Integer[]) indexes.toArray( new Integer[0] ), index );
        } catch ( IOException e ) {
            // On an IOException the result is null rather than a partial Template.
            return null;
        }
    }

    public static final String stripQuotes( String s ) {
        // One pair of quotes is removed only when both ends are quotes: "\"a\"" gives a, "\"a" is
        // returned unchanged, and null or "" is returned as given.
        if ( ( s != null ) && ( s.length() > 0 ) ) {
            if ( ( s.charAt( 0 ) == '\"' )
                    && ( s.charAt( s.length() - 1) == '\"' ) ) {
                s = s.substring( 1, s.length() - 1 );
            }
        }
        return s;
    }
}
