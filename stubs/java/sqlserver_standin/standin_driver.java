/*
 * Stand-in for the app's SQL Server, for runs on this machine (SQL Server can't be had here).
 * A JDBC driver for the URLs jdbc:sqlstandin:<name> that keeps one H2 database in memory (MODE=MSSQLServer) for
 * each database name, made on first use from the schema src/main/resources/db/<name>.sql, and hands each query
 * to it. Before that it rewrites only the T-SQL forms of the app's queries that H2 lacks: a batch of several
 * statements with no separator runs as those statements in turn, giving their update counts in order; a string
 * written as a column alias becomes a quoted name; CONVERT(type, value, style) loses its style, which SQL Server
 * too ignores for the text columns that the app converts.
 */
package sqlserver_standin;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class standin_driver implements Driver {
    static final String prefix = "jdbc:sqlstandin:";

    static {
        try {
            DriverManager.registerDriver(new standin_driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(prefix);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String name = url.substring(prefix.length());
        // With DB_CLOSE_DELAY=-1, each named database outlives its connections but is lost when
        // the JVM exits, unlike SQL Server, which keeps its data.
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:mem:" + name + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", new Properties());
        make_schema(h2, name);
        return (Connection) proxy(Connection.class, (m, a) ->
                m.getName().equals("createStatement") && a == null ? statement(h2) : call(h2, m, a));
    }

    // runs the schema when the database has no table yet (first use, or after DROP ALL OBJECTS)
    static synchronized void make_schema(Connection h2, String name) throws SQLException {
        try (Statement st = h2.createStatement();
             ResultSet rs = st.executeQuery("select count(*) from information_schema.tables where table_schema='PUBLIC'")) {
            rs.next();
            if (rs.getInt(1) > 0) return;
            try (InputStream in = standin_driver.class.getResourceAsStream("/db/" + name + ".sql")) {
                if (in == null) throw new SQLException("no schema for database " + name);
                String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
                for (String one : schema.split(";")) {
                    if (!one.isBlank()) st.execute(one);
                }
            } catch (java.io.IOException e) {
                throw new SQLException(e);
            }
        }
    }

    // a Statement whose execute runs a batch statement by statement, and whose queries are rewritten for H2
    static Statement statement(Connection h2) throws SQLException {
        Statement st = h2.createStatement();
        List<Object> results = new ArrayList<>(); // the update counts (Integer) and ResultSets of the last execute
        int[] at = {0};
        return (Statement) proxy(Statement.class, (m, a) -> {
            Object now = at[0] < results.size() ? results.get(at[0]) : null;
            switch (m.getName() + (a == null ? 0 : a.length)) {
                case "executeQuery1":
                    return st.executeQuery(rewrite((String) a[0]));
                case "execute1":
                    results.clear();
                    at[0] = 0;
                    for (String one : split((String) a[0])) {
                        Statement each = h2.createStatement();
                        results.add(each.execute(rewrite(one)) ? each.getResultSet() : (Object) each.getUpdateCount());
                    }
                    return !results.isEmpty() && results.get(0) instanceof ResultSet;
                case "getMoreResults0":
                    // The ResultSet already handed out is left open here, unlike JDBC's
                    // getMoreResults(), which closes it.
                    at[0]++;
                    return at[0] < results.size() && results.get(at[0]) instanceof ResultSet;
                case "getUpdateCount0":
                    return now instanceof Integer ? now : -1;
                case "getResultSet0":
                    return now instanceof ResultSet ? now : null;
                default:
                    return call(st, m, a);
            }
        });
    }

    // T-SQL -> H2: 'alias' after a select expression -> "alias"; CONVERT(type, value, style) -> CONVERT(type, value)
    static String rewrite(String sql) {
        return sql.replaceAll("([\\w)\\]])\\s+'(\\w+)'(?=\\s*(,|(?i:from)\\b))", "$1 \"$2\"")
                .replaceAll("(?i)(convert\\s*\\(\\s*\\w+(\\s*\\(\\s*\\d+\\s*\\))?\\s*,\\s*[\\w.]+)\\s*,\\s*\\d+\\s*\\)", "$1)");
    }

    static final Pattern statement_start = Pattern.compile("(?i)(insert|update|delete)\\b");

    // splits a batch before each insert, update or delete (and at ;) that stands outside quotes and brackets
    static List<String> split(String sql) {
        List<String> parts = new ArrayList<>();
        boolean quoted = false;
        int depth = 0, start = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') quoted = !quoted;
            if (quoted) continue;
            if (c == '(') depth++;
            if (c == ')') depth--;
            boolean word_start = i == 0 || !Character.isLetterOrDigit(sql.charAt(i - 1)) && sql.charAt(i - 1) != '_';
            if (depth == 0 && (c == ';' || word_start && statement_start.matcher(sql).region(i, sql.length()).lookingAt())) {
                if (!sql.substring(start, i).isBlank()) parts.add(sql.substring(start, i));
                start = c == ';' ? i + 1 : i;
            }
        }
        if (!sql.substring(start).isBlank()) parts.add(sql.substring(start));
        return parts;
    }

    interface handler {
        Object handle(Method m, Object[] a) throws Throwable;
    }

    static Object proxy(Class<?> type, handler h) {
        return Proxy.newProxyInstance(standin_driver.class.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> h.handle(m, a));
    }

    static Object call(Object target, Method m, Object[] a) throws Throwable {
        try {
            return m.invoke(target, a);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() {
        return Logger.getLogger("sqlserver_standin");
    }
}
