package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's DrawContext: draws no pixels, records each text and texture at its
 * window position through the matrix stack, for the launcher to print.
 */
public final class class_332 {
    public final List<String> drawn = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    public void method_49601(int x, int y, int width, int height, int color) {}

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {}

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        drawn.add("texture " + texture + " " + matrices.at(x, y) + " " + matrices.size(width, height));
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text " + matrices.at(x, y) + " " + text);
        return x + renderer.method_1727(text);
    }

    public class_4587 method_51448() {
        return matrices;
    }
}
