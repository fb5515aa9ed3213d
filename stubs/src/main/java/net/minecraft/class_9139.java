package net.minecraft;

/** Stand-in for Minecraft's PacketCodec: reads and writes a value on a buffer. */
public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);
}
