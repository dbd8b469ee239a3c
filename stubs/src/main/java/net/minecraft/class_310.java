package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Stand-in for Minecraft's client (class_310): the singleton holding the player, world, options, screen, window, HUD and
 * managers. The start code creates the window and fills in the connection state; its loop drives ticks and frames.
 */
public class class_310 implements Executor {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public class_757 field_1773;
    public class_761 field_1769;
    public final class_11633 field_61504 = new class_11633();
    public final class_702 field_1713 = new class_702();

    // State the start code sets; the mod reads it through the methods below.
    public class_1041 window;
    public class_634 networkHandler;
    public class_642 serverEntry;
    public class_1297 cameraEntity;
    public class_320 session = new class_320("Player");
    public class_32 levelStorage;
    public boolean integratedServer;
    public int fps;
    public volatile boolean running = true;
    public final class_9779 tickCounter = new class_9779();
    public final class_1060 textureManager = new class_1060();
    public final class_3300 resourceManager = new class_3300();
    public final class_3283 packManager = new class_3283();
    public final class_1144 soundManager = new class_1144();
    public final class_1076 languageManager = new class_1076();
    public final class_10442 itemModelManager = new class_10442();
    public final class_7196 worldOpener = new class_7196();
    public final class_329 inGameHud;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    protected class_310() { inGameHud = new class_329(this); }

    /** The client; made on first use, on the thread that becomes the client thread. */
    public static synchronized class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    /** Replaces the screen: the old one is told it is removed, the new one is initialised at the window's GUI size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null && window != null) {
            screen.init(this, (int) Math.ceil(window.method_4489() / window.method_4495()), (int) Math.ceil(window.method_4506() / window.method_4495()));
        }
    }

    /** Queues a task for the client thread; the loop runs them with runTasks. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }

    /** One client tick: queued tasks, the world's entities (removed ones leave it), the play tick, the HUD, the screen, then the mods' tick callbacks. */
    public void method_1574() {
        runTasks();
        if (field_1687 != null) { field_1687.time++; field_1687.properties.timeOfDay++; }
        if (field_1687 != null) for (class_1297 e : new java.util.ArrayList<>(field_1687.entities)) e.method_5773();
        if (field_1687 != null) field_1687.entities.removeIf(class_1297::method_31481);
        playTick();
        inGameHud.method_1821();
        if (field_1755 != null) field_1755.method_25393();
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Animated textures always; in game the inventory, hotbar and use keys, the held items and the particles. */
    private void playTick() {
        textureManager.tick();
        if (field_1724 == null) return;
        if (field_1690.field_1822.method_1436()) method_1507(new class_490(field_1724));
        for (int i = 0; i < 9; i++) if (field_1690.field_1852[i].method_1436()) field_1724.inventory.selected = i;
        // The shield is the one item used here: raised from the main hand, else from the off hand, while use is held.
        class_1268 hand = field_1724.method_6047().method_31574(class_1802.field_8255) ? class_1268.field_5808
                : field_1724.method_6079().method_31574(class_1802.field_8255) ? class_1268.field_5810 : null;
        field_1724.usingItem = hand != null && field_1755 == null && field_1690.field_1904.method_1434();
        if (hand != null) field_1724.activeHand = hand;
        if (field_1773 != null) field_1773.tick();
        field_1713.method_3057();
    }

    public void method_1592() { running = false; }
    public boolean method_18854() { return Thread.currentThread() == thread; }
    public class_1041 method_22683() { return window; }
    public class_634 method_1562() { return networkHandler; }
    public class_642 method_1558() { return serverEntry; }
    public class_1297 method_1560() { return cameraEntity != null ? cameraEntity : field_1724; }
    public class_320 method_1548() { return session; }
    public boolean method_1542() { return integratedServer; }
    public int method_47599() { return fps; }
    public class_9779 method_61966() { return tickCounter; }
    public class_1060 method_1531() { return textureManager; }
    public class_3300 method_1478() { return resourceManager; }
    public class_3283 method_1520() { return packManager; }
    public class_1144 method_1483() { return soundManager; }
    public class_1076 method_1526() { return languageManager; }
    public class_10442 method_65386() { return itemModelManager; }
    public class_7196 method_41735() { return worldOpener; }
    public class_32 method_1586() { return levelStorage; }
}
