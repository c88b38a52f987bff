/*
 * Drives the jjexadmin chat commands of the settings, achievement and role runtimes with an owner
 * and a second player named Alex. The commands go in two ways: straight through each runtime's
 * intercept method, and from the client through WorldPlayerTransportRuntime and
 * WorldPlayerSettingsScreen. Results are read back from the chat messages recorded on each
 * ServerPlayer, from the sorted advancement ids and from Calls. After each test the handler lists
 * in Patches and the client's screen and local player are reset, so no handler or screen carries
 * over into the next test.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;
import standin.Launcher;
import standin.Patches;

class WorldPlayerAdminTest {
	private static final String BLACK_FLASH = "jujutsucraft:black_flash";
	private final Minecraft minecraft = Minecraft.m_91087_();
	private ServerPlayer owner;
	private ServerPlayer alex;

	@BeforeEach
	void setUp() {
		owner = Launcher.startServer();
		// Alex joins the owner's server at permission level 0, so a command sent from Alex's own
		// listener exercises the refusal path.
		alex = new ServerPlayer(owner.f_8924_, owner.f_8924_.m_129783_(), "Alex");
		alex.permissionLevel = 0;
		Calls.clear();
	}

	@AfterEach
	void tearDown() {
		Patches.CHAT_COMMAND.clear();
		Patches.SYSTEM_CHAT.clear();
		// Runs work still queued on the client before the screen and local player are cleared; the
		// screen test shows that replies reach the screen only once m_18699_ runs.
		minecraft.m_18699_();
		minecraft.m_91152_(null);
		// Each test starts with no connected local player unless it calls connect.
		minecraft.f_91074_ = null;
	}

	private static boolean intercept(Object listener, String command) {
		ServerboundChatCommandPacket packet = new ServerboundChatCommandPacket(command);
		// The non-short-circuit | makes all three runtimes see every packet; the result is true
		// when any one of them claimed it.
		return WorldPlayerSettingsRuntime.intercept(listener, packet) | WorldPlayerAchievementRuntime.intercept(listener, packet)
				| WorldPlayerRoleRuntime.intercept(listener, packet);
	}

	/** Alex's body: name, 13 empty fields, role (14) and chance (15). */
	private static String body(String role, String chance) {
		// Fourteen pipes after the name leave fields 1 to 13 empty, so body("sorcerer", "0.200")
		// splits on | into 16 fields ending in sorcerer and 0.200.
		return "Alex" + "|".repeat(14) + role + "|" + chance;
	}

	private static String last(ServerPlayer p) {
		// Gives null when p received no message, otherwise the plain text of the newest one.
		return p.messages.isEmpty() ? null : p.messages.get(p.messages.size() - 1).getString();
	}

	private List<String> ids() {
		// Sorted, so the page numbers and the first id worked out in the tests match the order the
		// runtimes page through.
		return owner.f_8924_.m_129889_().m_136028_().stream().map(a -> a.m_138327_().toString()).sorted().toList();
	}

	private ClientPacketListener connect(ServerPlayer p) {
		// The local player's connection wraps a server listener for p, so commands sent from the
		// client are handled on the server as coming from p.
		ClientPacketListener connection = new ClientPacketListener(new ServerGamePacketListenerImpl(p));
		minecraft.f_91074_ = new LocalPlayer(new Level(true), connection);
		return connection;
	}

	private static List<String> labels(WorldPlayerSettingsScreen screen) {
		return screen.m_6702_().stream().map(b -> ((Button) b).m_6035_().getString()).toList();
	}

	private void press(WorldPlayerSettingsScreen screen, String label) {
		// Clicks the first button with this exact label and fails the test if none has it, then
		// runs m_18699_ so the server's reply reaches the screen before the next assertion.
		screen.m_6702_().stream().map(b -> (Button) b).filter(b -> b.m_6035_().getString().equals(label)).findFirst().orElseThrow().m_5691_();
		minecraft.m_18699_();
	}

	@Test
	void advancementEditorListsAPageAndGrantsOrRevokesEveryCriterion() {
		ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(owner);
		assertTrue(intercept(listener, "jjexadmin adv set Alex " + BLACK_FLASH + " grant"));
		assertTrue(has(alex, BLACK_FLASH));
		// A successful grant is claimed (true) and reported to the owner with the green §a prefix.
		assertEquals("§aJJEX: " + BLACK_FLASH + " updated", last(owner));

		List<String> ids = ids();
		// Seven ids per page: an id at sorted index 15 sits on page 15 / 7 = 2.
		int page = ids.indexOf(BLACK_FLASH) / 7;
		assertTrue(intercept(listener, "jjexadmin adv list Alex " + page));
		// (size + 6) / 7 is the page count rounded up, e.g. 15 ids give 21 / 7 = 3 pages; the
		// header is player, page and page count.
		StringBuilder expected = new StringBuilder("JJEXADV1|Alex|" + page + "|" + (ids.size() + 6) / 7);
		// Math.min caps the last page, so it may hold fewer than seven ids; each id is followed by
		// ,1 when granted and ,0 when not.
		for (String id : ids.subList(page * 7, Math.min(ids.size(), page * 7 + 7)))
			expected.append('|').append(id).append(id.equals(BLACK_FLASH) ? ",1" : ",0");
		assertEquals(expected.toString(), last(owner));

		intercept(listener, "jjexadmin adv set Alex " + BLACK_FLASH + " revoke");
		assertFalse(has(alex, BLACK_FLASH));
	}

	@Test
	void advancementEditorRefusesNonOwnersSilentlyAndAnswersBadArgumentsInRed() {
		// A non-owner's command is still claimed (true), but nothing is granted and Alex receives
		// no reply at all.
		assertTrue(intercept(new ServerGamePacketListenerImpl(alex), "jjexadmin adv set Alex " + BLACK_FLASH + " grant"));
		assertFalse(has(alex, BLACK_FLASH));
		assertTrue(alex.messages.isEmpty());

		ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(owner);
		intercept(listener, "jjexadmin adv set Alex " + BLACK_FLASH + " give");
		// Errors for the owner come back with the red §c prefix, followed by the exception's class
		// and message.
		assertEquals("§cJJEX advancement editor error: java.lang.IllegalArgumentException: Invalid action", last(owner));
		intercept(listener, "jjexadmin adv set Alex jujutsucraft:nothing grant");
		assertEquals("§cJJEX advancement editor error: java.lang.IllegalArgumentException: Advancement not found: jujutsucraft:nothing", last(owner));
		intercept(listener, "jjexadmin adv list Bob 0");
		assertEquals("§cJJEX advancement editor error: java.lang.IllegalArgumentException: Player not online", last(owner));
		// A command outside jjexadmin is claimed by none of the runtimes.
		assertFalse(intercept(listener, "kill Alex"));
	}

	@Test
	void factionEditorSetsTheProfessionSyncsAndRunsTheProcedure() {
		ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(owner);
		assertTrue(intercept(listener, "jjexadmin faction Alex cursed_spirit"));
		// cursed_spirit is stored as profession -1.0, and both the sync and the profession
		// procedure receive Alex as their only argument.
		assertEquals(-1.0, vars(alex).PlayerProfession);
		assertEquals(List.of(alex), Calls.of("PlayerVariables.syncPlayerVariables").get(0).args());
		assertEquals(List.of(alex), Calls.of("PlayerSetProfessionProcedure").get(0).args());
		assertEquals("§aJJEX: Alex の所属を 呪霊 に変更しました。", owner.messages.get(0).getString());

		intercept(listener, "jjexadmin faction Alex ninja");
		// An unknown faction name fails, and the reply names only the exception's simple class
		// name.
		assertEquals("§cJJEX: 所属の変更に失敗: IllegalArgumentException", last(owner));
		intercept(new ServerGamePacketListenerImpl(alex), "jjexadmin faction Alex sorcerer");
		// Alex's own request is refused: the profession stays -1.0 and Alex receives nothing.
		assertEquals(-1.0, vars(alex).PlayerProfession);
		assertTrue(alex.messages.isEmpty());
	}

	@Test
	void bodyCarriesRoleAndChanceAtFourteenAndFifteen() {
		vars(alex).PlayerProfession = -2;
		WorldPlayerSettingsRuntime.set(alex, "BLACKFLASH", 150);
		assertTrue(intercept(new ServerGamePacketListenerImpl(owner), "jjexadmin get Alex"));
		// Profession -2 still reports cursed_spirit, and a stored BLACKFLASH of 150 is shown as
		// 100.000, capped at 100 with three decimals.
		assertEquals(body("cursed_spirit", "100.000"), last(owner));
		vars(alex).PlayerProfession = 7;
		// appendRole writes a leading | and maps profession 7 to sorcerer.
		assertEquals("|sorcerer", WorldPlayerRoleRuntime.appendRole(new StringBuilder(), alex).toString());

		intercept(new ServerGamePacketListenerImpl(alex), "jjexadmin get Alex");
		assertTrue(alex.messages.isEmpty());
	}

	@Test
	void transportSendsTheClientsCommandAndTheServersJsonLine() {
		// Before connect there is no local player, and clientCommand returns false.
		assertFalse(WorldPlayerTransportRuntime.clientCommand("jjexadmin get Alex"));
		// Only the settings runtime handles chat commands here, so the get reply comes from it
		// alone.
		Patches.CHAT_COMMAND.add(WorldPlayerSettingsRuntime::intercept);
		ClientPacketListener connection = connect(owner);
		assertTrue(WorldPlayerTransportRuntime.clientCommand("jjexadmin get Alex"));
		// An untouched Alex reports sorcerer with a chance of 0.200.
		assertEquals(body("sorcerer", "0.200"), last(owner));

		// A JSON text component with escaped quotes reaches the owner as plain text, and the JSON
		// literal null is refused.
		assertTrue(WorldPlayerTransportRuntime.serverMessage(owner, "{\"text\":\"a \\\"b\\\"\"}"));
		assertEquals("a \"b\"", last(owner));
		assertFalse(WorldPlayerTransportRuntime.serverMessage(owner, "null"));
		minecraft.m_18699_();
		// After m_18699_ both lines also sit in the client connection's chat, in the order they
		// were sent.
		assertEquals(List.of(body("sorcerer", "0.200"), "a \"b\""), connection.chat.stream().map(Component::getString).toList());
	}

	@Test
	void screenSendsEachRuntimesCommandAndShowsTheAnswer() {
		Patches.CHAT_COMMAND.addAll(List.of(WorldPlayerSettingsRuntime::intercept, WorldPlayerAchievementRuntime::intercept, WorldPlayerRoleRuntime::intercept));
		// All three runtimes handle commands and both listeners see system chat, so the screen is
		// wired up as it would be on a live client.
		Patches.SYSTEM_CHAT.addAll(List.of(WorldPlayerSettingsScreen::onSystemChat, WorldPlayerAchievementRuntime::onSystemChat));
		ClientPacketListener connection = connect(owner);
		WorldPlayerSettingsRuntime.set(alex, "BLACKFLASH", 12.3456);
		WorldPlayerSettingsScreen screen = new WorldPlayerSettingsScreen("Alex");
		minecraft.m_91152_(screen);
		// Before m_18699_ no reply has arrived: no faction is marked and the chance label still
		// shows its waiting text.
		assertEquals(List.of("● プレイヤー", "実績", "呪術師", "呪詛師", "呪霊", "黒閃（強化込み）: 取得待ち"), labels(screen));
		minecraft.m_18699_();
		// Once the reply is processed, the current role gets a ● and 12.3456 is shown rounded to
		// 12.346%.
		assertEquals(List.of("● プレイヤー", "実績", "●呪術師", "呪詛師", "呪霊", "黒閃（強化込み）: 12.346%"), labels(screen));
		assertEquals(body("sorcerer", "12.346"), screen.latest);

		press(screen, "呪詛師");
		assertEquals(1.0, vars(alex).PlayerProfession);
		// Pressing a faction button stores profession 1.0, and the owner's confirmation is the
		// first line in the client's chat.
		assertEquals("§aJJEX: Alex の所属を 呪詛師 に変更しました。", connection.chat.get(0).getString());
		press(screen, "● プレイヤー");
		// Pressing the player tab again asks for fresh data, which moves the ● to the new role.
		assertTrue(labels(screen).contains("●呪詛師"));

		press(screen, "実績");
		String first = ids().get(0);
		// Achievement rows start at index 5: the first sorted id marked - as not granted, followed
		// by its grant button.
		assertEquals(List.of("- " + first, "付与"), labels(screen).subList(5, 7));
		press(screen, "付与");
		assertTrue(has(alex, first));
		// After the grant the row shows ✓ and the button's label changes to the revoke action.
		assertEquals(List.of("✓ " + first, "解除"), labels(screen).subList(5, 7));
	}
}
