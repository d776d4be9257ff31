/*
 * Holds three string constants, each equal to its own field name.
 */
package org.dorvavex.common;

public class BusiType {
    public static String DmConnectParent = "DmConnectParent";
    public static String DmConnectBrother = "DmConnectBrother";
    public static String RDConnectDm = "RDConnectDm";
}
