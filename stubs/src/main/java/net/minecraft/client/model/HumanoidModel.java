// Stand-in for Minecraft's client class net.minecraft.client.model.HumanoidModel: an empty shell.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
}
