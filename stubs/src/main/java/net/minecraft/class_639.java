package net.minecraft;

/** Stand-in for Minecraft's server address (class_639): host and port parsed from "host", "host:port" or "[v6]:port". */
public class class_639 {
    public final String host;
    public final int port;

    private class_639(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static class_639 method_2950(String address) {
        String s = address.trim();
        String host = s, port = null;
        int colon = s.lastIndexOf(':');
        if (s.startsWith("[") && s.contains("]")) {
            host = s.substring(1, s.indexOf(']'));
            if (colon > s.indexOf(']')) port = s.substring(colon + 1);
        } else if (colon >= 0 && colon == s.indexOf(':')) {
            host = s.substring(0, colon);
            port = s.substring(colon + 1);
        }
        // A bad or out-of-range port becomes 25565 in this stub; Minecraft instead gives its
        // invalid address.
        int p = 25565;
        try {
            if (port != null) p = Integer.parseInt(port);
        } catch (NumberFormatException ignored) {
        }
        return new class_639(host, p >= 1 && p <= 65535 ? p : 25565);
    }
}
