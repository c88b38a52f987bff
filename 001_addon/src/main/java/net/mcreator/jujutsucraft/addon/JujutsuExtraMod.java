/*
 * Mod entry point. Its constructor runs the addon's setup steps in a fixed order and registers the
 * ShintoItems and SuijinryuEffects registries on the mod event bus before the final bootstrap
 * step.
 */
package net.mcreator.jujutsucraft.addon;

import net.mcreator.jujutsucraft.addon.ryusei.RyuseiBootstrap;
import net.mcreator.jujutsucraft.addon.ryusei.SuijinryuEffects;
import net.mcreator.jujutsucraft.addon.shinto.ShintoItems;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("jjc_white_daitengu_changer")
public final class JujutsuExtraMod {
	public JujutsuExtraMod() throws Exception {
		NanamiExtraHelper.init();
		CreativeTabBootstrap.init();
		RyuseiBootstrap.init();
		ShintoItems.REGISTRY.register(FMLJavaModLoadingContext.get().getModEventBus());
		SuijinryuEffects.REGISTRY.register(FMLJavaModLoadingContext.get().getModEventBus());
		MechamaruHeadBootstrap.init();
	}
}
