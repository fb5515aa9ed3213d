package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's SoundManager: keeps the ids of the sounds played. */
public final class class_1144 {
    public final List<class_2960> played = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        played.add(sound.id());
    }
}
