/*
 * Copies configuration values into public static fields that the command and the listeners read
 * directly. The values are a snapshot taken at construction, so later changes to Config are not
 * seen unless a new instance is built. FionaBungee's instance and Config must exist before this
 * constructor runs.
 */
package me.quarinor.fionabungee.configuration;

import me.quarinor.fionabungee.FionaBungee;

public class ConfigHandler {

    public static String BAN_COMMAND, PREFIX;

    public static boolean PUNISH_BROADCAST;

    public static String PUNISH_MESSAGE, ALERT_MESSAGE, ALERT_COMMAND, ALERT_HOVER, TOGGLED_MESSAGE;

    public ConfigHandler() {
        BAN_COMMAND = FionaBungee.getInstance().getConfig().getString("ban_command");
        PREFIX = FionaBungee.getInstance().getConfig().getString("prefix");
        PUNISH_BROADCAST = FionaBungee.getInstance().getConfig().getBoolean("punish_broadcast.enabled");
        PUNISH_MESSAGE = FionaBungee.getInstance().getConfig().getString("punish_broadcast.message");
        ALERT_MESSAGE = FionaBungee.getInstance().getConfig().getString("alert_message");
        ALERT_COMMAND = FionaBungee.getInstance().getConfig().getString("alert_click_command");
        ALERT_HOVER = FionaBungee.getInstance().getConfig().getString("alert_hover");
        TOGGLED_MESSAGE = FionaBungee.getInstance().getConfig().getString("toggled_message");
    }
}
