package net.mcreator.jujutsucraft.addon;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Launcher;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Fixtures the tests of this part share. */
final class Fixtures {
	private Fixtures() {
	}

	/** Loads the part's mod (a later call finds it loaded) and starts a server with one player. */
	static ServerPlayer modPlayer() throws Exception {
		Launcher.loadMod(JujutsuExtraMod.class, List.of());
		return Launcher.startServer();
	}

	static PlayerVariables vars(Entity entity) {
		return entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	static double tag(Entity entity, String key) {
		return entity.getPersistentData().m_128459_(key);
	}

	static Item item(String id) {
		return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
	}

	static ItemStack stack(String id) {
		return new ItemStack(item(id));
	}

	static MobEffect effect(String id) {
		return ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
	}

	/** The entity's instance of the effect, or null. */
	static MobEffectInstance active(LivingEntity entity, String id) {
		return entity.m_21124_(effect(id));
	}

	static IDynamicStackHandler curios(LivingEntity entity) {
		return CuriosApi.getCuriosInventory(entity).orElse(null).getCurios().get("curio").getStacks();
	}

	/** Puts the item in the curio slot; null empties the slot. */
	static void wear(LivingEntity entity, int slot, String id) {
		curios(entity).setStackInSlot(slot, id == null ? ItemStack.f_41583_ : stack(id));
	}

	/** Wears the item as wear does, then runs one tick of the entity so the curio takes effect. */
	static void wearAndTick(LivingEntity entity, int slot, String id) {
		wear(entity, slot, id);
		entity.m_8119_();
	}

	static boolean has(ServerPlayer player, String id) {
		Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
		return player.m_8960_().m_135996_(advancement).m_8193_();
	}

	/** Awards every criterion of each advancement. */
	static void award(ServerPlayer player, String... ids) {
		for (String id : ids) {
			Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
			for (String criterion : player.m_8960_().m_135996_(advancement).m_8219_())
				player.m_8960_().m_135988_(advancement, criterion);
		}
	}

	static List<String> texts(ServerPlayer player) {
		return player.messages.stream().map(Component::getString).toList();
	}

	/** The Sukuna fingers in the player's body slot. */
	static int fingers(ServerPlayer player) {
		ItemStack body = vars(player).BodyItem;
		return body.m_41720_() == JujutsucraftModItems.SUKUNA_FINGER.get() ? body.m_41613_() : 0;
	}

	/** Sets the selected technique as the base mod's change does. */
	static void select(Entity entity, double technique, String name, double cost) {
		PlayerVariables vars = vars(entity);
		vars.PlayerSelectCurseTechnique = technique;
		vars.PlayerSelectCurseTechniqueName = name;
		vars.PlayerSelectCurseTechniqueCost = cost;
	}

	/** The selected technique, its name and its cost. */
	static List<Object> selection(Entity entity) {
		PlayerVariables vars = vars(entity);
		return List.of(vars.PlayerSelectCurseTechnique, vars.PlayerSelectCurseTechniqueName, vars.PlayerSelectCurseTechniqueCost);
	}
}
