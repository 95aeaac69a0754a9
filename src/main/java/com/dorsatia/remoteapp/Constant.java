package com.dorsatia.remoteapp;

import java.util.HashMap;
import java.util.Map;

public class Constant {

    /** The backend's address; a setting, the system property remoteapp.server. */
    public static final String SERVER = System.getProperty("remoteapp.server", "http://localhost:8080");

    /** The first part of the CIM account, systemName-type-phone. */
    public static String systemName = "sys";

    /**
     * Shared, mutable and reassignable. The tests swap in a new map and then expect the backend's
     * appName entry in it.
     */
    public static Map<String, String> params = new HashMap<>();
}
