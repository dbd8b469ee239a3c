package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft's saved server list (class_641), kept in servers.json in the run folder: [{"name", "address", "icon" (base64 PNG, optional)}]. */
public class class_641 {
    private static final Path FILE = Path.of("servers.json");
    private final List<class_642> servers = new ArrayList<>();
    // Entries added hidden are held for the session but neither listed nor saved.
    private final List<class_642> hidden = new ArrayList<>();

    /**
     * The client argument is ignored here, unlike the game's server list, which keeps it.
     */
    public class_641(class_310 client) {}

    /**
     * This reads a JSON file, whereas the game loads its list from servers.dat, an NBT file.
     */
    public void method_2981() {
        servers.clear();
        hidden.clear();
        if (!Files.isRegularFile(FILE)) return;
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(FILE)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                class_642 s = new class_642(o.has("name") ? o.get("name").getAsString() : "Minecraft Server", o.get("address").getAsString(), class_642.class_8678.field_45611);
                if (o.has("icon")) s.setFavicon(Base64.getDecoder().decode(o.get("icon").getAsString()));
                servers.add(s);
            }
        } catch (Exception e) {
            LoggerFactory.getLogger("ServerList").error("Couldn't load server list", e);
        }
    }

    public void method_2987() {
        JsonArray a = new JsonArray();
        for (class_642 s : servers) {
            JsonObject o = new JsonObject();
            o.addProperty("name", s.field_3752);
            o.addProperty("address", s.field_3761);
            if (s.method_49306() != null) o.addProperty("icon", Base64.getEncoder().encodeToString(s.method_49306()));
            a.add(o);
        }
        try {
            Files.writeString(FILE, a.toString());
        } catch (IOException e) {
            LoggerFactory.getLogger("ServerList").error("Couldn't save server list", e);
        }
    }

    public int method_2984() { return servers.size(); }
    public class_642 method_2982(int i) { return servers.get(i); }

    public void method_2983(class_642 s) {
        servers.remove(s);
        hidden.remove(s);
    }

    public void method_2988(class_642 s, boolean hide) { (hide ? hidden : servers).add(s); }
}
