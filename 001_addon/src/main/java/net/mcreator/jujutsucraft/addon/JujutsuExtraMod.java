package net.mcreator.jujutsucraft.addon;

import net.minecraftforge.fml.common.Mod;

/**
 * Forge constructs this class once when loading the mod, and setup runs here.
 */
@Mod("jjc_white_daitengu_changer")
public final class JujutsuExtraMod {
	public JujutsuExtraMod() {
		NanamiExtraHelper.init();
	}
}
