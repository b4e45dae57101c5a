// Stand-in for the Minecraft server: loads the plugin as its plugin.yml says, then takes one
// player's or the console's action a line from standard input and prints what happens.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
    private static final String HELP = "? join NAME [op] | quit NAME | [NAME] /CMD ARGS | tab NAME /CMD ARGS | move NAME X Y Z [YAW PITCH]"
            + " | swing NAME | use NAME X Y Z | hit NAME TARGET | shoot NAME TARGET | spawn TYPE X Y Z | target ENTITY NAME"
            + " | gamemode NAME MODE | wait TICKS | list | stop";
    // A hit's damage before the plugin has its say.
    private static final double HIT_DAMAGE = 1.0;

    private final PrintStream out;
    private final Server server;
    private final World world;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final JavaPlugin plugin;
    private boolean stopped;
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            server.deliver(getName(), message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** Loads the plugin that plugin.yml names, with its data folder under folder/plugins, and enables it. */
    @SuppressWarnings("unchecked")
    public StandInServer(Path folder, PrintStream out) throws IOException, ReflectiveOperationException {
        this.out = out;
        server = new Server(out);
        world = server.getWorld();
        Bukkit.setServer(server);
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(command -> commands.put(command, new PluginCommand(command)));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(server, name, folder.resolve("plugins").resolve(name), commands);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer standIn = new StandInServer(Path.of(args.length > 0 ? args[0] : "server"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && standIn.run(line); line = in.readLine()) {
            // Each line is one action.
        }
        standIn.stop();
    }

    /** Runs one action line; false once the server has stopped. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "quit" -> {
                    Player player = player(words[1]);
                    call(new PlayerQuitEvent(player));
                    player.remove();
                }
                case "tab" -> tab(player(words[1]), line.trim().substring(line.trim().indexOf('/')));
                case "move" -> move(player(words[1]), words);
                case "swing" -> call(new PlayerAnimationEvent(player(words[1])));
                case "use" -> {
                    Player player = player(words[1]);
                    Block block = new Block(world, Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                    // The hand is always the main hand and the face always UP, whatever block is
                    // used; a real server passes the face the client clicked.
                    call(new PlayerInteractEvent(player, EquipmentSlot.HAND, player.getInventory().getItemInMainHand(), block, BlockFace.UP));
                }
                case "hit" -> hit(player(words[1]), entity(words[2]));
                case "shoot" -> shoot(player(words[1]), entity(words[2]));
                case "spawn" -> out.println("spawned " + world.spawnEntity(location(words, 2), EntityType.valueOf(words[1].toUpperCase())));
                case "target" -> target(entity(words[1]), player(words[2]));
                // No PlayerGameModeChangeEvent is called, which a real server calls first and lets
                // handlers cancel.
                case "gamemode" -> player(words[1]).setGameMode(GameMode.valueOf(words[2].toUpperCase()));
                case "wait" -> advance(Integer.parseInt(words[1]));
                case "list" -> list();
                case "stop" -> stop();
                default -> {
                    if (words[0].startsWith("/")) {
                        command(console, line.trim());
                    } else if (words.length > 1 && words[1].startsWith("/")) {
                        command(player(words[0]), line.trim().substring(words[0].length()).trim());
                    } else {
                        out.println(HELP);
                    }
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException | NoSuchElementException ex) {
            out.println(HELP);
        }
        return !stopped;
    }

    /** Disables the plugin, as a real server does at shutdown; a second call does nothing. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            plugin.onDisable();
        }
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    private void join(String name, boolean op) {
        // A second join under an online name is refused here; a real server disconnects the older
        // session and lets the new one in.
        if (Bukkit.getPlayerExact(name) != null) {
            throw new IllegalArgumentException(name + " is online already");
        }
        Player player = new Player(name, op);
        // Every join starts at 0, 64, 0 with yaw and pitch 0; a real server uses the player's last
        // position or the world spawn.
        player.teleport(new Location(world, 0, 64, 0, 0.0f, 0.0f));
        world.add(player);
        call(new PlayerJoinEvent(player));
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.substring(1).split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void tab(Player player, String text) {
        // The last word may be empty: "/be block " completes the second argument.
        String[] words = text.substring(1).split(" ", -1);
        String[] args = words.length == 1 ? new String[] {""} : Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = commands.get(words[0].toLowerCase());
        out.println("[tab " + player.getName() + "] " + (command == null ? "" : String.join(" ", command.tabComplete(player, words[0], args))));
    }

    private void move(Player player, String[] words) {
        Location location = location(words, 2);
        Location from = player.getLocation();
        location.setYaw(words.length > 5 ? Float.parseFloat(words[5]) : from.getYaw());
        location.setPitch(words.length > 6 ? Float.parseFloat(words[6]) : from.getPitch());
        // The player moves before the event, which holds no from or to location, so no handler can
        // see or cancel the move; Bukkit's PlayerMoveEvent has getFrom, getTo and setCancelled.
        player.teleport(location);
        call(new PlayerMoveEvent(player));
    }

    private void hit(Entity damager, Entity target) {
        if (target instanceof LivingEntity living) {
            living.damage(HIT_DAMAGE, damager);
        } else {
            call(new EntityDamageByEntityEvent(damager, target, HIT_DAMAGE));
        }
    }

    private void shoot(Player player, Entity target) {
        Arrow arrow = new Arrow(player);
        arrow.teleport(player.getLocation());
        world.add(arrow);
        EntityShootBowEvent event = new EntityShootBowEvent(player, player.getInventory().getItemInMainHand(), arrow);
        call(event);
        if (!event.isCancelled()) {
            // The arrow strikes at once with a hit's fixed damage; a real arrow flies, and its
            // damage depends on its speed.
            hit(arrow, target);
        }
        arrow.remove();
    }

    private void target(Entity entity, Player player) {
        if (!(entity instanceof Mob mob)) {
            throw new IllegalArgumentException("not a mob: " + entity);
        }
        EntityTargetLivingEntityEvent event = new EntityTargetLivingEntityEvent(mob, player);
        call(event);
        if (!event.isCancelled()) {
            mob.setTarget(event.getTarget());
        }
    }

    private void advance(int ticks) {
        for (int i = 0; i < ticks; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return;
            }
            server.getScheduler().tick();
        }
    }

    private void list() {
        for (Player player : world.getPlayers()) {
            out.println("player " + player + " hidden from "
                    + world.getPlayers().stream().filter(viewer -> !viewer.canSee(player)).map(Player::getName).toList());
        }
        world.getEntities().stream().filter(entity -> !(entity instanceof Player)).forEach(entity -> out.println("entity " + entity));
    }

    private Location location(String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]), 0.0f, 0.0f);
    }

    private Player player(String name) {
        Player player = Bukkit.getPlayerExact(name);
        if (player == null) {
            throw new NoSuchElementException("no player " + name);
        }
        return player;
    }

    /** A player's name, or an entity's number as list shows it. */
    private Entity entity(String word) {
        if (!word.chars().allMatch(Character::isDigit)) {
            return player(word);
        }
        return world.getEntities().stream().filter(entity -> entity.getEntityId() == Integer.parseInt(word)).findFirst().orElseThrow();
    }
}
