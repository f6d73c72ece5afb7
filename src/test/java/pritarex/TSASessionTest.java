/*
 * Exercises the timestamp client end to end: device setup and teardown through TSAEnv, the output
 * of TSASession.hash, Time parsing of both ASN.1 time types, and a full request, parse and verify
 * cycle against a local TSAServer in RSA and EC modes. It also checks that malformed replies from
 * a one-shot socket are rejected. Device 1 is initialized once for the whole class, and the tests
 * that open sessions on it depend on that. The stamp test changes the JVM default time zone and
 * restores it, with the server shutdown, in its finally block.
 */
package pritarex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Base64;
import java.util.TimeZone;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERUTCTime;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import ixritia.ClientSocket;
import jit.asn1parser.Parser;
import jit.jcrypto.Mechanism;
import tsaserver.TSAServer;

public class TSASessionTest {
    /**
     * Runs once before any test, so device 1 is ready for open and for hashIsBase64OfDigest.
     */
    @BeforeAll
    static void initEnv() {
        assertTrue(TSAEnv.initEnv(new int[]{1}, new Object[1]));
    }

    private static TSASession open(int port) throws Exception {
        TSASession session = new TSASession();
        session.openSession(1, "127.0.0.1", port, 5);
        return session;
    }

    @Test
    void envInitializesAndFinalizesDevices() throws Exception {
        // One device id with two parameters is refused. After device 7 is finalized,
        // openSession(7) must throw.
        assertFalse(TSAEnv.initEnv(new int[]{7}, new Object[2]));
        assertTrue(TSAEnv.initEnv(new int[]{7}, new Object[1]));
        TSASession session = new TSASession();
        session.openSession(7);
        assertFalse(TSAEnv.finalEnv(new int[]{7, 8}, new Object[1]));
        assertTrue(TSAEnv.finalEnv(new int[]{7}, new Object[1]));
        assertThrows(Exception.class, () -> session.openSession(7));
    }

    @Test
    void hashIsBase64OfDigest() throws Exception {
        TSASession session = new TSASession();
        session.openSession(1);
        for (String data : new String[]{"abc", "时间戳原文"}) {
            byte[] bytes = data.getBytes("UTF-8");
            // The session returns Base64 text of the raw digest, not the digest bytes. Mechanism
            // 544 selects SHA-1 and 528 selects MD5.
            assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes)),
                new String(session.hash(bytes, new Mechanism(544))));
            assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes)),
                new String(session.hash(bytes, new Mechanism(528))));
        }
        assertThrows(Exception.class, () -> session.hash("abc".getBytes(), new Mechanism(999)));
    }

    @Test
    void signingTimeReadsBothTimeTypes() throws Exception {
        //UTCTime的两位年份: 50以下为20xx年
        byte[][] times = {new DERUTCTime("991231235958Z").getEncoded(), new DERUTCTime("490102030405Z").getEncoded(),
            new DERGeneralizedTime("20610102030405Z").getEncoded()};
        // 99 is not below 50, so 1999; 49 is below 50, so 2049; GeneralizedTime keeps its own year
        // 2061. substring(0, 14) drops the trailing "Z".
        String[] expected = {"19991231235958", "20490102030405", "20610102030405"};
        for (int i = 0; i < times.length; i++)
            assertEquals(expected[i], Time.getInstance(Parser.writeBytes2DERObj(times[i])).getTime().substring(0, 14));
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void stampIsRequestedParsedAndVerified(boolean ec) throws Exception {
        // Port 0 lets the OS pick a free loopback port. The server thread loops until close() in
        // the finally block.
        TSAServer server = new TSAServer(0, ec);
        new Thread(server).start();
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String data : new String[]{"1234567890", "another document"}) {
                TSASession session = open(server.getPort());
                byte[] response = session.requestTimeStamp(new Mechanism(544), data.getBytes());
                byte[] hash = session.hash(data.getBytes(), new Mechanism(544));
                // The stamped value must equal the Base64 SHA-1 digest of the data, so the server
                // stamped exactly the digest that was sent.
                assertEquals(new String(hash), session.parserTimeStamp(response).getStampStr());
                //半小时的时区与夏令时(纽约与悉尼的夏令时合起来覆盖全年)
                for (String id : new String[]{"Asia/Kolkata", "America/New_York", "Australia/Sydney"}) {
                    // Changes the JVM-wide default zone. The parsed signing time must follow it,
                    // and the original zone is restored in the finally block.
                    TimeZone.setDefault(TimeZone.getTimeZone(id));
                    TsaTime t = session.parserTimeStamp(response).getTsaTime();
                    LocalDateTime stamped = LocalDateTime.of(t.getYear(), t.getMonth(), t.getDay(), t.getHour(), t.getMinute(), t.getSecond());
                    // A stamp taken moments ago must fall within 60 seconds of local now in every
                    // zone.
                    assertTrue(Math.abs(Duration.between(stamped, LocalDateTime.now()).getSeconds()) < 60, id + ": " + stamped);
                    // getOffset at the current instant includes daylight saving. Integer division
                    // truncates, so Kolkata's +5:30 (19800000 ms) is expected as 5.
                    assertEquals(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000, t.getDiffGMT(), id);
                }

                assertTrue(session.verifyTimeStamp(response, hash));
                // The same response must fail against a digest of different data.
                assertFalse(session.verifyTimeStamp(response, session.hash("other".getBytes(), new Mechanism(544))));
                assertTrue(session.verifyTimeStamp(response));
                //签名在DER的最后
                byte[] der = Base64.getDecoder().decode(response);
                // Flipping one bit of the last byte corrupts the signature value.
                der[der.length - 1] ^= 1;
                assertFalse(session.verifyTimeStamp(Base64.getEncoder().encode(der)));
                //内容中的摘要值与签名的messageDigest属性不符
                der = Base64.getDecoder().decode(response);
                // ISO-8859-1 maps each byte to one char, so indexOf gives the byte offset of the
                // first copy of the raw digest. Flipping a bit there changes the stamped content.
                der[new String(der, "ISO-8859-1").indexOf(new String(Base64.getDecoder().decode(hash), "ISO-8859-1"))] ^= 1;
                assertFalse(session.verifyTimeStamp(Base64.getEncoder().encode(der)));
            }
        } finally {
            server.close();
            TimeZone.setDefault(zone);
        }
    }

    //只应答一次固定字节的服务器, 读完请求后结束
    private static int answerOnce(byte[] raw) throws Exception {
        // Backlog 1 on loopback. The port is returned before accept runs. After one connection,
        // try-with-resources closes both the socket and the listener. Errors are swallowed, and
        // the daemon flag keeps the thread from holding the JVM open. readAllBytes waits until the
        // client closes.
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (listener; Socket socket = listener.accept()) {
                socket.getOutputStream().write(raw);
                socket.getInputStream().readAllBytes();
            } catch (Exception ex) {
            }
        });
        t.setDaemon(true);
        t.start();
        return listener.getLocalPort();
    }

    @Test
    void wrongResponseTypeAndBadHeadAreRejected() throws Exception {
        // The payload is two left-aligned 16-character fields, type 1021 and 0, so 32 bytes. The
        // frame head holds "32" followed by zero bytes up to 64, and the payload starts at offset
        // 64. The type differs from the 1020 that TSAServer replies with.
        byte[] payload = String.format("%-16d%-16d", 1021, 0).getBytes();
        byte[] frame = Arrays.copyOf(Integer.toString(payload.length).getBytes(), 64 + payload.length);
        System.arraycopy(payload, 0, frame, 64, payload.length);
        TSASession session = open(answerOnce(frame));
        Exception ex = assertThrows(Exception.class, () -> session.requestTimeStamp(new Mechanism(544), "data".getBytes()));
        assertTrue(ex.getMessage().contains("response type"), ex.getMessage());

        // The head holds "abc" padded with zero bytes, so it yields no valid length.
        ClientSocket socket = new ClientSocket("127.0.0.1", answerOnce(Arrays.copyOf("abc".getBytes(), 64)));
        socket.connect();
        socket.sendRequest("x".getBytes());
        ex = assertThrows(Exception.class, socket::getResponse);
        assertEquals("ClientSocket(getResponse):read package head error.", ex.getMessage());
        socket.close();
    }
}
