/*
 * Handles the /be command and its tab completion. onCommand first sends reload, set, model and
 * weapon to their own handlers. For block, item, mob and clear it then resolves a target player
 * and a duration from the remaining words and hands the work to TransformManager. Argument
 * positions shift: a non-integer third word (the second for clear) is read as a target name, which
 * needs be.admin, and the duration then moves one slot right. Every path returns true, so the
 * command never falls back to the plugin.yml usage line.
 */
package com.zensavo;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public final class BeCommand implements CommandExecutor, TabCompleter {
    private final ZensaVoPlugin plugin;
    private final TransformManager transformManager;
    private final BeItemManager itemManager;
    private final ModelManager modelManager;

    public BeCommand(ZensaVoPlugin plugin, TransformManager transformManager, BeItemManager itemManager, ModelManager modelManager) {
        this.plugin = plugin;
        this.transformManager = transformManager;
        this.itemManager = itemManager;
        this.modelManager = modelManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no subcommand only the usage message is sent.
        if (args.length == 0) {
            sender.sendMessage(plugin.msg("usage"));
            return true;
        }

        // These four subcommands are routed before the console and enabled checks, so all four run
        // while transforms are disabled and each does its own permission check; reload and set
        // also work from the console.
        if (args[0].equalsIgnoreCase("reload")) {
            return handleReload(sender);
        }
        if (args[0].equalsIgnoreCase("set")) {
            return handleSet(sender, args);
        }
        if (args[0].equalsIgnoreCase("model")) {
            return handleModel(sender, args);
        }
        if (args[0].equalsIgnoreCase("weapon")) {
            return handleWeapon(sender, args);
        }

        // The console may run block, item, mob or clear only with a target name, e.g. "clear
        // Steve" or "mob ZOMBIE Steve"; "mob ZOMBIE 30" names no target and is refused.
        if (!(sender instanceof Player) && !hasExplicitTarget(args)) {
            sender.sendMessage(plugin.msg("players-only"));
            return true;
        }

        // Clear skips the disabled check, so a transform can still be removed while the feature is
        // off.
        if (!transformManager.isEnabled() && !args[0].equalsIgnoreCase("clear")) {
            sender.sendMessage(plugin.msg("disabled"));
            return true;
        }

        // When resolveTarget returns null it has already told the sender why, so nothing more is
        // sent here.
        Player target = resolveTarget(sender, args);
        if (target == null) {
            return true;
        }

        // The duration is computed before the switch but only block, item and mob use it; for
        // clear, parseDuration just returns the config fallback.
        int duration = parseDuration(args);
        switch (args[0].toLowerCase()) {
            case "block" -> handleBlock(sender, target, args, duration);
            case "item" -> handleItem(sender, target, args, duration);
            case "mob" -> handleMob(sender, target, args, duration);
            case "clear" -> {
                transformManager.clearTransform(target.getUniqueId());
                target.sendMessage(plugin.msg("clear"));
                sender.sendMessage(plugin.msg("admin-clear", "player", target.getName()));
            }
            default -> sender.sendMessage(plugin.msg("usage"));
        }
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("be.admin")) {
            sender.sendMessage(plugin.msg("no-permission"));
            return true;
        }
        // msg and getConfig read the config on each call, so after this reload every later message
        // uses the new values.
        plugin.reloadConfig();
        sender.sendMessage(plugin.msg("reloaded"));
        return true;
    }

    private boolean handleSet(CommandSender sender, String[] args) {
        if (!sender.hasPermission("be.admin")) {
            sender.sendMessage(plugin.msg("no-permission"));
            return true;
        }
        // Needs the type, the option and the value after "set"; any extra words are ignored.
        if (args.length < 4) {
            sender.sendMessage("§e/be set <block|item|mob> <up-down|right-left|can-be-thought|can-be-see> <true|false>");
            return true;
        }
        String type = args[1].toLowerCase();
        if (!List.of("block", "item", "mob").contains(type)) {
            sender.sendMessage("§cLoại không hợp lệ: " + args[1]);
            return true;
        }
        // Aliases are mapped to the hyphenated key first, e.g. "can_be_through" becomes
        // "can-be-thought". Any other input is only lowercased and must then appear in the allowed
        // list.
        String option = normalizeOption(args[2]);
        if (!List.of("up-down", "right-left", "can-be-thought", "can-be-see").contains(option)) {
            sender.sendMessage("§cOption không hợp lệ: " + args[2]);
            return true;
        }
        if (!args[3].equalsIgnoreCase("true") && !args[3].equalsIgnoreCase("false")) {
            sender.sendMessage("§cGiá trị phải là true hoặc false.");
            return true;
        }
        boolean value = Boolean.parseBoolean(args[3]);
        // Writes transform.types.<type>.<option>, e.g. transform.types.mob.up-down = true, and
        // saves the file at once so the value survives a reload.
        plugin.getConfig().set("transform.types." + type + "." + option, value);
        plugin.saveConfig();
        sender.sendMessage("§aĐã đặt " + type + "." + option + " = " + value);
        return true;
    }

    private boolean handleModel(CommandSender sender, String[] args) {
        if (!sender.hasPermission("be.admin")) {
            sender.sendMessage(plugin.msg("no-permission"));
            return true;
        }
        // Clearing models is checked before the player check, so the console can clear models but
        // cannot receive an egg.
        if (args.length >= 2 && args[1].equalsIgnoreCase("clear")) {
            modelManager.clearModels();
            sender.sendMessage("§aĐã xóa tất cả model ảo.");
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.msg("players-only"));
            return true;
        }
        if (args.length < 3) {
            sender.sendMessage("§e/be model <item|mob> <material|entityType>");
            return true;
        }

        BeItemManager.ModelKind kind;
        try {
            // The kind is matched on the upper-cased argument, so "item" and "MOB" both resolve;
            // any other word throws and is reported.
            kind = BeItemManager.ModelKind.valueOf(args[1].toUpperCase());
        } catch (IllegalArgumentException ex) {
            sender.sendMessage("§cModel type không hợp lệ: " + args[1]);
            return true;
        }

        // The value is only validated here; the egg stores the upper-cased raw text, not the
        // resolved enum name.
        if (kind == BeItemManager.ModelKind.ITEM) {
            Material material = Material.matchMaterial(args[2]);
            if (material == null || !material.isItem()) {
                sender.sendMessage(plugin.msg("invalid-item"));
                return true;
            }
        } else {
            EntityType entityType = parseEntityType(args[2]);
            if (!transformManager.isAllowedMob(entityType)) {
                sender.sendMessage(plugin.msg("invalid-mob"));
                return true;
            }
        }

        player.getInventory().addItem(itemManager.createModelEgg(kind, args[2].toUpperCase()));
        player.sendMessage("§aĐã nhận model egg: §e" + kind.name().toLowerCase() + ":" + args[2].toUpperCase());
        return true;
    }

    private boolean handleWeapon(CommandSender sender, String[] args) {
        if (!sender.hasPermission("be.admin")) {
            sender.sendMessage(plugin.msg("no-permission"));
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.msg("players-only"));
            return true;
        }
        // Only bow or sword are accepted, in any case; createWeapon normalises the name again.
        if (args.length < 2 || !List.of("bow", "sword").contains(args[1].toLowerCase())) {
            sender.sendMessage("§e/be weapon <bow|sword>");
            return true;
        }
        player.getInventory().addItem(itemManager.createWeapon(args[1]));
        player.sendMessage("§aĐã nhận Be " + args[1].toLowerCase() + ".");
        return true;
    }

    private void handleBlock(CommandSender sender, Player target, String[] args, int duration) {
        // The material is optional: with no second word null is passed on to transformToBlock, but
        // a second word given must name a block material.
        Material material = args.length >= 2 ? Material.matchMaterial(args[1]) : null;
        if (args.length >= 2 && (material == null || !material.isBlock())) {
            sender.sendMessage(plugin.msg("invalid-block"));
            return;
        }
        // A false result is reported by sendTransformFailure as either a cooldown or a generic
        // failure.
        if (!transformManager.transformToBlock(target, material, duration)) {
            sendTransformFailure(sender, target);
            return;
        }
        target.sendMessage(plugin.msg("block"));
        sender.sendMessage(plugin.msg("admin-block", "player", target.getName()));
    }

    private void handleItem(CommandSender sender, Player target, String[] args, int duration) {
        Material material = args.length >= 2 ? Material.matchMaterial(args[1]) : null;
        // Same flow as handleBlock, except the material must be usable as an item.
        if (args.length >= 2 && (material == null || !material.isItem())) {
            sender.sendMessage(plugin.msg("invalid-item"));
            return;
        }
        if (!transformManager.transformToItem(target, material, duration)) {
            sendTransformFailure(sender, target);
            return;
        }
        target.sendMessage(plugin.msg("item"));
        sender.sendMessage(plugin.msg("admin-item", "player", target.getName()));
    }

    private void handleMob(CommandSender sender, Player target, String[] args, int duration) {
        // An unknown entity name becomes null before isAllowedMob checks it.
        EntityType entityType = args.length >= 2 ? parseEntityType(args[1]) : null;
        if (args.length >= 2 && !transformManager.isAllowedMob(entityType)) {
            sender.sendMessage(plugin.msg("invalid-mob"));
            return;
        }
        if (!transformManager.transformToMob(target, entityType, duration)) {
            sendTransformFailure(sender, target);
            return;
        }
        target.sendMessage(plugin.msg("mob"));
        sender.sendMessage(plugin.msg("admin-mob", "player", target.getName()));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // For the first word, admins also see the admin-only subcommands.
        if (args.length == 1) {
            return sender.hasPermission("be.admin")
                    ? List.of("block", "item", "mob", "clear", "reload", "set", "model", "weapon")
                    : List.of("block", "item", "mob", "clear");
        }

        if (args[0].equalsIgnoreCase("set")) return tabSet(args);
        if (args[0].equalsIgnoreCase("model")) return tabModel(args);
        if (args[0].equalsIgnoreCase("weapon") && args.length == 2) return List.of("bow", "sword");

        // Suggests upper-cased material names starting with the typed text, filtered to blocks or
        // items by the subcommand and capped at 80 entries.
        if (args.length == 2 && (args[0].equalsIgnoreCase("block") || args[0].equalsIgnoreCase("item"))) {
            String partial = args[1].toUpperCase();
            return Arrays.stream(Material.values())
                    .filter(material -> args[0].equalsIgnoreCase("block") ? material.isBlock() : material.isItem())
                    .map(Enum::name)
                    .filter(name -> name.startsWith(partial))
                    .limit(80)
                    .toList();
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("mob")) {
            String partial = args[1].toUpperCase();
            return Arrays.stream(EntityType.values())
                    .filter(transformManager::isAllowedMob)
                    .map(Enum::name)
                    .filter(name -> name.startsWith(partial))
                    .limit(80)
                    .toList();
        }

        // Player names are offered at the target slot, the third word normally and the second for
        // clear, and only to be.admin holders, matching the permission that resolveTarget demands.
        if ((args.length == 3 && !args[0].equalsIgnoreCase("clear")) || (args.length == 2 && args[0].equalsIgnoreCase("clear"))) {
            if (!sender.hasPermission("be.admin")) return List.of();
            String partial = args[args.length - 1].toLowerCase();
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(partial))
                    .toList();
        }
        return List.of();
    }

    private List<String> tabSet(String[] args) {
        if (args.length == 2) return List.of("block", "item", "mob");
        if (args.length == 3) return List.of("up-down", "right-left", "can-be-thought", "can-be-see");
        if (args.length == 4) return List.of("true", "false");
        return List.of();
    }

    private List<String> tabModel(String[] args) {
        if (args.length == 2) return List.of("item", "mob", "clear");
        if (args.length == 3 && args[1].equalsIgnoreCase("item")) {
            String partial = args[2].toUpperCase();
            return Arrays.stream(Material.values())
                    .filter(Material::isItem)
                    .map(Enum::name)
                    .filter(name -> name.startsWith(partial))
                    .limit(80)
                    .toList();
        }
        if (args.length == 3 && args[1].equalsIgnoreCase("mob")) {
            String partial = args[2].toUpperCase();
            return Arrays.stream(EntityType.values())
                    .filter(transformManager::isAllowedMob)
                    .map(Enum::name)
                    .filter(name -> name.startsWith(partial))
                    .limit(80)
                    .toList();
        }
        return List.of();
    }

    /**
     * Uses the same slot rule as resolveTarget, so the console check and the target lookup agree:
     * "clear X" has a target, and otherwise the third word must be present and not an integer.
     */
    private boolean hasExplicitTarget(String[] args) {
        if (args.length == 0) return false;
        if (args[0].equalsIgnoreCase("clear")) return args.length >= 2;
        return args.length >= 3 && !isInteger(args[2]);
    }

    private Player resolveTarget(CommandSender sender, String[] args) {
        // The target slot is index 1 for clear and 2 otherwise; an integer in that slot is read as
        // a duration, never as a name.
        int targetIndex = args[0].equalsIgnoreCase("clear") ? 1 : 2;
        if (args.length > targetIndex && !isInteger(args[targetIndex])) {
            // Naming any player, the sender included, needs be.admin.
            if (!sender.hasPermission("be.admin")) {
                sender.sendMessage(plugin.msg("no-permission"));
                return null;
            }
            // The lookup needs the exact name of an online player; on a miss the sender is told
            // and null is returned.
            Player target = Bukkit.getPlayerExact(args[targetIndex]);
            if (target == null) {
                sender.sendMessage(plugin.msg("player-not-found", "player", args[targetIndex]));
            }
            return target;
        }
        // Without a named target, the sender is the target.
        return sender instanceof Player player ? player : null;
    }

    private int parseDuration(String[] args) {
        // The configured default is clamped to at least 0 and is returned whenever no usable
        // number is found.
        int fallback = Math.max(0, plugin.getConfig().getInt("transform.default-duration", 0));
        if (args.length == 0 || args[0].equalsIgnoreCase("clear")) return fallback;
        // The duration follows the target when one is named: "block STONE Steve 30" reads index 3
        // and "block STONE 30" reads index 2. "block STONE Steve" also reads index 2, fails to
        // parse and uses the fallback.
        int durationIndex = args.length >= 4 && !isInteger(args[2]) ? 3 : 2;
        if (args.length <= durationIndex) return fallback;
        try {
            // Negative numbers are raised to 0.
            return Math.max(0, Integer.parseInt(args[durationIndex]));
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /**
     * Returns null instead of throwing for unknown names, so callers either check for null or pass
     * it on.
     */
    private EntityType parseEntityType(String raw) {
        try {
            return EntityType.valueOf(raw.toUpperCase());
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    private String normalizeOption(String raw) {
        return switch (raw.toLowerCase()) {
            case "up_down", "updown" -> "up-down";
            case "right_left", "rightleft" -> "right-left";
            case "can_be_thought", "can_be_through", "can-be-through" -> "can-be-thought";
            case "can_be_see", "can-be-see" -> "can-be-see";
            default -> raw.toLowerCase();
        };
    }

    private boolean isInteger(String raw) {
        // Null and blank strings are not integers. A sign is accepted, so "-5" counts here and
        // parseDuration later clamps it to 0.
        if (raw == null || raw.isBlank()) return false;
        try {
            Integer.parseInt(raw);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private void sendTransformFailure(CommandSender sender, Player target) {
        // Shows the remaining cooldown seconds when the target is cooling down, otherwise a plain
        // failure message.
        if (transformManager.isOnCooldown(target.getUniqueId())) {
            sender.sendMessage(plugin.msg("cooldown", "seconds", String.valueOf(transformManager.getCooldownRemainingSeconds(target.getUniqueId()))));
        } else {
            sender.sendMessage(plugin.msg("failed"));
        }
    }
}
