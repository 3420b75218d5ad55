package com.umeng.socialize;

/** Stand-in for the umeng share library (not served by a registry): its debug switch. */
public class Config {
    public static boolean DEBUG;
}
