package net.minecraft;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's RegistryByteBuf: the called members over a netty ByteBuf. */
public final class class_9129 {
    private final ByteBuf buf;

    /**
     * Takes no registry manager, unlike Minecraft's RegistryByteBuf constructor.
     */
    public class_9129(ByteBuf buf) {
        this.buf = buf;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public void method_52979(byte[] dst) {
        buf.readBytes(dst);
    }

    public void method_52983(byte[] src) {
        buf.writeBytes(src);
    }

    public void method_52994(int length) {
        buf.skipBytes(length);
    }

    public void method_52997(int value) {
        buf.writeByte(value);
    }
}
