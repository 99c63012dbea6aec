/*
 * Gives players cosmetic hats: a 54-slot menu or the /equiphat command puts a block in the helmet
 * slot, with a message, a sound and a particle burst. The menu opens from /hatgui or from
 * right-clicking the named item that /gethatitem hands out. Clicks in the menu are recognised by
 * the menu title and then by the clicked item's display name, both rebuilt from config text. isHat
 * and giveBackHelmet together keep a real helmet from being lost: a non-hat helmet goes back into
 * the inventory before a hat replaces it, and reset only ever clears hats. Several config strings
 * are read once into fields when the plugin object is built, others are re-read on each use. An
 * update check runs off the main thread after enabling and repeats hourly while no update is found
 * or the check fails.
 */
package me.ElviVel.HatGUI;

import com.darkblade12.particleeffect.ParticleEffect;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class HatGUI extends JavaPlugin implements Listener {

    /**
     * Field initialisers run when the plugin object is constructed, so these values stay fixed for
     * its lifetime and later config edits do not reach them. Each replaceAll turns & into §, the
     * Minecraft formatting prefix, so "&cNo access" becomes "§cNo access".
     */
    String nopermbase = getConfig().getString("no-perm").replaceAll("&", "§");
    /**
     * The red §c always comes first, ahead of any codes the configured text carries.
     */
    String noperm = "§c" + nopermbase;
    /**
     * cc prefixes every available hat name and ccn the placeholder name; invClick compares against
     * cc + name and ccn + placeholder text, so both sides must build names the same way.
     */
    String cc = getConfig().getString("available-hat-color").replaceAll("&", "§");
    String ccn = getConfig().getString("unavailable-hat-color").replaceAll("&", "§");
    String eq = getConfig().getString("equip-msg").replaceAll("&", "§");
    /**
     * Prefixes the reset button name and the reset messages; invClick finds the button by rc +
     * "Reset Hat".
     */
    String rc = getConfig().getString("reset-color").replaceAll("&", "§");
    String prefix = "[HatGUI]";
    /**
     * Used without & translation in the menu names, while /equiphat re-reads the same keys for its
     * messages.
     */
    String flameN = getConfig().getString("flame-hat-name");
    String villagerN = getConfig().getString("villager-hat-name");
    /**
     * Particle count per burst; most display calls pass it as the amount.
     */
    int pc = getConfig().getInt("particle-amount");

    /**
     * Static so other code can read the latest update-check outcome; only checkUpdate writes it,
     * from an asynchronous task.
     */
    public static boolean updateAvailable = false;
    public static String updateMessage = "";

    @Override
    public void onEnable() {
        // copyDefaults merges the bundled defaults into the loaded config; saveDefaultConfig
        // writes the bundled file to disk only when no config file exists yet.
        getConfig().options().copyDefaults(true);
        this.saveDefaultConfig();

        final ConsoleCommandSender console = this.getServer().getConsoleSender();
        // This same object is the listener, so click and invClick receive events once the plugin
        // is enabled.
        Bukkit.getPluginManager().registerEvents(this, this);
        this.getLogger().info("Particle Hats by ExampleDev has started!");
        // The first check runs off the main thread 10 ticks after enabling, half a second at 20
        // ticks per second; checkUpdate then schedules its own repeats.
        this.getServer().getScheduler().runTaskLaterAsynchronously(this, new Runnable() {
            @Override
            public void run() {
                checkUpdate(console);
            }
        }, 10);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Every branch works on a player's inventory or location, so console senders are turned
        // away before any name check.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use this command!");
            return true;
        }

        Player p = (Player) sender;

        // Names match ignoring case; hatgui and gethatitem exclude each other through else-if,
        // while equiphat is tested separately afterwards.
        if (cmd.getName().equalsIgnoreCase("hatgui")) {
            if (!p.hasPermission("hatgui.cmd")) {
                p.sendMessage(noperm);
                return true;
            }
            openHatMenu(p);
        } else if (cmd.getName().equalsIgnoreCase("gethatitem")) {
            if (!p.hasPermission("hatgui.get")) {
                p.sendMessage(noperm);
                return true;
            }

            // A piston carrying the configured display name; click opens the menu when a held
            // item's name equals it, ignoring case, so the name alone marks this item.
            ItemStack hatitem = new ItemStack(Material.PISTON_BASE, 1);
            ItemMeta hatitemmeta = hatitem.getItemMeta();
            String itemname = getConfig().getString("item-name").replaceAll("&", "§");
            hatitemmeta.setDisplayName(itemname);
            hatitem.setItemMeta(hatitemmeta);
            p.getInventory().addItem(hatitem);
            p.updateInventory();
            p.sendMessage("§aHere's your Hat Item! :D");

        }

        if (cmd.getName().equalsIgnoreCase("equiphat")) {
            if (!p.hasPermission("hatgui.equip")) {
                p.sendMessage(noperm);
                return true;
            } else {
                // With no argument only usage text is sent, and the list hint appears just for
                // players who may use it.
                if (args.length < 1) {
                    p.sendMessage("§cCorrect usage: /equiphat <HAT>");
                    if (p.hasPermission("hatgui.equip.list")) {
                        p.sendMessage("§cFor list: /equiphat list");
                    }
                    return true;
                }
                if (args[0].equalsIgnoreCase("list")) {
                    if (!p.hasPermission("hatgui.equip.list")) {
                        p.sendMessage(noperm);
                        return true;
                    }
                    // Names the two hats that the branches below accept.
                    p.sendMessage("§aflame, villager");
                    return true;
                }
                // Clears the helmet only when isHat accepts it, so a real helmet is never removed
                // here. Success does not return, but no later branch matches the argument "reset".
                if (args[0].equalsIgnoreCase("reset")) {
                    if (p.getInventory().getHelmet() == null || !isHat(p.getInventory().getHelmet())) {
                        p.sendMessage("§c" + rc + getConfig().getString("cant-unequip").replaceAll("&", "§"));
                        p.playSound(p.getLocation(), Sound.ANVIL_LAND, 1, 2);
                        // Passing the player as the last argument shows the particles to that
                        // player only; the equip branches pass 16.0 instead, a range in blocks
                        // around the location.
                        ParticleEffect.FIREWORKS_SPARK.display(1, 1, 1, 0F, pc, p.getLocation(), p);
                        return true;
                    } else {
                        p.sendMessage("§c" + rc + getConfig().getString("can-unequip").replaceAll("&", "§"));
                        p.getInventory().setHelmet(null);
                        p.playSound(p.getLocation(), Sound.CAT_MEOW, 1, 2);
                        ParticleEffect.LAVA.display(1, 1, 1, 0F, pc, p.getLocation(), p);

                    }
                }
                // The menu checks hatgui.<hat> while this command checks hatgui.equip.<hat>, so
                // the two are granted separately.
                if (args[0].equalsIgnoreCase("flame")) {
                    if (!p.hasPermission("hatgui.equip.flame")) {
                        p.sendMessage(getConfig().getString("no-hat-msg"));
                        return true;
                    }
                    // %hat% is swapped for the configured hat name before & is translated, so
                    // colour codes in either string become §. replaceAll reads its first argument
                    // as a regular expression, and %hat% holds no special characters.
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", getConfig().getString("flame-hat-name"));
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    // Has to run before setHelmet, since once the slot is overwritten the old
                    // helmet can no longer be returned.
                    giveBackHelmet(p);
                    // A bare block with no item meta, the shape isHat accepts without lore, so a
                    // later reset or equip treats it as a hat and does not hand it back.
                    p.getInventory().setHelmet(new ItemStack(Material.JACK_O_LANTERN));
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    // Spread of 1 block on each axis, speed 0, pc particles, centred on the player
                    // and visible within 16 blocks.
                    ParticleEffect.FLAME.display(1, 1, 1, 0F, pc, p.getLocation(), 16.0);

                }
                if (args[0].equalsIgnoreCase("villager")) {
                    if (!p.hasPermission("hatgui.equip.villager")) {
                        p.sendMessage(getConfig().getString("no-hat-msg"));
                        return true;
                    }
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", getConfig().getString("villager-hat-name"));
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    giveBackHelmet(p);
                    // Likewise a bare emerald block, the other type isHat accepts when there is no
                    // meta.
                    p.getInventory().setHelmet(new ItemStack(Material.EMERALD_BLOCK));
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    ParticleEffect.VILLAGER_HAPPY.display(1, 1, 1, 0F, pc, p.getLocation(), 16.0);

                }
            }
        }
        return false;
    }

    /**
     * Holds the menu most recently built by openHatMenu for any player and is replaced on each
     * call; invClick recognises menus by title, not by this reference.
     */
    private Inventory hatgui;

    @EventHandler
    public void click(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        // Only right clicks, in air or on a block, can open the menu; left clicks and physical
        // actions pass through.
        if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // hasItemMeta and hasDisplayName are checked first so a name is only read from items
            // that have one.
            if (p.getItemInHand().hasItemMeta() && p.getItemInHand().getItemMeta().hasDisplayName()) {
                // Re-read on every click, unlike the fields, so matching follows the current
                // config.
                String itemname = getConfig().getString("item-name").replaceAll("&", "§");
                if (p.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(itemname)) {

                    // A player without hatgui.item gets the message but the event is not
                    // cancelled, so the item's normal use goes ahead.
                    if (!p.hasPermission("hatgui.item")) {
                        p.sendMessage(noperm);
                        return;
                    }

                    // Cancelling stops the piston from being placed when the click is on a block.
                    e.setCancelled(true);
                    openHatMenu(p);
                }
            }
        }
    }

    /**
     * Builds a fresh menu on each call, so the hats shown follow the player's permissions at the
     * moment of opening.
     */
    public void openHatMenu(Player p) {
        // Six rows of nine; the title comes from inv-name and is the only thing invClick uses to
        // recognise this menu.
        hatgui = Bukkit.createInventory(p, 54,
                getConfig().getString("inv-name").replaceAll("&", "§"));

        ItemStack noHat = new ItemStack(Material.BARRIER, 1);
        ItemMeta noHatm = noHat.getItemMeta();
        // Placeholder for hats the player lacks; invClick finds it by ccn plus the no-hat-item
        // text.
        noHatm.setDisplayName(ccn + getConfig().getString("no-hat-item").replaceAll("&", "§"));
        noHat.setItemMeta(noHatm);

        // Damage value 14 selects the glass variant; the button is found by name, not by type or
        // damage.
        ItemStack reset = new ItemStack(Material.STAINED_GLASS,1,(short)14);
        ItemMeta resetM = reset.getItemMeta();
        resetM.setDisplayName(rc + "Reset Hat");
        reset.setItemMeta(resetM);

        ItemStack flameHat = new ItemStack(Material.JACK_O_LANTERN, 1);
        ItemMeta fh = flameHat.getItemMeta();
        fh.setDisplayName(cc + flameN);
        // Each hat carries the single lore line eq, and isHat compares against the same
        // one-element list, so the lore set here and the check there must stay alike.
        fh.setLore(Arrays.asList(eq));
        flameHat.setItemMeta(fh);

        ItemStack villagerHat = new ItemStack(Material.EMERALD_BLOCK, 1);
        ItemMeta vh = villagerHat.getItemMeta();
        vh.setDisplayName(cc + villagerN);
        vh.setLore(Arrays.asList(eq));
        villagerHat.setItemMeta(vh);

        ItemStack jukeHat = new ItemStack(Material.JUKEBOX, 1);
        ItemMeta jh = jukeHat.getItemMeta();
        jh.setDisplayName(cc + "Jukebox Hat");
        jh.setLore(Arrays.asList(eq));
        jukeHat.setItemMeta(jh);

        ItemStack melonHat = new ItemStack(Material.MELON_BLOCK, 1);
        ItemMeta mh = melonHat.getItemMeta();
        mh.setDisplayName(cc + "Melon Hat");
        mh.setLore(Arrays.asList(eq));
        melonHat.setItemMeta(mh);

        ItemStack redstoneHat = new ItemStack(Material.REDSTONE_BLOCK, 1);
        ItemMeta rh = redstoneHat.getItemMeta();
        rh.setDisplayName(cc + "Redstone Hat");
        rh.setLore(Arrays.asList(eq));
        redstoneHat.setItemMeta(rh);

        ItemStack spongeHat = new ItemStack(Material.SPONGE, 1);
        ItemMeta sh = spongeHat.getItemMeta();
        sh.setDisplayName(cc + "Sponge Hat");
        sh.setLore(Arrays.asList(eq));
        spongeHat.setItemMeta(sh);

        ItemStack ninjaHat = new ItemStack(Material.LEAVES, 1);
        ItemMeta nh = ninjaHat.getItemMeta();
        nh.setDisplayName(cc + "Ninja Hat");
        nh.setLore(Arrays.asList(eq));
        ninjaHat.setItemMeta(nh);

        ItemStack dropperHat = new ItemStack(Material.DROPPER, 1);
        ItemMeta dh = dropperHat.getItemMeta();
        dh.setDisplayName(cc + "Happy Hat");
        dh.setLore(Arrays.asList(eq));
        dropperHat.setItemMeta(dh);

        ItemStack dispenserHat = new ItemStack(Material.DISPENSER, 1);
        ItemMeta d2h = dispenserHat.getItemMeta();
        d2h.setDisplayName(cc + "Surprised Hat");
        d2h.setLore(Arrays.asList(eq));
        dispenserHat.setItemMeta(d2h);

        ItemStack cageHat = new ItemStack(Material.MOB_SPAWNER, 1);
        ItemMeta ch = cageHat.getItemMeta();
        ch.setDisplayName(cc + "Cage Hat");
        ch.setLore(Arrays.asList(eq));
        cageHat.setItemMeta(ch);

        ItemStack slimeHat = new ItemStack(Material.SLIME_BLOCK, 1);
        ItemMeta s2h = slimeHat.getItemMeta();
        s2h.setDisplayName(cc + "Slime Hat");
        s2h.setLore(Arrays.asList(eq));
        slimeHat.setItemMeta(s2h);

        ItemStack lightHat = new ItemStack(Material.DAYLIGHT_DETECTOR, 1);
        ItemMeta lh = lightHat.getItemMeta();
        lh.setDisplayName(cc + "Bane Hat");
        lh.setLore(Arrays.asList(eq));
        lightHat.setItemMeta(lh);

        // Slot = row × 9 + column. Slots 10–16, 19–25, 28–34 and 37–42 are columns 1–7 of rows
        // 1–4, leaving the outer ring empty; for example 23 = 2 × 9 + 5. Every inner cell starts
        // as the placeholder.
        hatgui.setItem(10, noHat);
        hatgui.setItem(11, noHat);
        hatgui.setItem(12, noHat);
        hatgui.setItem(13, noHat);
        hatgui.setItem(14, noHat);
        hatgui.setItem(15, noHat);
        hatgui.setItem(16, noHat);
        hatgui.setItem(19, noHat);
        hatgui.setItem(20, noHat);
        hatgui.setItem(21, noHat);
        hatgui.setItem(22, noHat);
        hatgui.setItem(23, noHat);
        hatgui.setItem(24, noHat);
        hatgui.setItem(25, noHat);
        hatgui.setItem(28, noHat);
        hatgui.setItem(29, noHat);
        hatgui.setItem(30, noHat);
        hatgui.setItem(31, noHat);
        hatgui.setItem(32, noHat);
        hatgui.setItem(33, noHat);
        hatgui.setItem(34, noHat);
        hatgui.setItem(37, noHat);
        hatgui.setItem(38, noHat);
        hatgui.setItem(39, noHat);
        hatgui.setItem(40, noHat);
        hatgui.setItem(41, noHat);
        hatgui.setItem(42, noHat);
        // 43 = 4 × 9 + 7, the last inner cell of row 4, holds the reset button instead of a
        // placeholder.
        hatgui.setItem(43, reset);

        // Each granted permission overwrites one placeholder; the twelve hats take slots 10–16 and
        // 19–23, and the remaining cells keep the placeholder.
        if (p.hasPermission("hatgui.flame")) {
            hatgui.setItem(10, flameHat);
        }
        if (p.hasPermission("hatgui.villager")) {
            hatgui.setItem(11, villagerHat);
        }
        if (p.hasPermission("hatgui.jukebox")) {
            hatgui.setItem(12, jukeHat);
        }
        if (p.hasPermission("hatgui.melon")) {
            hatgui.setItem(13, melonHat);
        }
        if (p.hasPermission("hatgui.redstone")) {
            hatgui.setItem(14, redstoneHat);
        }
        if (p.hasPermission("hatgui.sponge")) {
            hatgui.setItem(15, spongeHat);
        }
        if(p.hasPermission("hatgui.leaves")) {
            hatgui.setItem(16, ninjaHat);
        }
        if(p.hasPermission("hatgui.dropper")) {
            hatgui.setItem(19, dropperHat);
        }
        if(p.hasPermission("hatgui.dispenser")) {
            hatgui.setItem(20, dispenserHat);
        }
        if(p.hasPermission("hatgui.spawner")) {
            hatgui.setItem(21, cageHat);
        }
        if(p.hasPermission("hatgui.slime")) {
            hatgui.setItem(22, slimeHat);
        }
        if(p.hasPermission("hatgui.light")) {
            hatgui.setItem(23, lightHat);
        }

        p.openInventory(hatgui);
    }

    @EventHandler
    public void invClick(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        ItemStack item = e.getCurrentItem();
        // The title checked is that of the open view, so clicks in the player's own inventory
        // below the menu pass too, and any other inventory with the same title is handled the same
        // way.
        if (!p.getOpenInventory().getTitle().equals
                (getConfig().getString("inv-name").replaceAll("&", "§")))
            return;

        // Empty slots and items with no meta or no display name leave the click untouched.
        if (item != null) {
            if (item.hasItemMeta()) {
                if (!item.getItemMeta().hasDisplayName())
                    return;

                String hat = e.getCurrentItem().getItemMeta().getDisplayName();

                // Any named item clicked while the menu is open is cancelled, so nothing is picked
                // up; hats reach the helmet slot only through setHelmet below.
                e.setCancelled(true);
                // Only a hat click moves the current non-hat helmet back to the inventory;
                // placeholder and reset button lack the eq lore, so isHat rejects them and the
                // helmet stays.
                if (isHat(item)) {
                    giveBackHelmet(p);
                }

                // Each test runs on its own against the full display name, ignoring case; at most
                // one matches as long as the configured names differ.
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + flameN)) {
                    // hat is the clicked display name with its colour codes, so the message shows
                    // the hat in the menu's colour.
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    // The clicked menu stack itself becomes the helmet, keeping the name and lore
                    // by which isHat accepts it later.
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    ParticleEffect.FLAME.display(1, 1, 1, 0F, pc, p.getLocation(), 16.0);

                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + villagerN)) {
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    ParticleEffect.VILLAGER_HAPPY.display(1, 1, 1, 0F, pc, p.getLocation(), 16.0);

                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (rc + "Reset Hat")) {
                    // Same rule as /equiphat reset: an empty slot or non-hat helmet is refused,
                    // and the return skips the remaining name checks.
                    if (p.getInventory().getHelmet() == null || !isHat(p.getInventory().getHelmet())) {
                        p.sendMessage("§c" + rc + getConfig().getString("cant-unequip").replaceAll("&", "§"));
                        p.playSound(p.getLocation(), Sound.ANVIL_LAND, 1, 2);
                        ParticleEffect.FIREWORKS_SPARK.display(1, 1, 1, 0F, pc, p.getLocation(), p);
                        return;
                    } else {
                        p.sendMessage("§c" + rc + getConfig().getString("can-unequip").replaceAll("&", "§"));
                        p.getInventory().setHelmet(null);
                        p.playSound(p.getLocation(), Sound.CAT_MEOW, 1, 2);
                        ParticleEffect.LAVA.display(1, 1, 1, 0F, pc, p.getLocation(), p);

                    }
                }
                // The placeholder text is re-read from config while ccn comes from the field,
                // which is how openHatMenu built the name.
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (ccn + getConfig().getString("no-hat-item").replaceAll("&", "§"))) {
                    p.sendMessage("§c" + ccn + getConfig().getString("no-hat-msg").replaceAll("&", "§"));
                    p.playSound(p.getLocation(), Sound.ANVIL_LAND, 1, 2);
                    ParticleEffect.CRIT.display(1, 1, 1, 0F, pc, p.getLocation(), 16.0);

                }

                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + "Jukebox Hat")) {
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    ParticleEffect.NOTE.display(1, 1, 1, 0F, pc, p.getLocation(), 16.0);

                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + "Melon Hat")) {
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    // Melon uses speed 1 and a fixed count of 10 rather than pc.
                    ParticleEffect.REDSTONE.display(1, 1, 1, 1, 10, p.getLocation(), 16.0);

                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + "Redstone Hat")) {
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    // Redstone, sponge, ninja, happy and surprised hats all pass speed 1, unlike
                    // the speed 0 of most other effects.
                    ParticleEffect.HEART.display(1, 1, 1, 1, pc, p.getLocation(), 16.0);

                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + "Sponge Hat")) {
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    ParticleEffect.DRIP_WATER.display(1, 1, 1, 1, pc, p.getLocation(), 16.0);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + "Ninja Hat")) {
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    ParticleEffect.CLOUD.display(1, 1, 1, 1, pc, p.getLocation(), 16.0);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + "Happy Hat")) {
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    ParticleEffect.CLOUD.display(1, 1, 1, 1, pc, p.getLocation(), 16.0);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + "Surprised Hat")) {
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    ParticleEffect.CLOUD.display(1, 1, 1, 1, pc, p.getLocation(), 16.0);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + "Cage Hat")) {
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    ParticleEffect.FLAME.display(1, 1, 1, 0F, pc, p.getLocation(), 16.0);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + "Slime Hat")) {
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    ParticleEffect.SLIME.display(1, 1, 1, 0F, pc, p.getLocation(), 16.0);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase
                        (cc + "Bane Hat")) {
                    String eqp = getConfig().getString("equipped").replaceAll("%hat%", hat);
                    String equip = eqp.replaceAll("&", "§");
                    p.sendMessage("§a" + equip);
                    p.getInventory().setHelmet(e.getCurrentItem());
                    p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
                    // Two bursts of pc particles each, cloud then angry villager.
                    ParticleEffect.CLOUD.display(1, 1, 1, 0F, pc, p.getLocation(), 16.0);
                    ParticleEffect.VILLAGER_ANGRY.display(1, 1, 1, 0F, pc, p.getLocation(), 16.0);
                }
            }
        }
    }

    // A hat is an item of the menu, which carries the equip-msg lore, or a bare block that /equiphat puts on
    private boolean isHat(ItemStack item) {
        // Without meta only the block type decides. With meta the lore must equal [eq] exactly;
        // getLore gives null for an item with no lore, and null never equals the list.
        if (!item.hasItemMeta()) {
            return item.getType() == Material.JACK_O_LANTERN || item.getType() == Material.EMERALD_BLOCK;
        }
        return Arrays.asList(eq).equals(item.getItemMeta().getLore());
    }

    // Gives a helmet of the player's own back to its inventory before a hat takes its place
    private void giveBackHelmet(Player p) {
        // A hat already worn is not returned; the caller overwrites it.
        ItemStack helmet = p.getInventory().getHelmet();
        if (helmet != null && !isHat(helmet)) {
            p.getInventory().addItem(helmet);
        }
    }

    /**
     * Runs on an asynchronous scheduler thread; the result chooses whether another check is
     * scheduled and which message goes into the static fields.
     */
    private void checkUpdate(final ConsoleCommandSender console) {
        console.sendMessage(this.prefix + "§2Checking for updates via Spigot...");
        // The result from getResult selects exactly one case below.
        final Updater updater = new Updater(this);
        final Updater.UpdateResult result = updater.getResult();
        switch (result) {
            // Only this case and FAIL_SPIGOT schedule another run, and each run schedules at most
            // one successor, so checks never stack; 72000 ticks at 20 per second is 3600 seconds.
            case NO_UPDATE: {
                HatGUI.updateAvailable = false;
                HatGUI.updateMessage = this.prefix + "No update was found, you are running the latest version. Will check again later.";
                // check again in an hour
                this.getServer().getScheduler().runTaskLaterAsynchronously(this, new Runnable() {
                    @Override
                    public void run() {
                        checkUpdate(console);
                    }
                }, 72000L);
                break;
            }
            // This case and both update-available cases end the cycle, with no further check
            // scheduled.
            case DISABLED: {
                HatGUI.updateAvailable = false;
                HatGUI.updateMessage = this.prefix + "You currently have update checks disabled";
                break;
            }
            case FAIL_SPIGOT: {
                HatGUI.updateAvailable = false;
                HatGUI.updateMessage = this.prefix + "Failed to check for updates. Will try again later.";
                this.getServer().getScheduler().runTaskLaterAsynchronously(this, new Runnable() {
                    @Override
                    public void run() {
                        checkUpdate(console);
                    }
                }, 72000L);
                break;
            }
            // Both update cases store the same message, naming updater.getVersion as the new
            // version and the version in the plugin description as the installed one.
            case SPIGOT_UPDATE_AVAILABLE: {
                HatGUI.updateAvailable = true;
                HatGUI.updateMessage = this.prefix + "§2An update is available! New version: " + updater.getVersion() + ". Your installed version: " + this.getDescription().getVersion() + ".\nPlease update to the latest version.";
                break;
            }
            case MAJOR_SPIGOT_UPDATE_AVAILABLE: {
                HatGUI.updateAvailable = true;
                HatGUI.updateMessage = this.prefix + "§2An update is available! New version: " + updater.getVersion() + ". Your installed version: " + this.getDescription().getVersion() + ".\nPlease update to the latest version.";
                break;
            }
            default:
                break;
        }
        // A default result leaves updateMessage as it was, so the previous message is sent again.
        console.sendMessage(HatGUI.updateMessage);
    }
}
