/*
 * Holds shared chat colour and bold style prefixes as reassignable static strings.
 */
package com.talririo.thetrollbox;

import org.bukkit.ChatColor;

public class Variables {
    /**
     * Appending "" turns each ChatColor constant into its formatting-code string.
     */
    public static String themedark = ChatColor.GOLD + "";
    public static String themelight = ChatColor.YELLOW + "";
    public static String bold = ChatColor.BOLD + "";
}
