package com.example.jeevikacaresapp;

import android.os.StrictMode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

// SQL Server access through jTDS. The two connection strings are the settings jeevika.db.main and jeevika.db.cbo.
public class Connectivity {

    static String main_db() {
        return System.getProperty("jeevika.db.main", "jdbc:jtds:sqlserver://203.0.113.10:1433/jeevika_cares");
    }

    static String cbo_db() {
        return System.getProperty("jeevika.db.cbo", "jdbc:jtds:sqlserver://203.0.113.10:1433/jeevika_cbo");
    }

    static Connection connect(String url) throws Exception {
        // several screens call the database from the main thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Registers the jTDS driver so DriverManager accepts jdbc:jtds URLs.
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        return DriverManager.getConnection(url);
    }

    // qry with its ? marks set to params in turn; a plain statement when there are none, as a batch needs
    static Statement statement(Connection con, String qry, String... params) throws Exception {
        if (params.length == 0) return con.createStatement();
        PreparedStatement st = con.prepareStatement(qry);
        for (int i = 0; i < params.length; i++) st.setString(i + 1, params[i]);
        return st;
    }

    // up to max_rows rows, columns joined by __ (NULL as ""), rows by :::; the error's message on failure
    static String records(String url, String qry, int max_rows, String... params) {
        // With no params the plain statement is handed qry here. With params qry is already bound
        // to the prepared statement, so executeQuery takes no argument.
        try (Connection con = connect(url); Statement st = statement(con, qry, params);
             ResultSet rs = params.length == 0 ? st.executeQuery(qry) : ((PreparedStatement) st).executeQuery()) {
            int cols = rs.getMetaData().getColumnCount();
            StringBuilder res = new StringBuilder();
            // The row limit is checked before rs.next(), so max_rows 1 never moves the cursor past
            // the first row. Rows (1,'a',NULL) and (2,'b','c') give "1__a__:::2__b__c".
            for (int row = 0; row < max_rows && rs.next(); row++) {
                if (row > 0) res.append(":::");
                for (int col = 1; col <= cols; col++) {
                    String val = rs.getString(col);
                    res.append(col > 1 ? "__" : "").append(val == null ? "" : val);
                }
            }
            return res.toString();
        } catch (Exception e) {
            // A null message gives the text "null".
            return String.valueOf(e.getMessage());
        }
    }

    public static String get_one_row_sql(String qry, String... params) {
        return records(main_db(), qry, 1, params);
    }

    public static String get_records_sql(String qry) {
        return records(main_db(), qry, Integer.MAX_VALUE);
    }

    public static String get_records_sql_cbo(String qry) {
        return records(cbo_db(), qry, Integer.MAX_VALUE);
    }

    public static String find_one_record_sql(String qry) {
        try (Connection con = connect(main_db()); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(qry)) {
            // No row, a NULL value and any failure all give "".
            String val = rs.next() ? rs.getString(1) : "";
            return val == null ? "" : val;
        } catch (Exception e) {
            return "";
        }
    }

    // qry may be a batch of statements; the total of rows that they changed
    public static String save_record_sql(String qry, String... params) {
        try (Connection con = connect(main_db()); Statement st = statement(con, qry, params)) {
            boolean is_result = params.length == 0 ? st.execute(qry) : ((PreparedStatement) st).execute();
            int total = 0;
            // Walks every result of a batch, skipping result sets and summing update counts. It
            // ends only when there is no result set and the count is -1. An update of 3 rows
            // followed by an insert of 1 gives "4".
            while (true) {
                if (!is_result) {
                    int count = st.getUpdateCount();
                    if (count == -1) break;
                    total += count;
                }
                is_result = st.getMoreResults();
            }
            return "" + total;
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }
}
