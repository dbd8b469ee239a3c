package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's living entity renderer (class_922): model, death tip-over, hurt overlay, feature layers. */
public class class_922<T extends class_1309, S extends class_10042, M> extends class_897<T, S> implements class_3883<S, M> {
    protected final M model;
    protected final List<class_3887<S, M>> features = new ArrayList<>();

    public class_922(M model) { this.model = model; }

    @Override public M method_17165() { return model; }

    @SuppressWarnings("unchecked")
    @Override public S createState() { return (S) new class_10042(); }

    public void addFeature(class_3887<S, M> feature) { features.add(feature); }

    @Override public void method_62354(T entity, S state, float tickProgress) {
        super.method_62354(entity, state, tickProgress);
        state.field_53449 = entity.field_6213 > 0 ? entity.field_6213 + tickProgress : 0;
        state.field_58171 = entity.method_5864();
        state.hurt = entity.field_6235 > 0;
        state.headYaw = entity.method_36454();
        state.pitch = entity.method_36455();
    }

    @Override public void method_4054(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        matrices.method_22903();
        // Dying entities tip over onto their side over the first 20 ticks.
        if (state.field_53449 > 0) matrices.method_22907(class_7833.field_40718.rotationDegrees(Math.min(1, state.field_53449 / 20F) * 90F));
        matrices.method_22905(-1, -1, 1);
        class_12249 layer = method_24302(state, !state.field_53333, state.field_53333, false);
        if (layer != null) queue.submit(matrices, layer, model, state.field_61820, method_23622(state, 0), method_62484(state));
        if (method_62483(state)) for (class_3887<S, M> f : features) f.method_4199(matrices, queue, state.field_61820, state, state.headYaw, state.pitch);
        matrices.method_22909();
        super.method_4054(state, matrices, queue, camera);
    }

    /** The model's texture for this state; null when there is none to draw. */
    protected class_2960 texture(S state) { return null; }

    /** Layer for the model: none when hidden, translucent for the see-through cases. */
    protected class_12249 method_24302(S state, boolean showBody, boolean translucent, boolean showOutline) {
        class_2960 tex = texture(state);
        if (tex == null || !showBody && !translucent && !showOutline) return null;
        return translucent ? class_12249.method_76002(tex) : class_12249.method_75994(tex);
    }

    protected boolean method_62483(S state) { return !state.field_53333; }

    /** Model colour: white, mostly see-through when invisible. */
    protected int method_62484(S state) { return state.field_53333 ? 0x26FFFFFF : 0xFFFFFFFF; }

    public static int method_23622(class_10042 state, float whiteOverlayProgress) {
        return class_4608.method_23625(class_4608.method_23210(whiteOverlayProgress), class_4608.method_23212(state.hurt || state.field_53449 > 0));
    }
}
