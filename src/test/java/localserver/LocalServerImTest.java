package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.owen.im.proto.message.ChatType;
import com.owen.im.proto.message.IMAuthMessage;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMChatMessageToACK;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.RequestMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Arrays;

/** The IM link as the client performs it: key exchange, frames, auth, chat with both acks, offline
 *  delivery, an API call as RequestMessage. */
public class LocalServerImTest {

    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A user with a live token, made the way the account endpoints make them. */
    private String[] user(String name) {
        Store.Account a = new Store.Account();
        a.uid = String.valueOf(server.store.nextUid++);
        a.userName = name;
        a.nickname = name;
        // signed in today, so no sign-in reminder comes between the frames the test reads
        a.signIns.put(java.time.LocalDate.now().toEpochDay(), 10);
        server.store.accounts.put(a.uid, a);
        Store.Token t = new Store.Token();
        t.token = Store.newId();
        t.uid = a.uid;
        t.kind = "api";
        t.expireAt = System.currentTimeMillis() + 60000;
        server.store.tokens.put(t.token, t);
        return new String[]{a.uid, t.token};
    }

    /** A raw client: key packet, then encrypted frames. */
    static final class Client implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        final byte[] key;

        Client(int port) throws Exception {
            socket = new Socket("127.0.0.1", port);
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            KeyPair own = ImCrypto.keyPair();
            socket.getOutputStream().write(ImCrypto.keyPacket(own.getPublic().getEncoded()));
            byte[] magic = new byte[in.readInt()];
            in.readFully(magic);
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            byte[] peer = new byte[in.readInt()];
            in.readFully(peer);
            key = ImCrypto.aesKey(own, peer);
        }

        void send(IMMessage message) throws Exception {
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            message.writeDelimitedTo(plain);
            socket.getOutputStream().write(ImCrypto.seal(key, plain.toByteArray()));
            socket.getOutputStream().write(new byte[]{1, 2, 3}); // scramble, as the app's sender adds
        }

        IMMessage read() throws Exception {
            byte[] magic = new byte[8];
            in.readFully(magic);
            assertTrue(Arrays.equals(magic, Arrays.copyOf(key, 8)));
            byte[] wrapper = new byte[in.readInt()];
            in.readFully(wrapper);
            return IMMessage.parseDelimitedFrom(new ByteArrayInputStream(ImCrypto.open(key, wrapper)));
        }

        IMMessage auth(String[] user) throws Exception {
            send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMAuthMessage).setAuthMessage(
                    IMAuthMessage.newBuilder().setMsgId("a1").setUserId(user[0]).setToken(user[1])
                            .setDeviceType("ANDROID")).build());
            return read();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    private static IMMessage chat(String from, String to, String msgId, String text) {
        return IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage).setChatMessage(
                IMChatMessage.newBuilder().setMsgId(msgId).setFrom(from).setTo(to).setToUid(to)
                        .setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.TextMessage)
                        .setContent(ByteString.copyFromUtf8(text))).build();
    }

    @Test
    public void chatRelayedWithBothAcksAndKeptForOfflineUser() throws Exception {
        String[] alice = user("alice");
        String[] bob = user("bob");
        String[] carol = user("carol");
        try (Client a = new Client(server.tcpPort()); Client b = new Client(server.tcpPort())) {
            try (Client stranger = new Client(server.tcpPort())) {
                assertEquals(90018, stranger.auth(new String[]{alice[0], "unknown"}).getAuthMessageAck().getCode());
            }
            assertEquals(10000, a.auth(alice).getAuthMessageAck().getCode());
            assertEquals(10000, b.auth(bob).getAuthMessageAck().getCode());

            a.send(chat(alice[0], bob[0], "m1", "hello"));
            IMMessage ack = a.read();
            assertEquals(IMMessage.DataType.IMChatMessageACK, ack.getDataType());
            assertEquals("m1", ack.getChatMessageAck().getAckMsgId());
            IMMessage got = b.read();
            assertEquals("hello", got.getChatMessage().getContent().toStringUtf8());
            assertEquals(ack.getChatMessageAck().getSMsgId(), got.getChatMessage().getSMsgId());
            b.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessageToACK).setChatMessageToACK(
                    IMChatMessageToACK.newBuilder().setMsgId("t1").setAckMsgId("m1")
                            .setSMsgId(got.getChatMessage().getSMsgId()).setFrom(bob[0]).setTo(alice[0])).build());

            a.send(chat(alice[0], carol[0], "m2", "later"));
            assertEquals("m2", a.read().getChatMessageAck().getAckMsgId());
            // a ping answered after the to-ack proves the server handled it
            b.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMPingMessage).build());
            assertEquals(IMMessage.DataType.IMPongMessage, b.read().getDataType());
            assertTrue(server.store.offline.get(bob[0]).isEmpty());
        }
        try (Client c = new Client(server.tcpPort())) {
            c.auth(carol);
            assertEquals("later", c.read().getChatMessage().getContent().toStringUtf8());
        }
    }

    @Test
    public void apiCallOverTheLink() throws Exception {
        String[] alice = user("alice");
        try (Client a = new Client(server.tcpPort())) {
            a.auth(alice);
            a.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.RequestMessage).setRequestMessage(
                    RequestMessage.newBuilder().setRequestId("r1").setPath("/biz/user/userInfo").setMethod("POST")
                            .putHeaders("token", alice[1]).setBody("{\"userUid\":\"" + alice[0] + "\"}")).build());
            IMMessage reply = a.read();
            assertEquals("r1", reply.getResponseMessage().getRequestId());
            JsonObject body = JsonParser.parseString(reply.getResponseMessage().getBody()).getAsJsonObject();
            assertEquals(10000, body.get("code").getAsInt());
            assertEquals("alice", body.getAsJsonObject("data").get("nickname").getAsString());
            assertFalse(reply.getResponseMessage().getExtension().isEmpty());
        }
    }
}
