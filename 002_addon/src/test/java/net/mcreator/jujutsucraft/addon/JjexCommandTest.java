/*
 * Drives the /jjex admin command in two ways. The first goes through the server's command
 * dispatcher. The second calls AdminCommandRuntime.executeContext directly, for values the
 * dispatcher's argument types would refuse. Each test starts from a fresh mod player named Steve
 * and an empty call log. It then compares the chat lines the player received after the command
 * with the expected lines. run and execute both note the message count first, so only lines
 * produced by that one command are returned.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Calls;

/** /jjex, handed to the server's commands when the server starts. */
class JjexCommandTest {
	private ServerPlayer steve;

	@BeforeEach
	void startServer() throws Exception {
		// A new player and a cleared log for every test keep finger counts, fame and procedure
		// calls from one test out of the next.
		steve = modPlayer();
		Calls.clear();
	}

	/**
	 * Counts the messages before running, so a command that sends nothing yields an empty list.
	 */
	private static List<String> run(ServerPlayer p, String line) {
		int seen = p.messages.size();
		// The line is handed to the server's dispatcher with the player's own command source. Both
		// "jjex" and "/jjex" are accepted, as the first test shows.
		p.f_8924_.m_129892_().m_230957_(p.m_20203_(), line);
		return messagesSince(p, seen);
	}

	/**
	 * subList is a live view, so the mapped strings are copied into a new list before later
	 * commands add more messages.
	 */
	private static List<String> messagesSince(ServerPlayer p, int seen) {
		return p.messages.subList(seen, p.messages.size()).stream().map(Component::getString).toList();
	}

	@Test
	void sukunaRaisesTheFingersThroughTheProcedureAndLowersThemDirectly() {
		// Raising from 0 to 5 goes through SukunaFingerFoodEatenProcedure, and the note at the end
		// of the line records that path.
		assertEquals(List.of("§a[JJEX] Steve の宿儺の指: §f0 §7→ §e5 §8(JJC指取込処理×4＋初回同期)"), run(steve, "jjex sukuna Steve 5"));
		assertEquals(5, fingers(steve));
		// The first call finds no finger to add to, so one is seeded; the other four raise it.
		assertEquals(5, Calls.of("SukunaFingerFoodEatenProcedure").size());
		Calls.clear();
		// Lowering sets the count directly. It makes a single syncPlayerVariables call and no
		// procedure call.
		assertEquals(List.of("§a[JJEX] Steve の宿儺の指: §f5 §7→ §e2 §8(本数減少同期)"), run(steve, "/jjex sukuna Steve 2"));
		assertEquals(2, fingers(steve));
		assertTrue(Calls.of("SukunaFingerFoodEatenProcedure").isEmpty());
		assertEquals(1, Calls.of("PlayerVariables.syncPlayerVariables").size());
	}

	@Test
	void fameAddsOrSubtractsAndTellsATargetOtherThanTheExecutor() {
		// A second player on the same server, so the @a selector below matches two targets.
		ServerPlayer yuji = new ServerPlayer(steve.f_8924_, steve.f_8924_.m_129783_(), "Yuji");
		assertEquals(List.of("§a[JJEX] Yuji の名声: §f0 §7→ §e120.5 §8(+120.5)"), run(steve, "jjex fame Yuji 120.5 true"));
		// false subtracts: 120.5 - 20 = 100.5, and the note shows -20.
		assertEquals(List.of("§a[JJEX] Yuji の名声: §f120.5 §7→ §e100.5 §8(-20)"), run(steve, "jjex fame Yuji 20 false"));
		assertEquals(100.5, vars(yuji).PlayerFame);
		// Yuji is not the executor, so he gets one notice per change, with its sign and the new
		// total.
		assertEquals(List.of("§6[JJEX] §f名声が §a+120.5§f 変更されました。現在: §e120.5",
				"§6[JJEX] §f名声が §c-20§f 変更されました。現在: §e100.5"), texts(yuji));
		// Several targets end with a summary line.
		List<String> both = run(steve, "jjex sukuna @a 1");
		assertEquals("§7[JJEX] 対象 2人 / 成功 2人", both.get(both.size() - 1));
		assertEquals(1, fingers(yuji));
	}

	@Test
	void bareJjexShowsUsageAndASourceBelowLevelTwoIsRefused() {
		assertEquals(List.of("§6[JJEX] §f/jjex sukuna <targets> <1-20>", "§6[JJEX] §f/jjex fame <targets> <amount> <true|false>"),
				run(steve, "jjex"));
		// At level 1 the command is not available to the source. The dispatcher answers Unknown
		// command and no finger is added.
		steve.permissionLevel = 1;
		assertEquals(List.of("Unknown command"), run(steve, "jjex sukuna Steve 5"));
		assertEquals(0, fingers(steve));
		assertTrue(Calls.of("SukunaFingerFoodEatenProcedure").isEmpty());
	}

	@Test
	void outOfRangeArgumentsAndUnknownSubcommandsChangeNothing() {
		// Through the dispatcher the argument types refuse them before the command runs.
		assertEquals(List.of("Integer must not be more than 20, found 21"), run(steve, "jjex sukuna Steve 21"));
		assertEquals(List.of("Double must not be less than 0.0, found -1.0"), run(steve, "jjex fame Steve -1 true"));
		// An unknown subcommand fails at parsing, before any command code runs.
		assertEquals(List.of("Incorrect argument for command"), run(steve, "jjex foo"));
		// The command's own checks hold when its context carries such values.
		assertEquals(List.of("§c[JJEX] 指の本数は1～20です。"), execute(steve, 2, "jjex sukuna Steve 0", "count", 0));
		assertEquals(List.of("§c[JJEX] amount は0以上の数値です。"), execute(steve, 2, "jjex fame Steve NaN true", "amount", Double.NaN));
		// Through executeContext an unknown subcommand still produces two lines and changes
		// nothing, as the checks below confirm.
		assertEquals(2, execute(steve, 2, "jjex foo Steve", "count", 3).size());
		// Permission 0 gets the refusal line, and execute expects a result of 0.
		assertEquals(List.of("§c[JJEX] このコマンドを使用する権限がありません。"), execute(steve, 0, "jjex sukuna Steve 3", "count", 3));
		assertEquals(0, fingers(steve));
		assertEquals(0.0, vars(steve).PlayerFame);
	}

	/**
	 * The targets selector is built from p's own name, so the command acts on p, and add is always
	 * true. name/value adds one entry or replaces one. The returned int must be 1 at permission 2
	 * or more, even when the command reports an error line, and 0 below that.
	 */
	private static List<String> execute(ServerPlayer p, int permission, String input, String name, Object value) {
		Map<String, Object> args = new HashMap<>(Map.of("targets", new EntitySelector(p.m_7755_().getString()), "add", true));
		args.put(name, value);
		int seen = p.messages.size();
		int result = AdminCommandRuntime.executeContext(new CommandContext<>(new CommandSourceStack(p, permission), input, args));
		assertEquals(permission >= 2 ? 1 : 0, result);
		return messagesSince(p, seen);
	}
}
