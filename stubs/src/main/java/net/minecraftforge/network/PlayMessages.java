// Stand-in for Forge's net.minecraftforge.network.PlayMessages: an empty shell.
package net.minecraftforge.network;

public class PlayMessages {
	public static class SpawnEntity {
	}
}
