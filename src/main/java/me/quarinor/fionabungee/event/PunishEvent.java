package me.quarinor.fionabungee.event;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import me.quarinor.fionabungee.configuration.ConfigHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class PunishEvent implements Listener {

    @EventHandler
    public void onPunish(PluginMessageEvent event) {
        // Only messages from a backend server are read. Player-sent data on this tag is ignored.
        if (event.isCancelled() || !event.getTag().equals("FionaBans") || !(event.getSender() instanceof Server))
            return;

        try {
            // Payload: player name, check. A shorter payload throws and drops the ban.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(event.getData()));
            // readUTF expects the two-byte length prefix that DataOutputStream.writeUTF writes, so
            // the backend must send both strings that way, name first.
            String player = in.readUTF();
            String check = in.readUTF();

            // Run by the proxy's console, so the ban holds on every backend server, whether or not
            // the player is still on the proxy.
            ProxyServer.getInstance().getPluginManager().dispatchCommand(ProxyServer.getInstance().getConsole(), ConfigHandler.BAN_COMMAND
                    .replaceAll("%player%", player)
                    .replace("%check%", check));

            if (ConfigHandler.PUNISH_BROADCAST) {
                // Colour codes are translated after the placeholders are filled, so an & code
                // inside the prefix or check name is coloured as well.
                ProxyServer.getInstance().broadcast(ChatColor.translateAlternateColorCodes('&', ConfigHandler.PUNISH_MESSAGE
                        .replace("%prefix%", ConfigHandler.PREFIX)
                        .replaceAll("%player%", player)
                        .replace("%check%", check)));
            }

        } catch (IOException ex) {
            // Only the stack trace is printed, so a malformed message neither bans nor broadcasts.
            ex.printStackTrace();
        }
    }
}
