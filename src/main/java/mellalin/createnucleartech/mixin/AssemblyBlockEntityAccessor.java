/*
 * Exposes the private meltdown method of AssemblyBlockEntity through a Mixin invoker, so other
 * code can trigger a meltdown for a given controller position.
 */
package mellalin.createnucleartech.mixin;

import com.rae.crowns.content.nuclear.fuel_assembly.AssemblyBlockEntity;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = AssemblyBlockEntity.class, remap = false)
public interface AssemblyBlockEntityAccessor {

    @Invoker("meltdown")
    void createnucleartech$invokeMeltdown(BlockPos controllerPos);
}
