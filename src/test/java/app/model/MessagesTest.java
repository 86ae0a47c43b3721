/*
 * Encodes PositionMessage, Checkpoint and EventLog to protobuf bytes and parses them back. The
 * bytes come either from the message's own builder or from fields written one by one with
 * CodedOutputStream, using the field numbers the server uses. Each round trip checks the parsed
 * values and that re-encoding the parsed message gives the very same bytes. The last test checks
 * that Checkpoint parsing refuses bytes it must not accept.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

/** The three app.model messages through bytes and back, with the field numbers the server uses. */
public class MessagesTest {

    @Test
    public void positionMessageRoundTrips() throws Exception {
        byte[] bytes = PositionMessage.newBuilder().setUid(7).setToken(-3)
                .setNickname(ByteString.copyFromUtf8("昵称")).build().toByteArray();
        PositionMessage parsed = PositionMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(bytes);
        assertEquals(7, parsed.uid);
        assertEquals(-3, parsed.token);
        assertEquals("昵称", parsed.nickname_.toStringUtf8());
        // Byte-for-byte equality means the parsed message writes back the same fields, values and
        // order it was built with.
        assertArrayEquals(bytes, parsed.toByteArray());
    }

    @Test
    public void repliesRoundTrip() throws Exception {
        ByteArrayOutputStream checkpoint = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(checkpoint);
        // Field 1 is written with the value 0, and the comparison at 36 only holds if the parsed
        // reply writes it back as well.
        out.writeInt32(1, 0);
        out.writeInt64(2, 1700000000L);
        out.flush();
        Checkpoint reply = Checkpoint.parseFrom(checkpoint.toByteArray());
        assertEquals(1700000000L, reply.getPhoto());
        assertArrayEquals(checkpoint.toByteArray(), reply.toByteArray());

        ByteArrayOutputStream item = new ByteArrayOutputStream();
        out = CodedOutputStream.newInstance(item);
        out.writeInt32(1, 1990);
        out.writeInt32(2, 3000);
        out.writeBytes(3, ByteString.copyFromUtf8("月"));
        out.flush();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        out = CodedOutputStream.newInstance(log);
        out.writeInt32(1, 0);
        out.writeInt64(2, 42L);
        out.writeBytes(3, ByteString.copyFrom(item.toByteArray()));
        // Writing field 3 twice gives two list entries, which is the size checked at 53.
        out.writeBytes(3, ByteString.copyFrom(item.toByteArray()));
        out.writeBytes(4, ByteString.copyFromUtf8("限时优惠"));
        out.flush();
        EventLog plans = EventLog.parseFrom(log.toByteArray());
        assertEquals(2, plans.getItemsList().size());
        assertEquals("限时优惠", plans.getLevel().toStringUtf8());
        assertArrayEquals(log.toByteArray(), plans.toByteArray());
    }

    @Test(expected = InvalidProtocolBufferException.class)
    public void replyWithoutItsRequiredCodeIsRefused() throws Exception {
        // The test passes only if parseFrom throws InvalidProtocolBufferException for these two
        // bytes.
        Checkpoint.parseFrom(new byte[] {0x10, 0x05});
    }
}
