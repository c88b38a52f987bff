package net.mcreator.jujutsucraft.addon;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The owner's admin screen for one player. Tab 0 shows the player's faction and Black Flash
 * chance, tab 4 the advancement editor; each world-player runtime adds its own buttons. Commands
 * go to the server as the client's own commands, and the server answers in chat.
 */
public class WorldPlayerSettingsScreen extends Screen {
    int tab, left, top, width, playerPage, skillPage;
    boolean compact;
    /** The last body the server sent for the shown player: name|...|role|chance. */
    String latest;
    private String target;

    public WorldPlayerSettingsScreen(String target) {
        super(Component.m_237113_("JJEX"));
        this.target = target;
    }

    @Override
    protected void m_7856_() {
        left = 10; top = 10; width = f_96543_ - 20;
        view(target, playerPage, tab, skillPage, compact);
    }

    String target() {
        return target;
    }

    /** Shows the view, rebuilds its buttons and asks the server for the shown player's body. */
    void view(String target, int playerPage, int tab, int skillPage, boolean compact) {
        this.target = target; this.playerPage = playerPage; this.tab = tab; this.skillPage = skillPage; this.compact = compact;
        build();
        if (target != null && !target.isEmpty()) send("jjexadmin get " + target);
    }

    /** One button per tab the runtimes use (tab 4's is the advancement runtime's own), then theirs. */
    private void build() {
        m_169413_();
        add((tab == 0 ? "● " : "") + "プレイヤー", left + width - 217, top + 5, 100, 19, () -> view(target, playerPage, 0, 0, compact));
        WorldPlayerAchievementRuntime.addButtons(this);
        WorldPlayerRoleRuntime.addButtons(this);
        WorldPlayerChanceDisplayRuntime.addButtons(this);
    }

    void add(String label, int x, int y, int w, int h, Runnable action) {
        m_142416_(Button.m_253074_(Component.m_237113_(label), button -> action.run()).m_252987_(x, y, w, h).m_253136_());
    }

    void send(String command) {
        WorldPlayerTransportRuntime.clientCommand(command);
    }

    void commit(String command) {
        send(command);
    }

    /**
     * Client hook for a chat line from the server: the body of the player the open screen shows
     * goes to the role and chance runtimes, becomes latest and is consumed; other lines are left.
     */
    public static boolean onSystemChat(Object packet) {
        try {
            if (!(Minecraft.m_91087_().f_91080_ instanceof WorldPlayerSettingsScreen screen)) return false;
            String body = null;
            for (Method m : packet.getClass().getMethods())
                if (m.getParameterCount() == 0 && m.getReturnType() == Component.class) body = ((Component) m.invoke(packet)).getString();
            if (body == null || body.split("\\|", -1).length < 16 || !body.startsWith(screen.target + "|")) return false;
            WorldPlayerRoleRuntime.receiveRole(body);
            WorldPlayerChanceDisplayRuntime.receive(body);
            screen.latest = body;
            screen.build();
            return true;
        } catch (Throwable t) {
            System.err.println("[JJEX World Admin] player body: " + t);
            return false;
        }
    }
}
