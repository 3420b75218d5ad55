package com.umeng.socialize.b;

/** Stand-in for the umeng share library (not served by a registry): a global switch the app turns off (its meaning is not known; nothing here reads it). */
public class a_2 {
    public static boolean a;
}
