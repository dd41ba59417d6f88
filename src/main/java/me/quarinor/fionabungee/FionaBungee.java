/*
 * Runs as the proxy plugin entry point, wiring the anticheat alert relay together when enabled.
 * The order in onEnable matters: the static instance is published and the Config built before
 * ConfigHandler, whose constructor reads both. Two plugin-message channels, three listeners and
 * the alerts toggle command are then registered. The listeners and the command reach the shared
 * alertsOn list through the static instance.
 */
package me.quarinor.fionabungee;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.quarinor.fionabungee.commands.AlertsCommand;
import me.quarinor.fionabungee.configuration.Config;
import me.quarinor.fionabungee.configuration.ConfigHandler;
import me.quarinor.fionabungee.event.AlertEvent;
import me.quarinor.fionabungee.event.JoinEvent;
import me.quarinor.fionabungee.event.PunishEvent;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;

public class FionaBungee extends Plugin {

    /**
     * Null until onEnable runs, so getInstance() returns null to anything that calls it earlier.
     */
    public static FionaBungee instance;

    private Config config;
    private ConfigHandler configHandler;

    /**
     * Staff who receive alerts. A plain list, so one player may appear more than once. Copy-on-write,
     * as logins, commands and alerts change and read it on different network threads.
     */
    public List<ProxiedPlayer> alertsOn = new CopyOnWriteArrayList<>();

    @Override
    public void onEnable() {
        // Must come first, since the ConfigHandler constructor calls getInstance().getConfig().
        instance = this;

        config = new Config();
        // Must follow the Config creation, because its constructor copies config values into
        // static fields.
        configHandler = new ConfigHandler();

        // AlertEvent handles only messages tagged FionaAlerts.
        getProxy().registerChannel("FionaAlerts");
        getProxy().registerChannel("FionaBans");

        getProxy().getPluginManager().registerListener(this, new AlertEvent());
        getProxy().getPluginManager().registerListener(this, new PunishEvent());
        getProxy().getPluginManager().registerListener(this, new JoinEvent());

        // The "fiona.staff" permission matches the one JoinEvent checks when it turns alerts on at
        // login.
        BungeeCord.getInstance().getPluginManager().registerCommand(this, new AlertsCommand("alerts", "fiona.staff", "fAlerts", "toggleAlerts"));
    }

    public static FionaBungee getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public ConfigHandler getConfigHandler() {
        return configHandler;
    }
}
