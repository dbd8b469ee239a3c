package net.minecraft;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's server pinger (class_644): resolves each entry's host and keeps it pending; the network ping itself is not made yet. */
public class class_644 {
    private final List<class_642> pending = new ArrayList<>();

    public void method_3003(class_642 server, Runnable saver, Runnable pinged, class_12239 backend) throws UnknownHostException {
        InetAddress.getByName(class_639.method_2950(server.field_3761).host);
        pending.add(server);
    }

    // Ping replies would be applied here each tick; with no ping sent there are none, so entries stay pending.
    public void method_3000() {}

    public void method_3004() { pending.clear(); }
}
