package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

/** Stand-in for Minecraft's MatrixStack: a stack of 2-D translate and scale. */
public final class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] top = {0, 0, 1, 1};   // translate x, y; scale x, y

    public void method_22903() {
        stack.push(top.clone());
    }

    public void method_22909() {
        top = stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        top[0] += x * top[2];
        top[1] += y * top[3];
    }

    public void method_22905(float x, float y, float z) {
        top[2] *= x;
        top[3] *= y;
    }

    /** A point's window position, as "X,Y". */
    String at(int x, int y) {
        return Math.round(top[0] + x * top[2]) + "," + Math.round(top[1] + y * top[3]);
    }

    /** A size in window pixels, as "WxH". */
    String size(int w, int h) {
        return Math.round(w * top[2]) + "x" + Math.round(h * top[3]);
    }
}
