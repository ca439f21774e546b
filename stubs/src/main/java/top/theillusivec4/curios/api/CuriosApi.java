// Stand-in for Curios' CuriosApi: the curio inventory of a living entity.
package top.theillusivec4.curios.api;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;

import standin.CuriosSlots;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private CuriosApi() {
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        return CuriosSlots.inventory(livingEntity);
    }
}
