/*
 * Drives the plug-in end to end through the test Server. Each test starts a server printing into
 * an in-memory buffer, loads the plug-in named in plugin.yml and feeds it console lines such as
 * join, a player's /command or a click. It then checks the printed lines with assertShown, or the
 * open inventory with menu and slots. removeConfig deletes config.yml before each test, so the
 * plug-in starts from its defaults unless a test writes one, and stop ends the server afterwards.
 * The updater tests skip the server and build an Updater over a new HatGUI after writing
 * config.yml.
 */
package me.ElviVel.HatGUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HatGUITest {

    /**
     * Resolved against the working directory; startWritesConfigLogsAndChecksForUpdates expects the
     * plug-in to create this very file.
     */
    private static final File CONFIG = new File("plugins/HatGUI/config.yml");
    /**
     * The 27 hat slots of the 54-slot menu: columns 1 to 7 of the second to fifth nine-wide rows
     * (10-16, 19-25, 28-34), with the last row stopping at 42 because 43 holds Reset Hat.
     */
    private static final int[] HAT_SLOTS = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33,
        34, 37, 38, 39, 40, 41, 42};

    /**
     * Everything the server prints, read both by assertShown and by the check that no handler
     * failed.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Stays null in tests that never call start, which is why stop checks it.
     */
    private Server server;

    @Before
    public void removeConfig() {
        // delete just returns false when there is no file; a leftover config would change hat
        // names or updater settings in the next test.
        CONFIG.delete();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the plug-in as the stand-in's host part does and feeds it console lines. */
    private void start(String... lines) throws Exception {
        // Autoflush makes each printed line reach the buffer at once, and the Server constructor
        // makes this server the one Bukkit.getServer returns.
        server = new Server(new PrintStream(output, true, "UTF-8"));
        // load reads plugin.yml from the test class path, creates the main class and calls
        // onEnable before any line is dispatched.
        server.load(getClass().getClassLoader());
        for (String line : lines) {
            server.dispatch(line);
        }
    }

    /** Each line was printed, in this order, other lines in between. */
    private void assertShown(String... lines) throws IOException {
        String separator = System.lineSeparator();
        // The leading separator lets the very first printed line match, since each wanted line is
        // searched for wrapped in separators, which also stops it matching the start or end of a
        // longer line.
        String shown = separator + output.toString("UTF-8");
        int from = 0;
        for (String line : lines) {
            // The next search starts one past the match, so consecutive lines may share the
            // separator between them; a miss makes indexOf give -1, so from becomes 0 and the
            // assertion fails.
            from = shown.indexOf(separator + line + separator, from) + 1;
            assertTrue("no \"" + line + "\" where expected in:" + shown, from > 0);
        }
    }

    private static void writeConfig(String text) throws IOException {
        // mkdirs creates plugins/HatGUI when nothing has created it yet, since Files.write does
        // not create folders.
        CONFIG.getParentFile().mkdirs();
        Files.write(CONFIG.toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void startWritesConfigLogsAndChecksForUpdates() throws Exception {
        start();
        assertTrue(CONFIG.exists());
        assertShown("[HatGUI] Particle Hats by ExampleDev has started!");
        // Stopping first lets the update messages arrive: stop waits for scheduled tasks due
        // within a second before the assertions read the buffer.
        server.stop();
        assertShown("CONSOLE: [HatGUI]§2Checking for updates via Spigot...",
                "CONSOLE: [HatGUI]Failed to check for updates. Will try again later.");
    }

    private static Updater check(String settings) throws IOException {
        writeConfig(settings);
        // Built without a server, so the settings reach the Updater only through the config.yml
        // written just above.
        return new Updater(new HatGUI());
    }

    /** update-url pointed at a file that holds the text. */
    private static String versionAt(String text) throws IOException {
        // A file: URI serves as update-url because URLConnection reads file URLs as it does http
        // ones; deleteOnExit removes the files when the JVM ends.
        File file = File.createTempFile("version", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return "update-url: " + file.toURI();
    }

    @Test
    public void updaterResults() throws Exception {
        // The expected results imply an installed 1.1. check-for-updates false wins even over a
        // newer file, and a missing file or an HTML line gives FAIL_SPIGOT. 1.1 and the lower
        // 1.0.9 give NO_UPDATE. 1.1.1 with a newline is a minor update whose version comes back
        // without it, and 2.0 is major.
        assertEquals(Updater.UpdateResult.DISABLED, check("check-for-updates: false\n" + versionAt("2.0")).getResult());
        assertEquals(Updater.UpdateResult.FAIL_SPIGOT, check("update-url: " + new File("missing.txt").toURI()).getResult());
        assertEquals(Updater.UpdateResult.FAIL_SPIGOT, check(versionAt("<html>")).getResult());
        assertEquals(Updater.UpdateResult.NO_UPDATE, check(versionAt("1.1")).getResult());
        assertEquals(Updater.UpdateResult.NO_UPDATE, check(versionAt("1.0.9")).getResult());
        Updater minor = check(versionAt("1.1.1\n"));
        assertEquals(Updater.UpdateResult.SPIGOT_UPDATE_AVAILABLE, minor.getResult());
        assertEquals("1.1.1", minor.getVersion());
        assertEquals(Updater.UpdateResult.MAJOR_SPIGOT_UPDATE_AVAILABLE, check(versionAt("2.0")).getResult());
    }

    /** The menu's filled slots, a line each: these hats first, the other hat slots locked, then Reset Hat. */
    private static String menu(String... hats) {
        // For example, menu("X") gives "10: X", then "11: BARRIER §cLocked Hat" and so on through
        // 42, then the slot 43 line, in the format slots builds from each item's text.
        StringBuilder menu = new StringBuilder();
        for (int i = 0; i < HAT_SLOTS.length; i++) {
            menu.append(HAT_SLOTS[i]).append(": ").append(i < hats.length ? hats[i] : "BARRIER §cLocked Hat").append('\n');
        }
        return menu.append("43: STAINED_GLASS:14 §cReset Hat\n").toString();
    }

    /**
     * Only filled slots, in slot order and in menu's "slot: item" format, so the two compare as
     * whole strings.
     */
    private String slots(String player) {
        Inventory inventory = server.getPlayer(player).getOpenInventory();
        StringBuilder slots = new StringBuilder();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                slots.append(slot).append(": ").append(inventory.getItem(slot)).append('\n');
            }
        }
        return slots.toString();
    }

    @Test
    public void hatguiOpensTheMenuWithTheHatsThePlayerHolds() throws Exception {
        // The bare "hatgui" line names no player, so it comes from the console and is refused.
        // Alex holds only hatgui.cmd and sees every hat locked. Steve holds all twelve hat
        // permissions and gets the twelve hats in menu order.
        start("hatgui", "join Alex hatgui.cmd", "Alex /hatgui",
                "join Steve hatgui.cmd hatgui.flame hatgui.villager hatgui.jukebox hatgui.melon hatgui.redstone hatgui.sponge"
                        + " hatgui.leaves hatgui.dropper hatgui.dispenser hatgui.spawner hatgui.slime hatgui.light",
                "Steve /hatgui");
        assertShown("CONSOLE: §cOnly players can use this command!", "Alex opens §8Particle Hats", "Steve opens §8Particle Hats");
        // Six rows of nine, enough for the hat slots and slot 43.
        assertEquals(54, server.getPlayer("Steve").getOpenInventory().getSize());
        assertEquals(menu(), slots("Alex"));
        assertEquals(menu("JACK_O_LANTERN §aFlame Hat", "EMERALD_BLOCK §aVillager Hat", "JUKEBOX §aJukebox Hat",
                "MELON_BLOCK §aMelon Hat", "REDSTONE_BLOCK §aRedstone Hat", "SPONGE §aSponge Hat", "LEAVES §aNinja Hat",
                "DROPPER §aHappy Hat", "DISPENSER §aSurprised Hat", "MOB_SPAWNER §aCage Hat", "SLIME_BLOCK §aSlime Hat",
                "DAYLIGHT_DETECTOR §aBane Hat"), slots("Steve"));
    }

    @Test
    public void gethatitemGivesTheHatItem() throws Exception {
        // Alex joins with no permissions, so his slot 0 stays empty while Steve, holding
        // hatgui.get, receives the item.
        start("join Alex", "Alex /gethatitem", "join Steve hatgui.get", "Steve /gethatitem");
        assertShown("Alex: §cYou don't have permission to do that!", "Steve gets PISTON_BASE §6Hat Menu",
                "Steve: §aHere's your Hat Item! :D");
        assertNull(server.getPlayer("Alex").getInventory().getItem(0));
    }

    @Test
    public void rightClickWithTheHatItemOpensTheMenu() throws Exception {
        // Alex has hatgui.get but not hatgui.item, so his right click is refused. Steve has both
        // but left-clicks first. Neither opens the menu, as both open inventories keep the title
        // container.crafting.
        start("join Alex hatgui.get", "Alex /gethatitem", "Alex rightclick",
                "join Steve hatgui.get hatgui.item", "Steve /gethatitem", "Steve leftclick");
        assertShown("Alex: §cYou don't have permission to do that!");
        assertEquals("container.crafting", server.getPlayer("Alex").getOpenInventory().getTitle());
        assertEquals("container.crafting", server.getPlayer("Steve").getOpenInventory().getTitle());
        server.dispatch("Steve rightclick");
        assertEquals(menu(), slots("Steve"));
        // On a block, the hat item opens the menu and is not placed
        PlayerInteractEvent onBlock = new PlayerInteractEvent(server.getPlayer("Steve"), Action.RIGHT_CLICK_BLOCK);
        // call goes straight to the listeners, since dispatch only makes clicks in the air.
        server.call(onBlock);
        assertTrue(onBlock.isCancelled());
        // An item with meta but no name, such as an enchanted tool, opens nothing
        ItemStack tool = new ItemStack(Material.DIAMOND_HELMET);
        tool.setItemMeta(tool.getItemMeta());
        server.getPlayer("Alex").getInventory().setItem(0, tool);
        server.dispatch("Alex rightclick");
        // The server prints "Could not pass" whenever a handler throws, so its absence shows the
        // listener coped with meta that has no display name.
        assertFalse(output.toString("UTF-8").contains("Could not pass"));
    }

    /** A helmet of Steve's own stays on at reset, and goes back to his inventory when a hat takes its place. */
    private void assertOwnHelmetKept(String reset, String hat, String otherHat) {
        PlayerInventory inventory = server.getPlayer("Steve").getInventory();
        inventory.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        server.dispatch("Steve " + reset);
        assertEquals("DIAMOND_HELMET", String.valueOf(inventory.getHelmet()));
        // The first hat moves the diamond helmet into slot 0. The second hat replaces the first,
        // and slot 1 staying empty shows the replaced hat is not handed back as an item.
        server.dispatch("Steve " + hat);
        server.dispatch("Steve " + otherHat);
        assertEquals("DIAMOND_HELMET", String.valueOf(inventory.getItem(0)));
        assertNull(inventory.getItem(1));
    }

    @Test
    public void menuClickEquipsLockedHatsRefuseAndResetTakesTheHatOff() throws Exception {
        // Renamed hats show that the names come from config.yml while the §a colour stays.
        writeConfig("flame-hat-name: Fire Hat\nvillager-hat-name: Green Hat\n");
        // Slot 0 is clicked while only Steve's own inventory is open, so the hat item is taken
        // out. Then 10 and 11 equip two hats, 43 resets and then finds no hat, and 12 is locked.
        start("join Steve hatgui.cmd hatgui.get hatgui.flame hatgui.villager", "Steve /gethatitem", "Steve click 0",
                "Steve /hatgui", "Steve click 10", "Steve click 11", "Steve click 43", "Steve click 43", "Steve click 12");
        assertShown("Steve takes PISTON_BASE §6Hat Menu",
                "Steve: §aYou are now wearing the §aFire Hat§a!", "Steve wears JACK_O_LANTERN §aFire Hat",
                "Steve hears WOOD_CLICK", "Steve sees 10 FLAME",
                "Steve: §aYou are now wearing the §aGreen Hat§a!", "Steve wears EMERALD_BLOCK §aGreen Hat",
                "Steve hears WOOD_CLICK", "Steve sees 10 VILLAGER_HAPPY",
                "Steve: §c§cYou took your hat off.", "Steve wears nothing", "Steve hears CAT_MEOW", "Steve sees 10 LAVA",
                "Steve: §c§cYou are not wearing a hat.", "Steve hears ANVIL_LAND", "Steve sees 10 FIREWORKS_SPARK",
                "Steve: §c§cYou don't have this hat!", "Steve hears ANVIL_LAND", "Steve sees 10 CRIT");
        // Every item is still in place after five menu clicks, so each menu click was cancelled
        // and nothing was taken out.
        assertEquals(menu("JACK_O_LANTERN §aFire Hat", "EMERALD_BLOCK §aGreen Hat"), slots("Steve"));
        assertOwnHelmetKept("click 43", "click 10", "click 11");
    }

    @Test
    public void equiphatListsEquipsAndResetsHats() throws Exception {
        writeConfig("flame-hat-name: Fire Hat\nvillager-hat-name: Green Hat\n");
        // hatgui.equip.list gates the list, and the list holds just flame and villager, matching
        // Steve's two hatgui.equip permissions; the bare command prints the two usage lines.
        start("join Steve hatgui.equip hatgui.equip.list hatgui.equip.flame hatgui.equip.villager",
                "Steve /equiphat", "Steve /equiphat list");
        assertShown("Steve: §cCorrect usage: /equiphat <HAT>", "Steve: §cFor list: /equiphat list", "Steve: §aflame, villager");
        server.dispatch("Steve /equiphat flame");
        server.dispatch("Steve /equiphat villager");
        server.dispatch("Steve /equiphat reset");
        // assertShown matches whole lines, so "wears JACK_O_LANTERN" means the hat from /equiphat
        // has no display name, unlike the menu's, and its message lacks the §a before the
        // configured name.
        assertShown("Steve: §aYou are now wearing the Fire Hat§a!", "Steve wears JACK_O_LANTERN", "Steve hears WOOD_CLICK",
                "Steve sees 10 FLAME", "Steve: §aYou are now wearing the Green Hat§a!", "Steve wears EMERALD_BLOCK",
                "Steve hears WOOD_CLICK", "Steve sees 10 VILLAGER_HAPPY", "Steve: §c§cYou took your hat off.",
                "Steve wears nothing", "Steve hears CAT_MEOW", "Steve sees 10 LAVA");
        assertOwnHelmetKept("/equiphat reset", "/equiphat flame", "/equiphat villager");
    }
}
