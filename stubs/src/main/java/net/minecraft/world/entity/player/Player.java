// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: inventory, item cooldowns and
// dropping a stack; only a server player shows the messages it is sent.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import standin.Calls;

public class Player extends LivingEntity {
	private final Inventory inventory = new Inventory();
	private final Abilities abilities = new Abilities();
	private final ItemCooldowns cooldowns = new ItemCooldowns();

	public Player(Level level) {
		super(null, level);
		this.eyeHeight = 1.62F;
	}

	/** A player named as its profile would name it. */
	public Player(Level level, String name) {
		this(level);
		m_6593_(Component.m_237113_(name));
	}

	public Inventory m_150109_() {
		return inventory;
	}

	public Abilities m_150110_() {
		return abilities;
	}

	/** Creative: here, while the abilities allow instant building. */
	public boolean m_7500_() {
		return abilities.f_35937_;
	}

	public ItemCooldowns m_36335_() {
		return cooldowns;
	}

	public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
		return m_19983_(stack);
	}

	/** A sound only this player hears: recorded (standin.Calls). */
	public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
		Calls.record("Player.playNotifySound", this, sound, source, volume, pitch);
	}

	public void m_5661_(Component message, boolean actionBar) {
	}
}
