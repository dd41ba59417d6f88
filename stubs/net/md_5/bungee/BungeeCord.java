/*
 * Stand-in for the BungeeCord proxy, which no registry serves: it loads a folder's plugin jars with
 * the real PluginManager and runs lines of input. What reaches a sender prints as "NAME <- message".
 */
package net.md_5.bungee;

import static org.mockito.Mockito.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.chat.ComponentSerializer;

import org.mockito.stubbing.Answer;

public abstract class BungeeCord extends ProxyServer {

    private final Logger logger = Logger.getLogger("BungeeCord");
    private final Map<String, ProxiedPlayer> players = new HashMap<>();
    private final Set<String> channels = new HashSet<>();
    private final CommandSender console = sender("CONSOLE", null, 0, null);
    private final ProxyConfig config = mock(ProxyConfig.class);
    private PluginManager pluginManager;
    private File pluginsFolder;

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    /**
     * Starts the proxy on a plugins folder, as the real one does, with a "ban" command that stands
     * in for a ban plugin.
     */
    public static BungeeCord start(File pluginsFolder) {
        BungeeCord proxy = mock(BungeeCord.class, withSettings().useConstructor().defaultAnswer(CALLS_REAL_METHODS));
        proxy.pluginsFolder = pluginsFolder;
        proxy.pluginManager = new PluginManager(proxy);
        ProxyServer.setInstance(proxy);
        proxy.pluginManager.registerCommand(null, new Command("ban") {
            @Override
            public void execute(CommandSender sender, String[] args) {
                System.out.println(sender.getName() + " banned " + String.join(" ", args));
            }
        });
        proxy.pluginManager.detectPlugins(pluginsFolder);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        return proxy;
    }

    public static void main(String[] args) throws IOException {
        BungeeCord proxy = start(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            proxy.run(line);
        }
    }

    /**
     * Runs one line: "join NAME SERVER PING [PERMISSION...]", "quit NAME", "chat NAME COMMAND [ARGS...]",
     * "send SERVER TAG VALUE..." (whole numbers as int, the rest as UTF), or a console command.
     */
    public void run(String line) throws IOException {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join":
                ProxiedPlayer player = (ProxiedPlayer) sender(words[1], words[2], Integer.parseInt(words[3]), Arrays.asList(words).subList(4, words.length));
                players.put(words[1], player);
                pluginManager.callEvent(new PostLoginEvent(player, null, (result, error) -> { }));
                break;
            case "quit":
                pluginManager.callEvent(new PlayerDisconnectEvent(players.remove(words[1])));
                break;
            case "chat":
                pluginManager.dispatchCommand(players.get(words[1]), String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
                break;
            case "send":
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                for (String value : Arrays.copyOfRange(words, 3, words.length)) {
                    if (value.matches("-?\\d+")) {
                        out.writeInt(Integer.parseInt(value));
                    } else {
                        out.writeUTF(value);
                    }
                }
                if (channels.contains(words[2])) {
                    pluginManager.callEvent(new PluginMessageEvent(server(words[1]), null, words[2], bytes.toByteArray()));
                }
                break;
            default:
                pluginManager.dispatchCommand(console, line);
        }
    }

    /**
     * A player on a backend server with those permissions, or the console, with all, when server is null.
     */
    private static CommandSender sender(String name, String server, int ping, List<String> permissions) {
        Server connection = server == null ? null : server(server);
        Answer<Object> answer = invocation -> {
            switch (invocation.getMethod().getName()) {
                case "getName":
                    return name;
                case "getPing":
                    return ping;
                case "getServer":
                    return connection;
                case "hasPermission":
                    return permissions == null || permissions.contains(invocation.getArgument(0));
                case "sendMessage":
                    Object message = invocation.getArgument(0);
                    // Prints the message to standard output instead of delivering it, with
                    // components shown as their JSON; a real player's sendMessage sends it to the
                    // client.
                    System.out.println(name + " <- " + (message instanceof BaseComponent ? ComponentSerializer.toString((BaseComponent) message) : message));
                    return null;
                default:
                    return RETURNS_DEFAULTS.answer(invocation);
            }
        };
        Class<? extends CommandSender> type = server == null ? CommandSender.class : ProxiedPlayer.class;
        return mock(type, answer);
    }

    private static Server server(String name) {
        ServerInfo info = mock(ServerInfo.class);
        when(info.getName()).thenReturn(name);
        Server server = mock(Server.class);
        when(server.getInfo()).thenReturn(info);
        return server;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public void registerChannel(String channel) {
        channels.add(channel);
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name);
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public void broadcast(String message) {
        players.values().forEach(player -> player.sendMessage(message));
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Gives back the key itself, while the real proxy looks the key up in its message bundle
        // and formats it with args.
        return name;
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }
}
