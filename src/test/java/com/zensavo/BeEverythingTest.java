/*
 * Runs the plugin end to end through StandInServer: each test feeds it console, player and world
 * lines, then checks what was printed. Delivered messages and the answers to list lines all go
 * into one byte buffer, which run clears before each batch and returns as text. Before each test a
 * fresh temporary folder holds the plugin's files, Alice joins as an op and Bob joins without op,
 * so permission checks split between them. Player and entity state is read back by keeping only
 * the list lines that start with player or entity.
 */
package com.zensavo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each job through the plugin as the stand-in server loads it, one console line at a time. */
final class BeEverythingTest {
    /**
     * Plugin replies start this way, though the set, model and weapon replies are matched without
     * it, which passes either way because assertSays only tests containment.
     */
    private static final String PREFIX = "§8[§dbe-everything§8]§r ";

    @TempDir
    Path folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        run("join Alice op", "join Bob");
    }

    /**
     * Each call empties the buffer first, and the helpers below call run("list"), so they throw
     * away earlier output; keep a batch's text in a variable before using them.
     */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private Path config() {
        return folder.resolve("plugins/be-everything/config.yml");
    }

    /**
     * The space after the name stops a name from matching a longer one that begins with it; a
     * missing player gives an empty line, which makes assertHas fail.
     */
    private String player(String name) {
        return run("list").lines().filter(line -> line.startsWith("player " + name + " ")).findFirst().orElse("");
    }

    private List<String> entities() {
        return run("list").lines().filter(line -> line.startsWith("entity ")).toList();
    }

    /**
     * Entity lines read '#id TYPE at x y z ...', so ' PIG at ' picks only that type; when there
     * are two of a type, only the first one listed is checked.
     */
    private String entity(String type) {
        return entities().stream().filter(line -> line.contains(" " + type + " at ")).findFirst().orElse("");
    }

    /**
     * Server.deliver prints '[recipient] message', so the bracketed name ties the text to whoever
     * received it; any part of the message is enough to match.
     */
    private static void assertSays(String output, String recipient, String text) {
        assertTrue(output.contains("[" + recipient + "] " + text), output);
    }

    private static void assertHas(String line, String... parts) {
        for (String part : parts) {
            assertTrue(line.contains(part), line);
        }
    }

    @Test
    void enableWritesTheConfigAndStopRemovesDisplaysAndModels() {
        assertTrue(Files.isRegularFile(config()));
        run("Alice /be model item DIAMOND", "use Alice 4 63 4", "Alice /be block STONE");
        // The item model and Alice's block display are the two entities; stopping must remove both
        // and make Alice visible again.
        assertEquals(2, entities().size());
        run("stop");
        assertEquals(List.of(), entities());
        assertHas(player("Alice"), "invisible false");
    }

    @Test
    void bareOrUnknownSubcommandAnswersTheUsage() {
        String out = run("/be", "Bob /be fly");
        assertSays(out, "CONSOLE", PREFIX + "§eCách dùng: /be block");
        assertSays(out, "Bob", PREFIX + "§eCách dùng: /be block");
    }

    @Test
    void reloadTakesTheEditedConfigForOpsOnly() throws IOException {
        // Bob transforms before the config changes, so the clear at the end has something to undo.
        run("Bob /be block");
        // String.replace edits every occurrence of that text in the file, not only the first.
        Files.writeString(config(), Files.readString(config()).replace("enabled: true", "enabled: false"));
        assertSays(run("Bob /be reload"), "Bob", PREFIX + "§cBạn không có quyền dùng lệnh này.");
        assertSays(run("Alice /be block"), "Alice", PREFIX + "§aBạn đã biến thành block.");
        assertSays(run("Alice /be reload"), "Alice", PREFIX + "§aĐã tải lại config.");
        assertSays(run("Alice /be item"), "Alice", PREFIX + "§cBiến hình đang bị tắt.");
        // clear still runs while transforms are off.
        assertSays(run("Bob /be clear"), "Bob", PREFIX + "§aBạn đã trở lại bình thường.");
    }

    @Test
    void setSavesTheOptionAndRefusesBadInput() throws IOException {
        // can_be_see with an underscore is accepted and saved as can-be-see; set mob with no
        // option or value gets its usage line.
        String out = run("/be set item can_be_see true", "/be set fish up-down true", "/be set mob fly true",
                "/be set mob up-down maybe", "/be set mob", "Bob /be set mob up-down false");
        assertSays(out, "CONSOLE", "§aĐã đặt item.can-be-see = true");
        assertSays(out, "CONSOLE", "§cLoại không hợp lệ: fish");
        assertSays(out, "CONSOLE", "§cOption không hợp lệ: fly");
        assertSays(out, "CONSOLE", "§cGiá trị phải là true hoặc false.");
        assertSays(out, "CONSOLE", "§e/be set <block|item|mob>");
        assertSays(out, "Bob", PREFIX + "§cBạn không có quyền dùng lệnh này.");
        // Reading the file into a new object shows the values reached disk; the false default
        // makes a missing key fail.
        FileConfiguration saved = new FileConfiguration();
        saved.load(config());
        assertTrue(saved.getBoolean("transform.types.item.can-be-see", false));
        assertTrue(saved.getBoolean("transform.types.mob.up-down", false));
    }

    @Test
    void modelEggsPlaceItemAndMobModels() {
        String out = run("join Cara op", "Alice /be model item DIAMOND", "Cara /be model mob pig", "use Alice 4 63 4", "use Cara -2 70 1",
                "Alice /be model item WATER", "Alice /be model mob ARROW", "Alice /be model fish PIG", "Alice /be model item");
        assertSays(out, "Alice", "§aĐã nhận model egg: §eitem:DIAMOND");
        assertSays(out, "Alice", "§aĐã đặt model ảo.");
        assertSays(out, "Alice", PREFIX + "§cItem không hợp lệ.");
        assertSays(out, "Alice", PREFIX + "§cMob không hợp lệ.");
        assertSays(out, "Alice", "§cModel type không hợp lệ: fish");
        assertSays(out, "Alice", "§e/be model <item|mob> <material|entityType>");
        // An egg used on block 4 63 4 places the model one block up and centred: 4 + 0.5, 63 + 1,
        // 4 + 0.5 gives 4.5 64.0 4.5, and in the same way -2 70 1 gives -1.5 71.0 1.5.
        assertHas(entity("ITEM_DISPLAY"), "at 4.5 64.0 4.5", "shows DIAMOND", "be-everything:placed_model");
        assertHas(entity("PIG"), "at -1.5 71.0 1.5", "ai false", "invulnerable true", "be-everything:placed_model");
        assertEquals(2, entities().size());
    }

    @Test
    void modelsGoOnClearOrACreativeOpsHit() {
        // Two eggs make two pigs. World numbers entities from 1 in the order they are added, so
        // after Alice and Bob the first pig is 3; neither Bob's hit nor Alice's survival hit
        // removes it.
        run("Alice /be model mob PIG", "use Alice 0 63 0", "use Alice 5 63 5", "hit Bob 3", "hit Alice 3");
        assertEquals(2, entities().size());
        assertHas(entity("PIG"), "health 20.0");
        // Only once Alice is in creative does her hit remove a model.
        run("gamemode Alice creative", "hit Alice 3");
        assertEquals(1, entities().size());
        assertSays(run("/be model clear"), "CONSOLE", "§aĐã xóa tất cả model ảo.");
        assertEquals(List.of(), entities());
    }

    @Test
    void weaponGivesTheBowAndSword() {
        String out = run("Alice /be weapon bow", "Alice /be weapon sword", "Alice /be weapon axe");
        assertSays(out, "Alice", "§aĐã nhận Be bow.");
        assertSays(out, "Alice", "§aĐã nhận Be sword.");
        assertSays(out, "Alice", "§e/be weapon <bow|sword>");
        assertHas(player("Alice"), "holds BOW{'§dBe Bow'", "be-everything:weapon");
    }

    @Test
    void blockTransformHidesThePlayerBehindADisplay() {
        String out = run("Bob /be block DIAMOND_BLOCK");
        assertSays(out, "Bob", PREFIX + "§aBạn đã biến thành block.");
        assertSays(out, "Bob", PREFIX + "§aĐã biến Bob thành block.");
        // A block transform keeps the player collidable, unlike the mob transform below, and hides
        // Bob from the other online player.
        assertHas(player("Bob"), "invisible true", "collidable true", "hidden from [Alice]");
        assertHas(entity("BLOCK_DISPLAY"), "at -0.5 64.0 -0.5 yaw 0.0 pitch 0.0 shows DIAMOND_BLOCK billboard FIXED");
    }

    @Test
    void itemAndMobTransformsSpawnTheirDisplays() {
        // Alice takes the sword before turning into a mob, so the pig carries it, and her swing is
        // copied to the pig.
        run("Bob /be item DIAMOND", "Alice /be weapon sword", "Alice /be mob PIG", "swing Alice");
        assertHas(entity("ITEM_DISPLAY"), "at 0.0 64.05 0.0", "shows DIAMOND");
        assertHas(entity("PIG"), "at 0.0 64.0 0.0", "ai false", "swings 1", "holds IRON_SWORD", "drop-chances [0.0, 0.0, 0.0, 0.0, 0.0, 0.0]");
        assertHas(player("Alice"), "invisible true", "collidable false", "hidden from [Bob]");
    }

    @Test
    void transformsWithoutANameTakeTheConfiguredDefaults() {
        run("Bob /be block", "Alice /be item", "Alice /be mob");
        assertHas(entity("BLOCK_DISPLAY"), "shows OAK_PLANKS");
        assertHas(entity("ZOMBIE"), "ai false");
        // Alice's item was replaced by the mob, with no cooldown between.
        assertEquals(2, entities().size());
    }

    @Test
    void transformRefusesBadNamesAndTargets() {
        // In Material and EntityType, PAPER is not a block, WATER is not an item and PLAYER is not
        // spawnable; after the refusals only Bob's block display remains.
        String out = run("Alice /be block PAPER", "Alice /be item WATER", "Alice /be mob PLAYER", "Bob /be block STONE Alice",
                "Alice /be block STONE Zed", "/be block STONE", "Alice /be block STONE Bob");
        assertSays(out, "Alice", PREFIX + "§cBlock không hợp lệ.");
        assertSays(out, "Alice", PREFIX + "§cItem không hợp lệ.");
        assertSays(out, "Alice", PREFIX + "§cMob không hợp lệ.");
        assertSays(out, "Bob", PREFIX + "§cBạn không có quyền dùng lệnh này.");
        assertSays(out, "Alice", PREFIX + "§cKhông tìm thấy người chơi Zed.");
        assertSays(out, "CONSOLE", PREFIX + "§cLệnh này chỉ dành cho người chơi");
        assertSays(out, "Alice", PREFIX + "§aĐã biến Bob thành block.");
        assertSays(out, "Bob", PREFIX + "§aBạn đã biến thành block.");
        assertEquals(1, entities().size());
        assertHas(player("Alice"), "invisible false");
    }

    @Test
    void clearBringsThePlayerBackAndStartsTheCooldown() {
        run("Bob /be block");
        // Clearing Bob starts the 5-second wait, so his immediate item transform is refused.
        String out = run("/be clear Bob", "Bob /be item");
        assertSays(out, "Bob", PREFIX + "§aBạn đã trở lại bình thường.");
        assertSays(out, "CONSOLE", PREFIX + "§aĐã đưa Bob trở lại bình thường.");
        assertSays(out, "Bob", PREFIX + "§cHãy đợi 5 giây nữa rồi biến hình lại.");
        assertHas(player("Bob"), "invisible false", "hidden from []");
        assertEquals(List.of(), entities());
    }

    @Test
    void durationEndsTheTransformAfterItsTicks() {
        // The last number counts in 20-tick units: Bob's 1 ends on tick 20, not tick 19, and
        // Alice's 2 ends on tick 40.
        run("Bob /be block STONE 1", "Alice /be item PAPER Alice 2", "wait 19");
        assertHas(player("Bob"), "invisible true");
        run("wait 1");
        assertHas(player("Bob"), "invisible false");
        assertHas(player("Alice"), "invisible true");
        run("wait 20");
        assertHas(player("Alice"), "invisible false");
        assertEquals(List.of(), entities());
    }

    @Test
    void tabCompletesSubcommandsTypesAndNames() {
        // Each tab line gives one answer line. '/be ' ends in a space, so the last argument is
        // empty and every allowed subcommand comes back. DIA for item also offers DIAMOND_BLOCK,
        // which is an item too. Bob, who is not an op, gets no names for clear.
        String out = run("tab Alice /be ", "tab Bob /be ", "tab Bob /be block DIA", "tab Bob /be item DIA", "tab Bob /be mob PI",
                "tab Alice /be model mob Z", "tab Alice /be clear B", "tab Bob /be clear B");
        assertEquals(List.of("[tab Alice] block item mob clear reload set model weapon", "[tab Bob] block item mob clear",
                "[tab Bob] DIAMOND_BLOCK", "[tab Bob] DIAMOND_BLOCK DIAMOND", "[tab Bob] PIG", "[tab Alice] ZOMBIE",
                "[tab Alice] Bob", "[tab Bob] "), out.lines().toList());
    }

    @Test
    void displayFollowsWithTheTurnsItsTypeAllows() {
        run("/be set item right-left false", "Alice /be block STONE", "Bob /be item PAPER", "move Alice 10 65 5 90 30", "move Bob -3 70 2 45 -20");
        // The block display keeps its -0.5 offset on x and z (10 65 5 gives 9.5 65.0 4.5) and
        // takes yaw but not pitch. With right-left off, the item display keeps yaw 0.0, follows
        // pitch -20 and sits 0.05 up (70 gives 70.05).
        assertHas(entity("BLOCK_DISPLAY"), "at 9.5 65.0 4.5 yaw 90.0 pitch 0.0");
        assertHas(entity("ITEM_DISPLAY"), "at -3.0 70.05 2.0 yaw 0.0 pitch -20.0");
    }

    @Test
    void optionsMakeThePlayerWalkThroughAndClearRestoresIt() {
        // can-be-thought lets others pass through the block player; clear turns collision back on.
        run("/be set block can-be-thought true", "Bob /be block");
        assertHas(player("Bob"), "collidable false");
        run("/be clear Bob");
        assertHas(player("Bob"), "collidable true");
    }

    @Test
    void latecomersDoNotSeeATransformedPlayerAndQuittersAreCleared() {
        run("Bob /be block", "join Cara");
        assertHas(player("Bob"), "hidden from [Alice, Cara]");
        run("quit Bob");
        assertEquals(List.of(), entities());
    }

    @Test
    void onlyBeWeaponsHurtATransformedPlayer() {
        // Bare-hand hits on Bob or on his display, entity 3, do nothing; the same display hit with
        // the sword takes 1 health, and Cara's arrow takes another 1.
        run("Bob /be block", "hit Alice Bob", "hit Alice 3");
        assertHas(player("Bob"), "health 20.0");
        run("Alice /be weapon sword", "hit Alice 3");
        assertHas(player("Bob"), "health 19.0");
        run("join Cara op", "Cara /be weapon bow", "shoot Cara Bob");
        assertHas(player("Bob"), "health 18.0");
        // A creative player's damage() fires no event, so the next plain hit must still be stopped.
        run("gamemode Bob creative", "hit Alice 3", "gamemode Bob survival", "hit Cara Bob");
        assertHas(player("Bob"), "health 18.0");
    }

    @Test
    void mobsCannotTargetATransformedPlayerUnlessCanBeSee() {
        run("spawn zombie 3 64 3", "target 3 Bob");
        assertHas(entity("ZOMBIE"), "target Bob");
        run("Bob /be block", "target 3 Bob");
        assertHas(entity("ZOMBIE"), "target null");
        run("/be set block can-be-see true", "target 3 Bob");
        assertHas(entity("ZOMBIE"), "target Bob");
    }

    @Test
    void adminCommandsNeedAPlayerOrAnOp() {
        // The console is told weapon and model are only for players, and Bob, who is not an op, is
        // refused both model clear and weapon.
        String out = run("/be weapon bow", "/be model item DIAMOND", "Bob /be model clear", "Bob /be weapon sword");
        assertSays(out, "CONSOLE", PREFIX + "§cLệnh này chỉ dành cho người chơi");
        assertEquals(2, out.lines().filter(line -> line.contains("Lệnh này chỉ dành cho người chơi")).count());
        assertEquals(2, out.lines().filter(line -> line.startsWith("[Bob] " + PREFIX + "§cBạn không có quyền")).count());
    }
}
