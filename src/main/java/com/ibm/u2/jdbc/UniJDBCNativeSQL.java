/*
 * Translates JDBC escape clauses in an SQL string, the parts written in braces such as {call ...},
 * {d '...'}, {fn ...} and {oj ...}, into the server's native SQL. The constructor runs the
 * translation once with parseSQLString and keeps the result for getNewString. It takes its trace,
 * its message factory and its dialect choices (ANSI joins, isUSVER) from the connection it is
 * given. parseSQLString walks the statement token by token, copies plain text through and rewrites
 * each brace group according to its leading keyword; scalar functions without a branch of their
 * own are looked up in the static funcTable. Malformed escapes raise an SQLException built from a
 * message token, while an unrecognised keyword makes the whole statement come back unchanged.
 */
package com.ibm.u2.jdbc;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance handles one statement: the input in oldString and its translation in newString,
 * both set only in the constructor.
 */
public class UniJDBCNativeSQL {

    private final char LBRACE = '{';
    private final char RBRACE = '}';
    private final String SLBRACE = "{";
    private final String SRBRACE = "}";
    private final String SLPAREN = "(";
    private final String SRPAREN = ")";
    /**
     * Appended after a procedure name that has no argument list, so {call p} becomes "call p()".
     */
    private final String SBPAREN = "()";  
    private final char DQUOTE = '"';
    private final String SDQUOTE = "\"";
    private final String SQUOTE = "'";
    private final char LBRACK = '[';
    private final char RBRACK = ']';
    private final String SLBRACK = "[";
    private final String SRBRACK = "]";
    private final char COMMA = ',';
    private final String SCOMMA = ",";
    private final char SPACE = ' ';
    private final String SSPACE = " ";
    private final char TAB = '\t';
    private final String STAB = "\t";
    /**
     * The statement as passed to the constructor.
     */
    private String oldString = null;
    /**
     * The translation returned by getNewString; it is the input string itself when the statement
     * lacks a brace pair or contains an unknown escape keyword.
     */
    private String newString = null; 
    /**
     * The connection supplies the trace, the message factory, the join dialect and the
     * procedure-call dialect, and it runs the {fn database()} lookup.
     */
    private UniJDBCConnection conn = null;
    private UniJDBCTrace trace = null;
    private UniJDBCMsgFactory mMsgFactory;

    /**
     * Maps JDBC scalar function names to native ones for {fn} escapes that have no dedicated
     * branch in parseSQLString; lower-case keys keep their argument list, and upper-case keys are
     * emitted alone.
     */
    private static Hashtable funcTable = null;

    static {  
        // Filled once when the class loads and shared by all instances; parseSQLString only reads
        // it afterwards.
        if (funcTable == null) {
            funcTable = new Hashtable();
            funcTable.put("abs", "abs");
            funcTable.put("acos", "acos");
            funcTable.put("asin", "asin");
            funcTable.put("atan", "atan");
            funcTable.put("atan2", "atan2");
            // Several JDBC names map to a different native name: ceiling to round, floor and
            // truncate to trunc, log to logn, power to pow and dayofmonth to day.
            funcTable.put("ceiling", "round");
            funcTable.put("exp", "exp");
            funcTable.put("floor", "trunc");
            funcTable.put("log", "logn");
            funcTable.put("log10", "log10");
            funcTable.put("mod", "mod");
            funcTable.put("power", "pow");
            funcTable.put("round", "round");
            funcTable.put("sin", "sin");
            funcTable.put("sign", "sign");
            funcTable.put("sqrt", "sqrt");
            funcTable.put("tan", "tan");
            funcTable.put("truncate", "trunc");
            funcTable.put("length","length");
            funcTable.put("dayofmonth", "day");
            funcTable.put("month", "month");
            funcTable.put("year", "year");
            // These upper-case keys are matched against funcName.toUpperCase() and replace the
            // whole call, dropping its argument list, so {fn now()} becomes "current".
            funcTable.put("CURDATE", "today");
            funcTable.put("CURTIME", "current");
            funcTable.put("NOW","current");
            funcTable.put("USER","user");
        }
    }

    /**
     * Translates str at once, so a malformed escape makes construction fail with the SQLException
     * from parseSQLString; a null str is rejected with SS_NULL_FOR_NATIVE_SQL before conn, trace
     * or the factory is stored.
     */
    public UniJDBCNativeSQL(String str, UniJDBCConnection conn) throws SQLException {
        if (str == null) {
            oldString = null;
            newString = null;
            throw conn.getMsgFactory().createException(UniJDBCErrorTokens.SS_NULL_FOR_NATIVE_SQL);      
        } 
        oldString = str;
        this.conn = conn; 
        // trace and mMsgFactory must be set before parseSQLString runs, because it writes trace
        // lines and builds its exceptions from them.
        trace = this.conn.getTrace();
        mMsgFactory = this.conn.getMsgFactory();
        newString = parseSQLString(str);
    }
    
    /**
     * Returns the translation made in the constructor; no parsing happens here, only a trace line
     * at method level.
     */
    public String getNewString() {
        if (trace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
            trace.writeTrace("UniJDBCNativeSQL: getNewString() called:"+newString);
        return newString;
    }
    
    /**
     * Appends output pieces to tempStr in input order. Outside braces every token, spaces and tabs
     * included, is copied as it is, except that with non-ANSI joins a WHERE after an outer join
     * becomes "and". Inside braces the text up to the next "}" is gathered into escSeq and
     * dispatched on its first word: call, ? = call, d, t, ts, fn, escape and oj are handled, and
     * any other word makes the method return oldSQLString. Apart from call, the keywords are
     * matched case-sensitively.
     */
    String parseSQLString(String oldSQLString) throws SQLException { 
        String tempStr = "";
        // Holds the ON text of the latest outer join; it is appended after that join and, for
        // non-ANSI joins, also shows that a where clause is already open.
        String joinTempStr = "";
        // true selects "left outer join ... on" output; false selects a comma list with outer(...)
        // and a where clause.
        boolean clauseOJ = conn.isANSIJoin();
        // cleared when an unknown escape sequence is found; the original string is then returned
        boolean SQLTransformed = true;
    
        if (trace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
             trace.writeTrace("UniJDBCNativeSQL:parseSQLString(): entered");
      
        // A statement without both "{" and "}" is returned as it is, without being tokenized.
        if (oldSQLString.indexOf(LBRACE) == -1 || oldSQLString.indexOf(RBRACE) == -1)  
            return(oldSQLString);

        // Tokenize SQLstring.  LBRACE and RBRACE are returned as separate tokens.
        StringTokenizer st = new StringTokenizer(oldSQLString, SLBRACE + SRBRACE + STAB + SSPACE, true);
        // newToken holds the last non-blank token before the current one, lower-cased; it decides
        // whether a "{" opens a collection literal rather than an escape.
        String newToken = "";
        String oldToken = "";

        // While there are tokens to process
        while (st.hasMoreTokens()) {
            // Blank tokens are skipped here so that in "SET {1,2}" the space does not hide the
            // keyword before the brace.
            if (!((oldToken.trim()).length() <= 0))
                newToken = oldToken.toLowerCase();

            oldToken = st.nextToken();
            String escSeq = "";

            // Cases:
            // 1. if token is not a LBRACE, return it in tempStr unmodified.
            // 2. if token is a LBRACE, process escape syntax and return appropriate native SQL escape string in tempStr.
            //    Any errors in syntax cause a SQLException to be thrown.

            if (oldToken.equals(SLBRACE)) { // Token returned equals "{" (LBRACE)
                // if keyword preceding "{" is "list", "set" or "multiset": do NOT do anything  
                if ( (newToken.indexOf("list") >= 0) || (newToken.indexOf("set") >= 0) || (newToken.indexOf("multiset") >= 0) ) {
                    // indexOf is a substring test, so any preceding token containing list or set
                    // qualifies, such as "(set" or "mylist"; only the "{" is copied here, and the
                    // literal's contents and its "}" then pass through as ordinary tokens.
                    if (trace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
                         trace.writeTrace("UniJDBCNativeSQL():'{' was a 9.x bracket");
                    tempStr += oldToken; // return in tempStr
                } else { // process escape syntax

                    // Collect the escape text up to the next RBRACE.
                    while ((st.hasMoreTokens()) && (!oldToken.equals(SRBRACE))) { 
                        // The first pass starts with oldToken "{"; each following token up to, but
                        // not including, the next "}" is added to escSeq with spaces kept, so "{ d
                        // '2001-02-03' }" yields " d '2001-02-03' ". With no later "}", the rest
                        // of the statement is gathered.
                        newToken = oldToken;
                        oldToken = st.nextToken();
                        if (!oldToken.equals(SRBRACE))
                            escSeq += oldToken;
                    }

                    // escTok splits escSeq on whitespace, and its first token is the keyword;
                    // later branches call nextToken("}") to take everything after the keyword in
                    // one piece, since escSeq holds no "}".
                    StringTokenizer escTok = new StringTokenizer(escSeq);
                    String keywd = "";
                    int execProc = 0;

                    // An escape made only of blanks, such as "{ }", leaves keywd empty and is then
                    // handled as an unknown escape.
                    if (escTok.hasMoreTokens())
                        keywd = escTok.nextToken();
                    if (trace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
                        trace.writeTrace("UniJDBCNativeSQL(): keyword = '" + keywd + "'");

                    // Procedure call: Case #1, {call ...}
                    if (keywd.equalsIgnoreCase("call")) {
                        execProc = 1;
                    } else {
                        // Procedure call : Case #2            
                        StringTokenizer temp = new StringTokenizer(escSeq);

                        // procedure call must have the form '? = call ...'
                        if (temp.countTokens() < 4)
                            execProc = 0;
                        else {
                            // The form "? = call p" needs at least four whitespace-separated words
                            // with "=" second and call third, so "?=call p" is not recognised; its
                            // keyword "?=call" then makes the statement come back unchanged.
                            temp.nextToken();
                            if (!(temp.nextToken().equals("=")))
                                execProc = 0;
                            else if (!(temp.nextToken().equalsIgnoreCase("call"))) 
                                execProc = 0;
                            else 
                                execProc = 2;
                        }
                    }

                    if (execProc > 0) {
                        // Reached with no tokens left only when nothing follows the call keyword,
                        // as in "{call}"; in the "? = call" case at least one word always remains
                        // after call.
                        if (!escTok.hasMoreTokens())
                            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_ERROR_ESCAPE_FMT,
                                    new Object[] {"{" + escSeq + "}"});
                        if (execProc == 1) {
                            // Example: {call proc(?, ?)} gives callStr "proc(?, ?)" and output
                            // "call proc(?, ?)", while {call proc} gives "call proc()".
                            String callStr = escTok.nextToken("}");
                            callStr = callStr.trim();
                            if (callStr.indexOf(SLPAREN) == -1)
                                tempStr = tempStr + "call " + callStr + SBPAREN;
                            else
                                tempStr = tempStr + "call " + callStr;
                        } else {
                            // Skips "=" and call; the leading "?" was already taken as keywd and
                            // does not reach the output, so {? = call f(?)} becomes "call f(?)",
                            // or "execute function f(?)" when conn.isUSVER() is true.
                            escTok.nextToken();
                            escTok.nextToken();
                            String callStr = escTok.nextToken("}");
                            callStr = callStr.trim();
                            String prefix;
                            if (conn.isUSVER()) {
                                prefix = "execute function ";
                            } else {
                                prefix = "call ";
                            }
                            tempStr = tempStr + prefix + callStr;
                            if (callStr.indexOf(SLPAREN) == -1)
                                tempStr = tempStr + SBPAREN;
                        }
                    } else if (keywd.equals("d") && escTok.hasMoreTokens()) {
                        // The date text is kept as given: {d '2001-02-03'} becomes '2001-02-03',
                        // with the quotes checked and put back; a value that does not both start
                        // and end with a single quote throws SS_ERROR_ESCAPE_FMT quoting the whole
                        // statement.
                        String convDate = escTok.nextToken("}");
                        convDate = convDate.trim();
                        String nativedateStr = null;               
                        String delimiter1 = convDate.substring(0,1);
                        String delimiter2 =
                        		convDate.substring(
                                convDate.length()-1,
                                convDate.length());
                        String sn = convDate.substring(
                        		1,
                                convDate.length()-1);
                        if (delimiter1.equals(SQUOTE) && delimiter2.equals(SQUOTE))
                            nativedateStr = sn;
                        else 
                            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_ERROR_ESCAPE_FMT,
                                    new Object[] {SDQUOTE + oldSQLString + SDQUOTE});
                        if (trace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
                            trace.writeTrace("nativedateStr:" + nativedateStr);
                        tempStr += SQUOTE + nativedateStr + SQUOTE;

                    } else if (keywd.equals("t")
                            && escTok.hasMoreTokens()) {
                        String convTime = escTok.nextToken("}").trim();
                        // the time must be quoted: {t '06:24:04'}
                        String nativetimeStr = null;               
                        String delimiter1 = convTime.substring(0,1);
                        String delimiter2 = convTime.substring(
                                convTime.length()-1,
                                convTime.length());
                        String sn = convTime.substring(
                                1,
                                convTime.length()-1);
                        if (delimiter1.equals(SQUOTE) && delimiter2.equals(SQUOTE))
                            nativetimeStr = sn;
                        else 
                            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_ERROR_ESCAPE_FMT,
                                    new Object[] {SDQUOTE + oldSQLString + SDQUOTE});
                        if (trace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
                            trace.writeTrace("dateUtil.convertNativeSQLDateTime('" + sn + "')");                        
                        // The text between the quotes is emitted unchanged, the same as for {d}.
                        tempStr += SQUOTE + nativetimeStr + SQUOTE;
                    } else if (keywd.equals("ts")
                            && escTok.hasMoreTokens()) {
                        String convTmStmp = escTok.nextToken("}").trim();
                        // delimiters may be {ts '1999-01-15 13:14:15'}
                        String nativedateTime = null;               
                        String delimiter1 = convTmStmp.substring(0,1);
                        String delimiter2 = convTmStmp.substring(
                                convTmStmp.length()-1,
                                convTmStmp.length());
                        String sn = convTmStmp.substring(
                                1,
                                convTmStmp.length()-1);
                        if (delimiter1.equals(SQUOTE) && delimiter2.equals(SQUOTE))
                            nativedateTime = sn;
                        else 
                            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_ERROR_ESCAPE_FMT,
                                    new Object[] {SDQUOTE + oldSQLString + SDQUOTE});
                        if (trace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
                            trace.writeTrace("convertNativeSQLDateTime('" + sn + "')");                
                        // The timestamp text is emitted unchanged between single quotes, as in the
                        // d and t branches; the trace line above names a conversion, but the value
                        // is not altered.
                        tempStr += SQUOTE + nativedateTime + SQUOTE;
                    } else if (keywd.equals("fn")
                            && escTok.hasMoreTokens()) {
                        // fnCall is everything after fn, for example " abs(x)"; splitting on the
                        // parentheses gives funcName "abs", and nextToken("()") then gives argStr
                        // "x", the text up to the next parenthesis of either kind.
                        String fnCall = escTok.nextToken("}");
                        StringTokenizer fntokObj  = new StringTokenizer(fnCall,SLPAREN+SRPAREN);

                        String funcName = null;
                        String argStr = "";
                        if (fntokObj.hasMoreTokens()) {
                            funcName = fntokObj.nextToken().trim();
                            if (fntokObj.hasMoreTokens())
                                argStr = fntokObj.nextToken("()");
                        } else
                            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_ERROR_ESCAPE_FMT,
                                    new Object[] {SDQUOTE + escTok + SDQUOTE});

                        // Math.PI is appended as its Java text 3.141592653589793, so {fn
                        // degrees(x)} becomes "(x * 180 / 3.141592653589793)".
                        if (funcName.equalsIgnoreCase("degrees")) {
                            tempStr += SLPAREN + argStr + " * 180 / " + Math.PI
                                + SRPAREN;
                        } else if (funcName.equalsIgnoreCase("pi")) {
                            tempStr += Math.PI;
                        } else if (funcName.equalsIgnoreCase("radians")) {
                            // {fn radians(x)} becomes "(x * 3.141592653589793 / 180) ", with a
                            // trailing space.
                            tempStr += SLPAREN + argStr + " * " + Math.PI +
                                " / 180" + SRPAREN + SSPACE;
                        } else if (funcName.equalsIgnoreCase("concat")) {
                            // Arguments are split on commas and joined with the || operator
                            // without trimming, so {fn concat(a,b,c)} gives "a || b || c".
                            StringTokenizer args = new StringTokenizer(
                                    argStr,SCOMMA);
                            String buildStr = "";
                            while (args.hasMoreTokens()) {
                                buildStr += args.nextToken();
                                if (args.hasMoreTokens())
                                    buildStr += " || ";
                            }
                            tempStr += buildStr;
                        } else if (funcName.equalsIgnoreCase("insert")) { 
                            StringTokenizer args = new StringTokenizer(
                                    argStr,SCOMMA);
                            if (args.countTokens() != 4) {
                                // wrong argument count: nothing is appended
                            } else {
                                // arg2 and arg3 go through stringUtil.stringToInt before being
                                // written back; insert(s,2,3,'x') gives "SUBSTRING (s FROM 1 FOR 2
                                // - 1 ) || 'x' ||  SUBSTRING (s FROM 2+3 FOR CHAR_LENGTH (s))",
                                // the text before position 2, the new text, then the rest after
                                // the 3 replaced characters. A dropped call still leaves the
                                // statement counted as transformed.
                                String arg1 = args.nextToken().trim();
                                int arg2 = stringUtil.stringToInt(
                                        args.nextToken().trim());
                                int arg3 = stringUtil.stringToInt(
                                       args.nextToken().trim());
                                String arg4 = args.nextToken().trim();
                                tempStr += 
                                        "SUBSTRING " + SLPAREN + arg1 +
                                        " FROM 1 FOR " + arg2 + " - 1 " + SRPAREN +
                                        " || " + arg4 + " || " + " SUBSTRING " + 
                                        SLPAREN + arg1 + " FROM " + arg2 + "+" +
                                        arg3 + " FOR CHAR_LENGTH " + SLPAREN + 
                                        arg1 + SRPAREN + SRPAREN;
                            }
                        } else if (funcName.equalsIgnoreCase("left")) { 
                            StringTokenizer args = new StringTokenizer(
                                    argStr,SCOMMA);
                            if (args.countTokens() != 2) {
                                // wrong argument count: nothing is appended
                            } else {
                                // {fn left(s,3)} becomes " SUBSTRING (s FROM 1 FOR 3)".
                                String arg1 = args.nextToken().trim();
                                int arg2 = stringUtil.stringToInt(
                                        args.nextToken().trim());
                                tempStr += 
                                        " SUBSTRING " + SLPAREN + arg1 +
                                        " FROM 1 FOR " + arg2 + SRPAREN; 
                            }
                        } else if (funcName.equalsIgnoreCase("right")) {
                            StringTokenizer args = new StringTokenizer(
                                    argStr,SCOMMA);
                            if (args.countTokens() != 2) {
                                // wrong argument count: nothing is appended
                            } else {
                                // {fn right(s,3)} becomes " SUBSTRING (s FROM (CHAR_LENGTH (s) + 1
                                // - 3) FOR 3)"; for a 10-character s the start is 10 + 1 - 3 = 8,
                                // covering characters 8 to 10.
                                String arg1 = args.nextToken().trim();
                                int arg2 = stringUtil.stringToInt(
                                        args.nextToken().trim());
                                tempStr += 
                                        " SUBSTRING " + SLPAREN + arg1 +
                                        " FROM " + SLPAREN + "CHAR_LENGTH " +
                                        SLPAREN + arg1 + SRPAREN + " + 1 " + 
                                        " - " + arg2 + SRPAREN + " FOR " + 
                                        arg2 + SRPAREN ; 
                            }
                        } else if (funcName.equalsIgnoreCase("ltrim")) {
                            // ltrim and rtrim become SQL trim with LEADING or TRAILING, as in
                            // "trim (LEADING FROM s)".
                            tempStr += "trim " + SLPAREN + "LEADING " +
                                    "FROM " + argStr + SRPAREN;
                        } else if (funcName.equalsIgnoreCase("rtrim")) {
                            tempStr += "trim " + SLPAREN + "TRAILING " +
                                    "FROM " + argStr + SRPAREN;
                        } else if (funcName.equalsIgnoreCase("lcase")) {
                            tempStr += "LOWER " + SLPAREN + argStr + SRPAREN;
                        }  else if (funcName.equalsIgnoreCase("ucase")) {
                            tempStr += "UPPER " + SLPAREN + argStr + SRPAREN;
                        }  else if (funcName.equalsIgnoreCase("length")) {
                            // Trailing blanks are trimmed before counting, so {fn length('ab  ')}
                            // measures 'ab' and yields 2; this branch runs before the funcTable
                            // lookup, so the length entry there is not consulted.
                            tempStr += "CHAR_LENGTH " + SLPAREN + "TRIM" +
                                SLPAREN + "TRAILING FROM " + argStr + SRPAREN + SRPAREN;
                        } else if (funcName.equalsIgnoreCase("substring")) {
                            StringTokenizer args = new StringTokenizer(
                                    argStr,SCOMMA);
                            if (args.countTokens() != 3) {
                                // wrong argument count: nothing is appended
                            } else {
                                // {fn substring(s,2,3)} becomes "SUBSTRING (s FROM 2 FOR 3)"; any
                                // count other than three drops the call, as for insert.
                                String arg1 = args.nextToken().trim();
                                int arg2 = stringUtil.stringToInt(
                                        args.nextToken().trim());
                                int arg3 = stringUtil.stringToInt(
                                       args.nextToken().trim());
                                tempStr += 
                                        "SUBSTRING " + SLPAREN + arg1 +
                                        " FROM " + arg2 + " FOR " + arg3 +
                                   SRPAREN;
                            }
                        } else if (funcName.equalsIgnoreCase("database")) {
                            // Ask the server for the schema of this connection

                            CallableStatement stmt = conn.prepareCall("call *HS.SCHEMA(?)");
                            String cat;
                            try {
                                // The call runs on this same connection while the statement is
                                // being parsed.
                                stmt.registerOutParameter(1, Types.LONGVARCHAR);
                                // The schema name comes back through output parameter 1, so
                                // executeQuery must run before getString(1); the call runs on the
                                // same connection, and the statement is closed in finally even
                                // when the call throws.
                                ResultSet rs = stmt.executeQuery();
                                cat = stmt.getString(1);
                                rs.close();
                            } finally {
                                stmt.close();
                            }

                            // A null schema appends nothing, leaving the escape out of the output.
                            if (cat != null)
                                tempStr += SQUOTE + cat + SQUOTE;

                        } else if (funcName.equalsIgnoreCase("user")) {
                            // user has its own branch, which runs before the funcTable lookup and
                            // emits USER with a space on each side.
                            tempStr += " USER ";
                        } else if (funcName.equalsIgnoreCase("convert")) {
                        StringTokenizer args = new StringTokenizer(
                                argStr,SCOMMA);
                        if (args.countTokens() != 2) {
                            // Unlike insert, left, right and substring, which silently drop a call
                            // with the wrong count, convert throws SS_BAD_NUM_OF_ARG unless it
                            // gets exactly a value and a target type.
                            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_BAD_NUM_OF_ARG);                    

                        } else {
                            String arg1 = args.nextToken().trim();
                            String arg2 = args.nextToken().trim();
                            // The target type must be one of the bare names below, in any letter
                            // case; smallint widens to INTEGER, decimal and numeric get precision
                            // 38 and scale 9, and any other name throws SS_UNSUPPORTED_TYPE.
                            if (arg2.equalsIgnoreCase("time"))
                                arg2 = "TIME";
                            else if (arg2.equalsIgnoreCase("date"))
                                arg2 = "DATE";
                            else if (arg2.equalsIgnoreCase("char")) 
                                arg2 = "CHAR";
                            else if (arg2.equalsIgnoreCase("varchar"))
                                arg2 = "VARCHAR";
                            else if (arg2.equalsIgnoreCase("integer"))
                                arg2 = "INTEGER";
                            else if (arg2.equalsIgnoreCase("smallint"))
                                arg2 = "INTEGER";
                            else if (arg2.equalsIgnoreCase("float"))
                                arg2 = "FLOAT";
                            else if (arg2.equalsIgnoreCase("real"))
                                arg2 = "REAL";
                            else if (arg2.equalsIgnoreCase("decimal"))
                                arg2 = "DECIMAL(38, 9)";
                            else if (arg2.equalsIgnoreCase("numeric"))
                                arg2 = "NUMERIC(38, 9)";
                            else if (arg2.equalsIgnoreCase("double"))
                                arg2 = "DOUBLE PRECISION";
                            else
                                throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNSUPPORTED_TYPE);                    
                                    
                            // {fn convert(x, integer)} becomes "CAST (x AS INTEGER)".
                            tempStr += 
                                    "CAST " + SLPAREN + arg1 +
                                    " AS " + arg2 + SRPAREN;
                        }
                        } else if (funcTable.get(funcName.toLowerCase()) != null) {
                            // A function in funcTable takes its native name: abs(x) becomes
                            // "abs(x)" and floor(x) becomes "trunc(x)".
                            tempStr += funcTable.get(funcName.toLowerCase()) + SLPAREN + argStr + SRPAREN;
                        } else if (funcTable.get(funcName.toUpperCase()) != null) {
                            // The upper-case entries take no arguments: curdate() becomes "today".
                            tempStr += funcTable.get(funcName.toUpperCase());
                        } else {
                            // A name with no branch of its own and no funcTable entry in either
                            // case throws SS_UNSUPPORTED_TYPE, unlike an unknown escape keyword,
                            // which returns the statement unchanged.
                            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNSUPPORTED_TYPE);                                    
                        }
                    } else if (keywd.equals("escape") && escTok.hasMoreTokens()) {
                        String escEscape = escTok.nextToken("}");
                        StringTokenizer etokObj = new StringTokenizer(escEscape, SSPACE);
                        if (etokObj.hasMoreTokens()) {
                            // Only the first space-separated word after the keyword is kept, so
                            // {escape '\'} becomes "escape '\'".
                            tempStr += "escape " + etokObj.nextToken(); 
                        }
                    } else if (keywd.equals("oj")
                            && escTok.hasMoreTokens()) { 
                        // ojStr is the text after oj, including its leading space, for example "
                        // t1 LEFT OUTER JOIN t2 ON t1.a=t2.a"; splitting on spaces with the spaces
                        // returned lets each table name be rebuilt with its spacing and then
                        // trimmed.
                        String ojStr = escTok.nextToken("}");
                        StringTokenizer ojtokObj;
                        // Parse "<table1> LEFT OUTER JOIN <table2> ... ON <condition>".

                        int ct = 0;
                        // Collects the table names in order for the non-ANSI form; it stays empty
                        // when clauseOJ is true.
                        Vector ojStrParts = new Vector();
                        String currOJ = "";
                        String ONClauses = "";

                        ojtokObj = new StringTokenizer(ojStr, SSPACE, true);
                        
                        // Each pass reads one table name and must then meet LEFT OUTER JOIN, which
                        // leads to another pass, or ON, which consumes the rest. A name followed
                        // by nothing, or by OUTER or JOIN without LEFT (as in "t1 RIGHT OUTER JOIN
                        // t2"), throws SS_ERROR_OUTJOIN, so an oj escape must end with an ON
                        // clause.
                        while (ojtokObj.hasMoreTokens()) {
                            String ojToken = ojtokObj.nextToken();
                            currOJ = ""; 
                            if (ojToken.equalsIgnoreCase("ON") || ojToken.equalsIgnoreCase("LEFT")){
                            	 throw mMsgFactory.createException(UniJDBCErrorTokens.SS_ERROR_OUTJOIN,
                                         new Object[] {SDQUOTE + ojStr + SDQUOTE});                               
                            }
                            while (ojtokObj.hasMoreTokens()
                                    && !ojToken.equalsIgnoreCase("LEFT")
                                    && !ojToken.equalsIgnoreCase("OUTER")
                                    && !ojToken.equalsIgnoreCase("JOIN")
                                    && !ojToken.equalsIgnoreCase("ON")) {
                                // Words and spaces are gathered into currOJ until a join keyword
                                // appears; the loop also stops at the last token without adding
                                // it, and that case then fails the hasMoreTokens check below.
                                currOJ += ojToken;
                                ojToken = ojtokObj.nextToken();
                            }
                            // With ANSI joins each name goes straight into the output; otherwise
                            // it waits in ojStrParts for the outer(...) nesting built after the
                            // loop.
                            if (clauseOJ)
                            	tempStr += currOJ.trim();
                            else
                            	ojStrParts.add(currOJ.trim());
                            if (!ojtokObj.hasMoreTokens()) {
                                throw mMsgFactory.createException(UniJDBCErrorTokens.SS_ERROR_OUTJOIN,
                                        new Object[] {SDQUOTE + ojStr + SDQUOTE});                               
                            }
                            String currTok = ojToken;

                            if (currTok.equalsIgnoreCase("ON")) {
                                // Process ON clause; non-ANSI joins turn further "ON" into " and "
                                while (ojtokObj.hasMoreTokens()) {
                                    String onToken = ojtokObj.nextToken();
                                    if (clauseOJ)
                                        ONClauses += onToken;
                                    else if (onToken.equalsIgnoreCase("ON"))
                                        ONClauses += " and ";
                                    else
                                        ONClauses += onToken;
                                } // while
                                // For ON t1.a=t2.a the ANSI form gives " on t1.a=t2.a" and the
                                // non-ANSI form " where  t1.a=t2.a", the doubled space coming from
                                // the space token kept after ON.
                                if (clauseOJ)
                                	joinTempStr = " on" + ONClauses;
                                else
                                	joinTempStr = " where " + ONClauses;
                                // Since "ON" clause is last piece of OJ string, just return parsed OJ.
                            }// if (currTok.equalsIgnoreCase("ON")
                            else {
                                // Process LEFT OUTER JOIN clause
                                if (currTok.equalsIgnoreCase("LEFT")) {
                                    if (ojtokObj.countTokens() < 3)
                                        throw mMsgFactory.createException(UniJDBCErrorTokens.SS_ERROR_OUTJOIN,
                                            new Object[] {
                                                SDQUOTE + ojStr + SDQUOTE});
                                    else {
                                        // After LEFT the next four tokens must be a single space,
                                        // OUTER, a single space and JOIN, so "LEFT  OUTER" with
                                        // two spaces is rejected.
                                        if (ojtokObj.nextToken().equals(SSPACE)
                                            && ojtokObj.nextToken().equalsIgnoreCase("OUTER")
                                            && ojtokObj.nextToken().equals(SSPACE)
                                            && ojtokObj.nextToken().equalsIgnoreCase("JOIN")) {
                                            	// Only the ANSI form writes the join keywords here;
                                            	// the non-ANSI form expresses the join through
                                            	// outer(...) after the loop.
                                            	if (clauseOJ) {
                                            	   tempStr += " left outer join ";
                                            	}
                                        }else
                                        throw mMsgFactory.createException(UniJDBCErrorTokens.SS_ERROR_OUTJOIN,
                                            new Object[] {
                                                SDQUOTE + ojStr + SDQUOTE});
                                    }
                                }
                                else {
                                    // Process invalid syntax
                                    throw mMsgFactory.createException(UniJDBCErrorTokens.SS_ERROR_OUTJOIN,
                                        new Object[] {SDQUOTE + ojStr + SDQUOTE});
                                }
                            } // if not encountering "ON"
                        } // while ojtokObj.hasMoreTokens()
                        
                        if (!clauseOJ) {
                        	// Build the outer join for the non-ANSI dialect
                        	 String ojStr1 = "";
                             int ojStrPCt = 0;
                             int rsColCt = ojStrParts.size();
                             
                             // Each table after the first opens ", outer(", and one ")" per opened
                             // parenthesis closes them all at the end: [t1, t2, t3] gives "t1,
                             // outer(t2, outer(t3))", and a single table is written alone.
                             for (ct=0; ct < rsColCt; ct++) {
                             	 if (ct > 0)
                             		 ojStr1 += ", outer("+ojStrParts.elementAt(ct);
                             	 else
                             		 ojStr1 += ojStrParts.elementAt(ct);
                             }
                             for (ct=1; ct<=rsColCt-1; ct++) {
                             	ojStr1 += ")";
                             }
                             
                             tempStr += ojStr1;
                        }
                        
                        // Append any ON clauses found in top-level OJ
                        if (joinTempStr.length() > 0)
                        	tempStr += joinTempStr;
                    }
                    else {
                        // Unknown escape: the original statement is returned unchanged.
                        SQLTransformed = false;
                    }
                }
            } else { // if (oldToken.equals(SLBRACE)
			// for non-ANSI joins an outer join already opened a where clause,
			// so a later WHERE becomes "and"
		   if (!clauseOJ && oldToken.equalsIgnoreCase("WHERE")) {
			// joinTempStr is filled only by an ON clause, so the swap to "and" needs an earlier oj
			// escape in the same statement; non-ANSI "select * from {oj a LEFT OUTER JOIN b ON
			// a.x=b.x} where a.y=1" becomes "select * from a, outer(b) where  a.x=b.x and a.y=1".
			if (joinTempStr.length() > 0)
				tempStr += "and";
			else
				tempStr += oldToken;
		   } 
		   else
			tempStr += oldToken; // any other token is passed through unchanged
            } 

        }// while

        // One unknown escape anywhere discards the whole translation, including escapes rewritten
        // before it, and the input is returned as given.
        if (SQLTransformed)
            return (tempStr);
        else
            return (oldSQLString);

    }


}
