/*
 * Checks that loading JujutsuExtraMod through the launcher, once before all tests, registers the
 * part's items, mob effects, particle type, entity types and creative tab, and that each lookup
 * resolves to the expected class. Items, effects and the particle type live under the
 * jujutsucraftextra namespace, entity types under jjex and the tab under
 * jjc_white_daitengu_changer, so a namespace change in the mod must be made in the lookup helpers
 * here as well. Every test reads the registries filled by that single load, so they share state
 * but need no order among themselves.
 */
package net.mcreator.jujutsucraft.addon;

import static net.mcreator.jujutsucraft.addon.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.mcreator.jujutsucraft.addon.modernitadori.client.renderer.EntityPiercingBloodRenderer;
import net.mcreator.jujutsucraft.addon.modernitadori.client.renderer.EntityRenderSlashRenderer;
import net.mcreator.jujutsucraft.addon.modernitadori.entity.EntityPiercingBloodEntity;
import net.mcreator.jujutsucraft.addon.modernitadori.entity.EntityRenderSlashEntity;
import net.mcreator.jujutsucraft.addon.ryusei.BavIluItem;
import net.mcreator.jujutsucraft.addon.ryusei.BavIluRenderer;
import net.mcreator.jujutsucraft.addon.ryusei.BlackFlashRecordEffect;
import net.mcreator.jujutsucraft.addon.ryusei.EaItem;
import net.mcreator.jujutsucraft.addon.ryusei.ExtraTalismanItem;
import net.mcreator.jujutsucraft.addon.ryusei.HomuraEffect;
import net.mcreator.jujutsucraft.addon.ryusei.JuganItem;
import net.mcreator.jujutsucraft.addon.ryusei.RyuseiItem;
import net.mcreator.jujutsucraft.addon.shinto.ShintoItem;
import net.mcreator.jujutsucraft.addon.tomoshibi.TomoshibiItem;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The start of part 002 registers every entry of the part. */
class PartRegistriesTest {
	/**
	 * Talisman paths in talismanType order: the array index of each path is the type number its
	 * ExtraTalismanItem must report, so reordering the array changes what the registry test
	 * expects.
	 */
	private static final String[] TALISMANS = { "chinkon_shinrei", "soukyuu_kamon", "bushin_no_kokuin", "jugen_no_kokuin",
			"black_flash_hakon", "golden_rule", "tenyo_no_kokuin" };

	@BeforeAll
	static void start() throws Exception {
		// Runs the mod's start-up once for the whole class with an empty extra list; every test
		// reads the registries it fills.
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
	}

	private static Item item(String path) {
		// Items are keyed under jujutsucraftextra, unlike the entity types below.
		return ForgeRegistries.ITEMS.getValue(new ResourceLocation("jujutsucraftextra", path));
	}

	private static EntityType<?> entity(String path) {
		// Entity types use the separate jjex namespace, so item() cannot find them.
		return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("jjex", path));
	}

	@Test
	void startPrintsEveryItemEffectParticleEntityTypeAndTheTab() {
		List<String> expected = new ArrayList<>();
		// Builds each expected launcher line as "<registry> <namespace>:<path>"; for example
		// ryusei_touki becomes "item jujutsucraftextra:ryusei_touki".
		for (String path : List.of("ryusei_touki", "koukan_no_jugan", "chinkon_shinrei", "soukyuu_kamon", "bushin_no_kokuin",
				"jugen_no_kokuin", "black_flash_record_holder_icon", "black_flash_hakon", "bav_ilu", "sword_of_rupture",
				"golden_rule", "tenyo_no_kokuin", "akaribi", "magatsukami", "shinto", "nanami_hatchet",
				"itadori_modulo_helmet", "itadori_modulo_chestplate"))
			expected.add("item jujutsucraftextra:" + path);
		for (String path : List.of("dragon_god_curse", "black_flash_record_holder", "homura"))
			expected.add("mob_effect jujutsucraftextra:" + path);
		expected.add("particle_type jujutsucraftextra:ea_rupture_energy");
		expected.add("entity_type jjex:itadori_piercing_blood");
		expected.add("entity_type jjex:itadori_render_slash");
		expected.add("creative_mode_tab jjc_white_daitengu_changer:jujutsu_extra");
		// Keeps only the expected lines that were not registered, so a failure lists exactly the
		// missing entries; registrations beyond this list are not checked.
		assertEquals(List.of(), expected.stream().filter(e -> !Launcher.registered().contains(e)).toList());

		assertInstanceOf(RyuseiItem.class, item("ryusei_touki"));
		assertInstanceOf(JuganItem.class, item("koukan_no_jugan"));
		// Casts rather than checking the type, so a talisman registered as another item class
		// fails with a ClassCastException; kind 0 is chinkon_shinrei and kind 6 is
		// tenyo_no_kokuin.
		for (int kind = 0; kind < TALISMANS.length; kind++)
			assertEquals(kind, ((ExtraTalismanItem) item(TALISMANS[kind])).talismanType());
		assertInstanceOf(BavIluItem.class, item("bav_ilu"));
		assertInstanceOf(EaItem.class, item("sword_of_rupture"));
		assertInstanceOf(TomoshibiItem.class, item("akaribi"));
		assertInstanceOf(ShintoItem.class, item("magatsukami"));
		assertInstanceOf(BlackFlashRecordEffect.class, effect("jujutsucraftextra:black_flash_record_holder"));
		assertInstanceOf(HomuraEffect.class, effect("jujutsucraftextra:homura"));
		assertInstanceOf(SimpleParticleType.class, ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("jujutsucraftextra:ea_rupture_energy")));
	}

	@Test
	void entityTypesMakeTheirEntitiesAndHaveAttributesAndRenderers() {
		Level level = new Level(false);
		assertInstanceOf(EntityPiercingBloodEntity.class, entity("itadori_piercing_blood").m_20615_(level));
		assertInstanceOf(EntityRenderSlashEntity.class, entity("itadori_render_slash").m_20615_(level));
		// Both entity types need an attribute set that has Attributes.f_22276_; the path is passed
		// as the failure message so the failing type is named.
		for (String path : List.of("itadori_piercing_blood", "itadori_render_slash"))
			assertTrue(ForgeHooks.getAttributesView().get(entity(path)).m_22258_(Attributes.f_22276_), path);

		// Builds the renderer map from a fresh model set, then looks each entity type up in it.
		Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context(new EntityModelSet()));
		assertInstanceOf(EntityPiercingBloodRenderer.class, renderers.get(entity("itadori_piercing_blood")));
		assertInstanceOf(EntityRenderSlashRenderer.class, renderers.get(entity("itadori_render_slash")));
		// One-element array so the lambda can hand out the renderer it receives; the check below
		// expects initializeClient to call the consumer before it returns.
		Object[] bavIluRenderer = new Object[1];
		item("bav_ilu").initializeClient(ext -> bavIluRenderer[0] = ext.getCustomRenderer());
		assertInstanceOf(BavIluRenderer.class, bavIluRenderer[0]);
	}

	@Test
	void creativeTabHoldsThePartsItems() {
		// Fetches the tab through RegistryManager.ACTIVE by the same id the start-up log is
		// checked for.
		CreativeModeTab tab = RegistryManager.ACTIVE.getRegistry(Registries.f_279569_)
				.getValue(new ResourceLocation("jjc_white_daitengu_changer:jujutsu_extra"));
		// m_269498_ runs with fresh display parameters before the items are read; the list
		// compared below is what that call leaves in the tab.
		tab.m_269498_(new CreativeModeTab.ItemDisplayParameters());
		List<Item> expected = new ArrayList<>();
		for (String path : List.of("nanami_hatchet", "koukan_no_jugan", "chinkon_shinrei", "soukyuu_kamon", "bushin_no_kokuin",
				"jugen_no_kokuin", "tenyo_no_kokuin", "akaribi", "itadori_modulo_helmet", "itadori_modulo_chestplate"))
			expected.add(item(path));
		// The comparison is ordered and exact: these ten items, nanami_hatchet first, and nothing
		// else, so registered items such as ryusei_touki or bav_ilu must not be shown.
		assertEquals(expected, tab.m_261235_().stream().map(ItemStack::m_41720_).toList());
		// The tab's m_40787_ stack must hold the very nanami_hatchet instance from the item
		// registry.
		assertSame(item("nanami_hatchet"), tab.m_40787_().m_41720_());
	}
}
