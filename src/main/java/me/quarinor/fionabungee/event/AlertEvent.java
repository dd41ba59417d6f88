/*
 * Receives anticheat alerts that backend servers send over the FionaAlerts channel and decodes the
 * flagged player and the check details. It fills the configured message, hover and click templates
 * with those details and broadcasts the resulting clickable chat component to every player in
 * alertsOn. Alerts about players who are no longer on the proxy are dropped.
 */
package me.quarinor.fionabungee.event;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Objects;

import me.quarinor.fionabungee.FionaBungee;
import me.quarinor.fionabungee.configuration.ConfigHandler;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class AlertEvent implements Listener {

    @EventHandler
    public void onAlert(PluginMessageEvent event) {
        // Requiring a Server sender means only backend servers, not player clients, can produce
        // alerts.
        if (event.isCancelled() || !event.getTag().equals("FionaAlerts") || !(event.getSender() instanceof Server))
            return;

        try {
            // Payload: player name, check, detection, info, violation level
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(event.getData()));
            // Each readUTF expects a two-byte length followed by modified UTF-8, as
            // DataOutputStream.writeUTF writes it, in this exact field order. A truncated payload
            // throws EOFException, which is an IOException.
            String player = in.readUTF();
            ProxiedPlayer cheater = ProxyServer.getInstance().getPlayer(player);
            String check = in.readUTF();
            String detection = in.readUTF();
            String info = in.readUTF();
            // Reads four bytes as a big-endian int.
            int vl = in.readInt();

            // The flagged player may no longer be on the proxy
            if (cheater != null) {
                alert(cheater, check, detection, info, vl);
            }

        } catch (IOException ex) {
            // A malformed payload is printed and discarded, and no alert is sent.
            ex.printStackTrace();
        }
    }

    /**
     * Builds a single component and sends that same object to every recipient.
     */
    private void alert(ProxiedPlayer player, String check, String detection, String info, int vl) {

        // The prefix and check data are inserted with replace, as they may hold '$' or '\'. The
        // server name is shown in upper case, e.g. "lobby" becomes "LOBBY".
        TextComponent component = new TextComponent(ConfigHandler.ALERT_MESSAGE
                .replace("%prefix%", ConfigHandler.PREFIX)
                .replaceAll("%server%", player.getServer().getInfo().getName().toUpperCase())
                .replaceAll("%player%", player.getName())
                .replace("%check%", check)
                .replace("%info%", info)
                .replaceAll("%vl%", String.valueOf(vl))
                .replace("%detection%", detection));

        // The hover template takes %ping% but not %prefix%, unlike the main message.
        component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ConfigHandler.ALERT_HOVER
                .replaceAll("%server%", player.getServer().getInfo().getName().toUpperCase())
                .replaceAll("%player%", player.getName())
                .replace("%check%", check)
                .replace("%info%", info)
                .replaceAll("%vl%", String.valueOf(vl))
                .replace("%detection%", detection)
                .replaceAll("%ping%", String.valueOf(player.getPing())))
                .create()));

        // With RUN_COMMAND, the client of the staff member who clicks runs the filled-in command.
        component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, ConfigHandler.ALERT_COMMAND
                .replaceAll("%player%", player.getName())
                .replaceAll("%server%", player.getServer().getInfo().getName().toUpperCase())));

        // Null entries are skipped. A player listed twice receives the alert twice.
        FionaBungee.getInstance().alertsOn.stream().filter(Objects::nonNull).forEach(proxiedPlayer -> {
            proxiedPlayer.sendMessage(component);
        });
    }
}
