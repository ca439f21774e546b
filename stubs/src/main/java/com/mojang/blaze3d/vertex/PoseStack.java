// Stand-in for Blaze3D's PoseStack: a stack of transformation matrices (JOML).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.push(new Pose(new Matrix4f()));
    }

    public void translate(float x, float y, float z) {
        this.last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        this.last().pose.scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        this.last().pose.rotate(rotation);
    }

    public void pushPose() {
        this.poses.push(new Pose(new Matrix4f(this.last().pose)));
    }

    public void popPose() {
        if (this.poses.size() == 1) {
            throw new IllegalStateException("PoseStack underflow");
        }
        this.poses.pop();
    }

    public Pose last() {
        return this.poses.peek();
    }

    /**
     * Pose here holds only the position matrix; Minecraft's Pose also carries a normal matrix that
     * scale and mulPose keep in step.
     */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f pose() {
            return this.pose;
        }
    }
}
