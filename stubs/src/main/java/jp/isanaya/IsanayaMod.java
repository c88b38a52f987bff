// Stand-in for the Isanaya mod's jp.isanaya.IsanayaMod: its blade items, known by class name.
package jp.isanaya;

import net.minecraft.world.item.Item;

public class IsanayaMod {
	public static class IsanayaBladeItem extends Item {
		public IsanayaBladeItem() {
			super(new Item.Properties());
		}
	}

	public static class IsanayaSheathedItem extends Item {
		public IsanayaSheathedItem() {
			super(new Item.Properties());
		}
	}
}
