// Stand-in for Minecraft's Rect2i: an integer screen rectangle.
package net.minecraft.client.renderer;

public class Rect2i {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rect2i(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(int pointX, int pointY) {
        return pointX >= this.x && pointX <= this.x + this.width && pointY >= this.y && pointY <= this.y + this.height;
    }

    @Override
    public String toString() {
        return this.x + "," + this.y + " " + this.width + "x" + this.height;
    }
}
