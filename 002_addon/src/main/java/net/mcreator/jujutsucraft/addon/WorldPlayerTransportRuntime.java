/*
 * Sends a command from the client side and a chat message from the server side, both through
 * reflection so no Minecraft types are referenced directly. clientCommand finds the client
 * singleton, prefers the local player's connection and falls back to the instance's own
 * connection, then calls sendCommand on it. serverMessage parses a JSON string into a chat
 * component and sends it to the given player as a system message. Both methods catch every
 * Throwable, print it to stderr and return false instead of propagating.
 */
package net.mcreator.jujutsucraft.addon;

public final class WorldPlayerTransportRuntime {
   private WorldPlayerTransportRuntime() {
   }

   public static boolean clientCommand(String command) {
      try {
         Class minecraft = Class.forName("net.minecraft.client.Minecraft");
         Object instance = WorldPlayerSettingsRuntime.method(minecraft, new String[]{"m_91087_", "getInstance"});
         if (instance == null)
            throw new IllegalStateException("Minecraft instance unavailable");

         Object connection = null;
         // The player field is null when no local player exists, so the connection is only read
         // from it when present.
         Object player = WorldPlayerSettingsRuntime.field(instance, "f_91074_");
         if (player != null)
            connection = WorldPlayerSettingsRuntime.field(player, "f_108617_");
         // Fallback when there is no player or the player holds no connection; if both are null
         // the command is not sent and false is returned.
         if (connection == null)
            connection = WorldPlayerSettingsRuntime.method(instance, new String[]{"m_91403_", "getConnection"});
         if (connection == null)
            throw new IllegalStateException("Not connected");

         WorldPlayerSettingsRuntime.method(connection, new String[]{"m_246623_", "sendCommand"}, command);
         return true;
      } catch (Throwable throwable) {
         System.err.println("[JJEX World Admin] Cannot send command '" + command + "': " + throwable);
         return false;
      }
   }

   public static boolean serverMessage(Object player, String json) {
      try {
         Class serializerClass = Class.forName("net.minecraft.network.chat.Component$Serializer");
         Object component = WorldPlayerSettingsRuntime.method(serializerClass, new String[]{"m_130701_", "fromJson"}, json);
         // A JSON string that yields no component ends the call with false and sends nothing to
         // the player.
         if (component == null)
            return false;
         WorldPlayerSettingsRuntime.method(player, new String[]{"m_213846_", "sendSystemMessage"}, component);
         return true;
      } catch (Throwable throwable) {
         System.err.println("[JJEX World Admin] Cannot send server reply: " + throwable);
         return false;
      }
   }
}
