package com.example.jeevikacaresapp;

/**
 * Holds user details in static fields shared across the whole app; the member search reads dist_nm
 * to limit its query to one district.
 */
public class user_info {

    public static String user_id;
    public static String utype;

    public static String dist_code;
    public static String dist_nm;
    public static String block_code;
    public static String block_nm;
    public static String user_nm;
    public static int user_role;

    public static String ulevel;

}
