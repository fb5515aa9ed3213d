/*
 * Server-to-client packet holding one JSON state snapshot as raw bytes. GwentClient passes the
 * bytes to GwentState.parse, or reads a short body containing ack as the reply to hello. The codec
 * works the same way as ActPayload's.
 */
package ignis.gwent;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** S→C: JSON-снимок состояния. */
public record StatePayload(byte[] data) implements class_8710 {
    public static final class_8710.class_9154<StatePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("votivegwent", "state"));

    public static final class_9139<class_9129, StatePayload> CODEC = new class_9139<class_9129, StatePayload>() {
        @Override
        public StatePayload decode(class_9129 buf) {
            // Reads to the end of the buffer, so the body needs no length field.
            byte[] b = new byte[buf.readableBytes()];
            buf.method_52979(b);
            return new StatePayload(b);
        }

        @Override
        public void encode(class_9129 buf, StatePayload value) {
            buf.method_52983(value.data);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
