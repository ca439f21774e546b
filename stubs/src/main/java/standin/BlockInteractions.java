// Stand-in machinery for Minecraft's block use: lets the host call a block's protected use hooks.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockInteractions {
    private static final Method USE_ITEM_ON = hook("useItemOn",
            ItemStack.class, BlockState.class, Level.class, BlockPos.class, Player.class, InteractionHand.class, BlockHitResult.class);
    private static final Method USE_WITHOUT_ITEM = hook("useWithoutItem",
            BlockState.class, Level.class, BlockPos.class, Player.class, BlockHitResult.class);

    private BlockInteractions() {
    }

    public static ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        return (ItemInteractionResult) call(USE_ITEM_ON, state, stack, state, level, pos, player, hand, hitResult);
    }

    public static InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return (InteractionResult) call(USE_WITHOUT_ITEM, state, state, level, pos, player, hitResult);
    }

    private static Method hook(String name, Class<?>... parameterTypes) {
        try {
            Method method = BlockBehaviour.class.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException exception) {
            throw new IllegalStateException(exception);
        }
    }

    // Calls the hook on the state's block, so the block's own override runs.
    private static Object call(Method hook, BlockState state, Object... arguments) {
        try {
            return hook.invoke(state.getBlock(), arguments);
        } catch (InvocationTargetException exception) {
            if (exception.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (exception.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(exception.getCause());
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
