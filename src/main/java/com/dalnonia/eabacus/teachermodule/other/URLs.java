package com.dalnonia.eabacus.teachermodule.other;

/**
 * The backend that every teacher screen posts its form fields to ({@code u_flag} names the operation):
 * the same server as the student side's, at its teacher path.
 */
public class URLs {
    public static final String SERVER_URL = com.dalnonia.eabacus.studentmodule.other.config.URLs.SERVER + "/teacher";
}
