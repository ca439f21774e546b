// Stand-in for Minecraft's Explosion: where a blast went off.
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Vec3 center;

    public Explosion(double x, double y, double z) {
        this.center = new Vec3(x, y, z);
    }

    public Vec3 center() {
        return center;
    }
}
