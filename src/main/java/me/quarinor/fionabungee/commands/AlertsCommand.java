/*
 * Lets a staff player switch their own alerts on or off by adding them to or removing them from
 * the shared alertsOn list, then tells them the new state. A sender that is not a player gets no
 * reply.
 */
package me.quarinor.fionabungee.commands;

import me.quarinor.fionabungee.FionaBungee;
import me.quarinor.fionabungee.configuration.ConfigHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class AlertsCommand extends Command {

    public AlertsCommand(String name, String permission, String... aliases) {
        super(name, permission, aliases);
    }

    @Override
    public void execute(CommandSender commandSender, String[] strings) {

        if (commandSender instanceof ProxiedPlayer) {
            ProxiedPlayer player = (ProxiedPlayer) commandSender;

            // This one lookup decides both the branch and the status shown, so a player already in
            // the list ends up out of it and is told "false".
            boolean contains = FionaBungee.getInstance().alertsOn.contains(player);

            if (contains) {
                // Removes only the first occurrence of the player.
                FionaBungee.getInstance().alertsOn.remove(player);
            } else {
                FionaBungee.getInstance().alertsOn.add(player);
            }
            // The status is "&cfalse" when the player was listed and "&atrue" otherwise. Colour
            // codes are translated after substitution, so '&' codes inside the prefix are
            // converted too.
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', ConfigHandler.TOGGLED_MESSAGE.replace("%prefix%", ConfigHandler.PREFIX).replaceAll("%status%", contains ? "&cfalse" : "&atrue")));

        }
    }
}
