package com.ralreza.prototype.ui.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.ralreza.prototype.net.NetProto.Envelope;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The API server stand-in that NetModel reaches through youqukx.api.base, and waiting for answers. */
final class TestApi {
    private static final String BASE = "youqukx.api.base";

    /**
     * NetModel reads the base once per JVM, so every server takes the port of the first; a
     * server started on a given port reuses the address, which a port-0 server would not.
     */
    static MockWebServer start() throws IOException {
        String base = System.getProperty(BASE);
        if (base == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                base = "http://127.0.0.1:" + free.getLocalPort();
            }
            System.setProperty(BASE, base);
        }
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(base).port());
        return server;
    }

    static MockResponse answer(int code, MessageLite data) {
        Envelope.Builder envelope = Envelope.newBuilder().setCode(code).setMsg("m");
        if (data != null) {
            envelope.setData(ByteString.copyFrom(data.toByteArray()));
        }
        return new MockResponse().setBody(new Buffer().write(envelope.build().toByteArray()));
    }

    /** Runs the main looper until done holds (network callbacks come on OkHttp's threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
