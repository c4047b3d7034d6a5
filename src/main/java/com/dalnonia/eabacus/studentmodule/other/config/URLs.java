package com.dalnonia.eabacus.studentmodule.other.config;

/**
 * The backend that every student screen posts its form fields to ({@code u_flag} names the operation).
 * Its address comes from the setting {@code eabacus.server} (a system property); by default it is the
 * stand-in server on this machine (stubs/server).
 */
public class URLs {
    public static final String SERVER = System.getProperty("eabacus.server", "http://127.0.0.1:8765");
    public static final String SERVER_URL = SERVER + "/student";
    public static final String SERVER_URL_TO_CHECK_UPDATE = SERVER + "/update";
}
