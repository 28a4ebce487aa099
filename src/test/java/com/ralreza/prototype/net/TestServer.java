package com.ralreza.prototype.net;

import android.os.Looper;

import com.google.protobuf.MessageLite;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The API server of a test: a MockWebServer that NetModel reaches through youqukx.api.base. */
public class TestServer {
    public final MockWebServer server = new MockWebServer();

    public NetModel start() throws IOException {
        listen();
        return new NetModel();
    }

    /** Starts the server and points youqukx.api.base at it; no NetModel (in a @BeforeClass there is no main looper yet). */
    public void listen() throws IOException {
        server.start();
        System.setProperty("youqukx.api.base", "http://127.0.0.1:" + server.getPort());
    }

    /** Queues an envelope answer: code, msg and the message's bytes as data. */
    public void answer(int code, String msg, MessageLite data) {
        NetProto.Envelope.Builder envelope = NetProto.Envelope.newBuilder().setCode(code).setMsg(msg);
        if (data != null) {
            envelope.setData(data.toByteString());
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(envelope.build().toByteArray())));
    }

    public RecordedRequest take() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        return request;
    }

    public static ByteString body(RecordedRequest request) {
        return ByteString.copyFrom(request.getBody().readByteArray());
    }

    /** Runs the main looper until the condition holds (answers are read on OkHttp's thread, then delivered on the main looper). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no answer reached the view");
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
