// Stand-in for Minecraft's net.minecraft.world.level.Level: a side and the entities added to it;
// the sounds played in it are recorded (standin.Calls).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import standin.Calls;

public class Level implements LevelAccessor {
	public final boolean f_46443_;
	private final List<Entity> entities = new ArrayList<>();
	protected long gameTime;

	public Level(boolean isClientSide) {
		this.f_46443_ = isClientSide;
	}

	public boolean m_5776_() {
		return f_46443_;
	}

	public long m_46467_() {
		return gameTime;
	}

	public MinecraftServer m_7654_() {
		return null;
	}

	public boolean m_7967_(Entity entity) {
		return entities.add(entity);
	}

	public void m_5594_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		Calls.record("Level.playSound", except, x, y, z, sound, source, volume, pitch);
	}

	/** A sound at the middle of a block. */
	public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		m_5594_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
	}

	public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity e : entities) {
			// Tests each entity's position point, not its bounding box as Minecraft does, so an
			// entity whose box only overlaps is skipped.
			if (type.isInstance(e) && box.m_82393_(e.m_20185_(), e.m_20186_(), e.m_20189_()) && filter.test(type.cast(e)))
				found.add(type.cast(e));
		}
		return found;
	}
}
