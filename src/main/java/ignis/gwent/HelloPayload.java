/*
 * Empty client-to-server ping that GwentClient sends repeatedly after joining until the server
 * answers with an ack. The record has no fields, so its one-byte body carries nothing. decode is
 * handed the count of readable bytes and ignores their content.
 */
package ignis.gwent;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C→S: пинг «привет» (один байт). */
public record HelloPayload() implements class_8710 {
    public static final class_8710.class_9154<HelloPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("votivegwent", "hello"));

    public static final class_9139<class_9129, HelloPayload> CODEC = new class_9139<class_9129, HelloPayload>() {
        @Override public HelloPayload decode(class_9129 buf) { buf.method_52994(buf.readableBytes()); return new HelloPayload(); }
        @Override public void encode(class_9129 buf, HelloPayload value) { buf.method_52997(1); }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
