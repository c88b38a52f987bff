/*
 * ChantBroadcastRuntime.enuma and shinretsu wrap a chant line in each style's decoration behind a
 * prefix with the caster's name. The result goes to every player on the server's list. With an
 * empty list the caster still receives it, and a null line leaves just the prefix.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** ChantBroadcastRuntime.enuma and shinretsu. */
class ChantBroadcastTest {
	@Test
	void aChantLineReachesEveryPlayerUnderTheCastersName() {
		ServerPlayer caster = Launcher.startServer();
		// The second player must receive the same two lines in the same order as the caster.
		ServerPlayer other = new ServerPlayer(caster.f_8924_, caster.f_8924_.m_129783_(), "Yuji");
		ChantBroadcastRuntime.enuma(caster, "裂け");
		ChantBroadcastRuntime.shinretsu(caster, "神裂");
		List<String> expected = List.of("§7[§b§lSteve§7] §r§6§l✦ §4§l《§6§l裂け§4§l》 §6§l✦",
				"§7[§b§lSteve§7] §r§c§l━━━━━━━━ ◆ §f§l『神裂』 §c§l◆ ━━━━━━━━");
		assertEquals(expected, texts(caster));
		assertEquals(expected, texts(other));
	}

	@Test
	void withNoPlayersListedOnlyTheCasterHearsIt() {
		ServerPlayer caster = Launcher.startServer();
		// Emptying the server's player list shows that the caster is sent the line on its own.
		caster.f_8924_.m_6846_().m_11314_().clear();
		ChantBroadcastRuntime.enuma(caster, null);
		assertEquals(List.of("§7[§b§lSteve§7] §r"), texts(caster));
	}
}
