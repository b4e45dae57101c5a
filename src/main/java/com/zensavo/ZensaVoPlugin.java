/*
 * Entry point of the plugin: onEnable writes the default config, builds the item, model and
 * transform managers in dependency order and wires the /be command and the listener to them.
 * onDisable shuts down the transform manager and removes every placed model.
 */
package com.zensavo;

import org.bukkit.plugin.java.JavaPlugin;

public final class ZensaVoPlugin extends JavaPlugin {
    private TransformManager transformManager;
    private BeItemManager itemManager;
    private ModelManager modelManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        itemManager = new BeItemManager(this);
        modelManager = new ModelManager(itemManager);
        transformManager = new TransformManager(this);

        BeCommand beCommand = new BeCommand(this, transformManager, itemManager, modelManager);
        // getCommand returns null when plugin.yml does not declare "be", and the command is then
        // left unregistered.
        if (getCommand("be") != null) {
            getCommand("be").setExecutor(beCommand);
            getCommand("be").setTabCompleter(beCommand);
        }

        getServer().getPluginManager().registerEvents(new TransformListener(transformManager, itemManager, modelManager), this);
        getLogger().info("be-everything enabled.");
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that failed before the managers were created.
        if (transformManager != null) {
            transformManager.shutdown();
        }
        if (modelManager != null) {
            modelManager.clearModels();
        }
    }

    public String msg(String key) {
        String prefix = getConfig().getString("messages.prefix", "&8[&dbe-everything&8]&r ");
        // A missing key falls back to the key text itself; "&" colour codes become "§" after the
        // prefix is joined on.
        String body = getConfig().getString("messages." + key, key);
        return (prefix + body).replace("&", "§");
    }

    public String msg(String key, String placeholder, String value) {
        // Replaces "{placeholder}", e.g. "{player}" with a name; a null value becomes an empty
        // string.
        return msg(key).replace("{" + placeholder + "}", value == null ? "" : value);
    }
}
