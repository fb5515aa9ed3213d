/*
 * Client-to-server packet that carries one action command as raw UTF-8 bytes; GwentNet.send builds
 * it from a string, and the codec copies the byte array to and from the buffer with no other
 * framing.
 */
package ignis.gwent;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C→S: строка действия в UTF-8. */
public record ActPayload(byte[] data) implements class_8710 {
    public static final class_8710.class_9154<ActPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("votivegwent", "act"));

    public static final class_9139<class_9129, ActPayload> CODEC = new class_9139<class_9129, ActPayload>() {
        @Override
        public ActPayload decode(class_9129 buf) {
            // The array is sized to every byte still readable, so the body runs to the end of the
            // buffer and decode reads no length field.
            byte[] b = new byte[buf.readableBytes()];
            buf.method_52979(b);
            return new ActPayload(b);
        }

        @Override
        public void encode(class_9129 buf, ActPayload value) {
            buf.method_52983(value.data);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
