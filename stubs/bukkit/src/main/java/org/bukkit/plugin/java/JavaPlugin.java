/* Stand-in for the Bukkit API of Minecraft 1.8, not the real one: see README.md. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {

    /**
     * plugin.yml is read through the class loader when the object is built, whereas Bukkit's
     * plug-in loader supplies the description.
     */
    private final Description description = new Description(yaml(getClass().getClassLoader().getResourceAsStream("plugin.yml")));
    private Config config;
    private Logger logger;

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public Description getDescription() {
        return description;
    }

    /** plugins/&lt;name&gt;/config.yml, key by key falling back to the config.yml inside the plug-in. */
    public Config getConfig() {
        if (config == null) {
            try {
                config = new Config(yaml(configFile().exists() ? new FileInputStream(configFile()) : null),
                        yaml(getClass().getClassLoader().getResourceAsStream("config.yml")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveDefaultConfig() {
        if (!configFile().exists()) {
            configFile().getParentFile().mkdirs();
            try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                Files.copy(defaults, configFile().toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getAnonymousLogger();
            logger.setUseParentHandlers(false);
            logger.addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    getServer().print("[" + description.getName() + "] " + record.getMessage());
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        }
        return logger;
    }

    private File configFile() {
        return new File("plugins/" + description.getName(), "config.yml");
    }

    /** The YAML map in the stream, closed after; empty when there is no stream. */
    public static Map<String, Object> yaml(InputStream in) {
        if (in == null) {
            return new HashMap<>();
        }
        try (InputStream stream = in) {
            Map<String, Object> map = new Yaml().load(stream);
            return map == null ? new HashMap<>() : map;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What plugin.yml says. */
    public static class Description {

        private final Map<String, Object> values;

        public Description(Map<String, Object> values) {
            this.values = values;
        }

        public String getName() {
            return String.valueOf(values.get("name"));
        }

        public String getMain() {
            return String.valueOf(values.get("main"));
        }

        public String getVersion() {
            return String.valueOf(values.get("version"));
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> getCommands() {
            Map<String, Object> commands = (Map<String, Object>) values.get("commands");
            return commands == null ? new HashMap<>() : commands;
        }
    }

    public static class Config {

        private final Map<String, Object> values;
        private final Map<String, Object> defaults;

        Config(Map<String, Object> values, Map<String, Object> defaults) {
            this.values = values;
            this.defaults = defaults;
        }

        private Object get(String path) {
            // Paths are looked up as flat top-level keys here, unlike Bukkit, where a dotted path
            // descends into nested sections.
            return values.containsKey(path) ? values.get(path) : defaults.get(path);
        }

        public String getString(String path) {
            Object value = get(path);
            return value == null ? null : value.toString();
        }

        public int getInt(String path) {
            Object value = get(path);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        public boolean getBoolean(String path) {
            return Boolean.TRUE.equals(get(path));
        }

        public Config options() {
            return this;
        }

        /** Nothing here saves the config, and defaults are read key by key, so there is nothing to copy. */
        public Config copyDefaults(boolean value) {
            return this;
        }
    }
}
