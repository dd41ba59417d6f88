package me.quarinor.fionabungee.event;

import me.quarinor.fionabungee.FionaBungee;

import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * Turns alerts on automatically for staff when they log in, and off when they leave.
 */
public class JoinEvent implements Listener {

    @EventHandler
    public void onJoin(PostLoginEvent event) {
        if (event.getPlayer().hasPermission("fiona.staff")) {
            // Adds without checking for an existing entry. A player already listed is added again,
            // and one toggle then removes only one copy.
            FionaBungee.getInstance().alertsOn.add(event.getPlayer());
        }
    }

    @EventHandler
    public void onQuit(PlayerDisconnectEvent event) {
        FionaBungee.getInstance().alertsOn.remove(event.getPlayer());
    }
}
