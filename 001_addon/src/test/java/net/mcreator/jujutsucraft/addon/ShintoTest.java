/*
 * Tests the Shinto item. Holding it in the main hand adds three attribute modifiers through
 * ShintoHeldRuntime.tick, holding it or wearing Ryusei multiplies technique costs, and its tooltip
 * gains three description lines. The mod is loaded once before all tests so the registry lookups
 * resolve.
 */
package net.mcreator.jujutsucraft.addon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.addon.ryusei.RyuseiRuntime;
import net.mcreator.jujutsucraft.addon.shinto.ShintoItem;
import net.mcreator.jujutsucraftv.init.JujutsucraftvModAttributes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class ShintoTest {
	@BeforeAll
	static void start() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	private static ItemStack shinto() {
		return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("jujutsucraftextra:shinto")));
	}

	@Test
	void heldShintoAddsItsThreeModifiersUntilItLeavesTheHand() {
		assertInstanceOf(ShintoItem.class, shinto().m_41720_());
		assertTrue(Launcher.registered().contains("item jujutsucraftextra:shinto"));
		Player player = new Player(new Level(false));
		player.m_21051_(Attributes.f_22284_).m_22100_(10.0D);
		player.m_21008_(InteractionHand.MAIN_HAND, shinto());
		ShintoHeldRuntime.tick(player);
		ShintoHeldRuntime.tick(player);
		// After two held ticks, max health is 40, the attribute based at 10 reads 20 and damage
		// amplification is 100. Health is then raised to 40 so the drop can be checked.
		assertEquals(40.0D, player.m_21233_());
		assertEquals(20.0D, player.m_21051_(Attributes.f_22284_).m_22135_());
		assertEquals(100.0D, player.m_21051_(JujutsucraftvModAttributes.DAMAGE_AMPLIFICATION.get()).m_22135_());
		player.m_21153_(40.0F);

		// Swapping to another mod item removes all three modifiers, and current health is clamped
		// to the restored maximum of 20.
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("jujutsucraftextra:nanami_hatchet"))));
		ShintoHeldRuntime.tick(player);
		assertEquals(20.0D, player.m_21233_());
		assertEquals(20.0F, player.m_21223_());
		assertEquals(10.0D, player.m_21051_(Attributes.f_22284_).m_22135_());
		assertEquals(0.0D, player.m_21051_(JujutsucraftvModAttributes.DAMAGE_AMPLIFICATION.get()).m_22135_());
	}

	@Test
	void techniqueCostIsFiveTimesWhenHeldElseTwiceUnderRyusei() {
		Player player = new Player(new Level(false));
		// A cost of 10 stays 10 with neither item, doubles to 20 under Ryusei, and becomes 50 when
		// Shinto is held even with Ryusei on. A null entity keeps the base.
		assertEquals(10.0D, ShintoHeldRuntime.adjustTechniqueCost(10.0D, player));
		RyuseiRuntime.equip(player);
		assertEquals(20.0D, ShintoHeldRuntime.adjustTechniqueCost(10.0D, player));
		player.m_21008_(InteractionHand.MAIN_HAND, shinto());
		assertEquals(50.0D, ShintoHeldRuntime.adjustTechniqueCost(10.0D, player));
		assertEquals(10.0D, ShintoHeldRuntime.adjustTechniqueCost(10.0D, null));
	}

	@Test
	void tooltipAddsDescriptionsThreeToFive() {
		List<Object> lines = new ArrayList<>();
		// With null context and flag arguments, append still adds description keys 3 to 5 as
		// components, in order.
		ShintoTooltipRuntime.append(shinto(), null, lines, null);
		assertEquals(List.of("item.jujutsucraftextra.shinto.description_3", "item.jujutsucraftextra.shinto.description_4", "item.jujutsucraftextra.shinto.description_5"),
				lines.stream().map(c -> ((Component) c).getString()).toList());
	}
}
