package me.ElviVel.HatGUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HatGUITest {

	private static final File CONFIG = new File("plugins/HatGUI/config.yml");

	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void removeConfig() {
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
		server = new Server(new PrintStream(output, true, "UTF-8"));
		server.load(getClass().getClassLoader());
		for (String line : lines) {
			server.dispatch(line);
		}
	}

	/** Each line was printed, in this order, other lines in between. */
	private void assertShown(String... lines) throws IOException {
		String separator = System.lineSeparator();
		String shown = separator + output.toString("UTF-8");
		int from = 0;
		for (String line : lines) {
			from = shown.indexOf(separator + line + separator, from) + 1;
			assertTrue("no \"" + line + "\" where expected in:" + shown, from > 0);
		}
	}

	private static void writeConfig(String text) throws IOException {
		CONFIG.getParentFile().mkdirs();
		Files.write(CONFIG.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void startWritesConfigLogsAndChecksForUpdates() throws Exception {
		start();
		assertTrue(CONFIG.exists());
		assertShown("[HatGUI] Particle Hats by HatMaker has started!");
		server.stop();
		assertShown("CONSOLE: §2Checking for updates via Spigot...",
				"CONSOLE: Failed to check for updates. Will try again later.");
	}

	private static Updater check(String settings) throws IOException {
		writeConfig(settings);
		return new Updater(new HatGUI());
	}

	/** update-url pointed at a file that holds the text. */
	private static String versionAt(String text) throws IOException {
		File file = File.createTempFile("version", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return "update-url: " + file.toURI();
	}

	@Test
	public void updaterResults() throws Exception {
		assertEquals(Updater.UpdateResult.DISABLED, check("check-for-updates: false\n" + versionAt("2.0")).getResult());
		assertEquals(Updater.UpdateResult.FAIL_SPIGOT, check("update-url: " + new File("missing.txt").toURI()).getResult());
		assertEquals(Updater.UpdateResult.FAIL_SPIGOT, check(versionAt("<html>")).getResult());
		assertEquals(Updater.UpdateResult.NO_UPDATE, check(versionAt("1.0")).getResult());
		assertEquals(Updater.UpdateResult.NO_UPDATE, check(versionAt("0.9.9")).getResult());
		Updater minor = check(versionAt("1.0.1\n"));
		assertEquals(Updater.UpdateResult.SPIGOT_UPDATE_AVAILABLE, minor.getResult());
		assertEquals("1.0.1", minor.getVersion());
		assertEquals(Updater.UpdateResult.MAJOR_SPIGOT_UPDATE_AVAILABLE, check(versionAt("2.0")).getResult());
	}
}
