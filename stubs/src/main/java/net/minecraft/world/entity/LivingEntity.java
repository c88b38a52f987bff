// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: its active effects, health,
// attributes and the items in its hands and armour slots; a tick
// only posts Forge's LivingTickEvent.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

public class LivingEntity extends Entity {
	private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
	private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
	private final Map<EquipmentSlot, ItemStack> slots = new EnumMap<>(EquipmentSlot.class);
	private float health;
	private float lastHurt;

	public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		this.health = m_21233_();
	}

	/** A tick posts Forge's LivingTickEvent (Curios ticks its slots on it); nothing else runs. */
	public void m_8119_() {
		MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
	}

	public boolean m_21023_(MobEffect effect) {
		return effects.containsKey(effect);
	}

	public MobEffectInstance m_21124_(MobEffect effect) {
		return effects.get(effect);
	}

	public boolean m_21195_(MobEffect effect) {
		return effects.remove(effect) != null;
	}

	public boolean m_7292_(MobEffectInstance instance) {
		effects.put(instance.m_19544_(), instance);
		return true;
	}

	public Collection<MobEffectInstance> m_21220_() {
		return effects.values();
	}

	public AttributeInstance m_21051_(Attribute attribute) {
		return attributes.computeIfAbsent(attribute, AttributeInstance::new);
	}

	public float m_21223_() {
		return health;
	}

	public float m_21233_() {
		return (float) m_21051_(Attributes.f_22276_).m_22135_();
	}

	public void m_21153_(float health) {
		this.health = Math.max(0.0F, Math.min(health, m_21233_()));
	}

	/**
	 * Hurt: the health drops by the amount while the entity lives. A hit opens 20 ticks of
	 * invulnerability; while more than 10 remain, only what a hit adds to the last one counts.
	 */
	public boolean m_6469_(DamageSource source, float amount) {
		if (!m_6084_())
			return false;
		float dealt = amount;
		if (f_19802_ > 10) {
			if (amount <= lastHurt)
				return false;
			dealt = amount - lastHurt;
		} else {
			f_19802_ = 20;
		}
		lastHurt = amount;
		m_21153_(m_21223_() - dealt);
		return true;
	}

	@Override
	public void m_6074_() {
		m_21153_(0.0F);
	}

	@Override
	public boolean m_6084_() {
		return super.m_6084_() && m_21223_() > 0.0F;
	}

	public ItemStack m_6844_(EquipmentSlot slot) {
		return slots.getOrDefault(slot, ItemStack.f_41583_);
	}

	public void m_8061_(EquipmentSlot slot, ItemStack stack) {
		slots.put(slot, stack);
	}

	public ItemStack m_21205_() {
		return m_6844_(EquipmentSlot.MAINHAND);
	}

	public ItemStack m_21206_() {
		return m_6844_(EquipmentSlot.OFFHAND);
	}

	public void m_21008_(InteractionHand hand, ItemStack stack) {
		m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
	}
}
