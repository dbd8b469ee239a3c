package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's vertex consumer provider (class_4597): one consumer per render layer. */
public interface class_4597 {
    class_4588 method_73477(class_12249 layer);

    /** The immediate provider: buffers per layer until {@code method_22993} draws them into {@code drawn}. */
    class class_4598 implements class_4597 {
        public final Map<class_12249, class_4588.Recording> pending = new LinkedHashMap<>();
        /** Batches drawn so far; whoever owns this provider clears it between frames. */
        public final List<class_4588.Recording> drawn = new ArrayList<>();

        @Override public class_4588 method_73477(class_12249 layer) { return pending.computeIfAbsent(layer, class_4588.Recording::new); }

        public void method_22993() {
            for (class_4588.Recording r : pending.values()) if (!r.vertices.isEmpty()) drawn.add(r);
            pending.clear();
        }
    }
}
