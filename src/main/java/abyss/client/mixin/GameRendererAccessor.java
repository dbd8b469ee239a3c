/*
 * An invoker that lets other code call the game renderer's post-processor setter with a shader
 * identifier.
 */
package abyss.client.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the post-processor setter. */
@Mixin(class_757.class)
public interface GameRendererAccessor {
	@Invoker("method_62904")
	void abyss$setPostProcessor(class_2960 shader);
}
