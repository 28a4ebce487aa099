/*
 * Drives the read-detail presenter against a local TestServer and records what its attached view
 * receives, in arrival order. getTask sends a GetTaskRequest carrying the task id and hands the
 * parsed reading task to onItem. submit posts to /reading/submit. When the answer's code is not
 * one, the view's onTaskResponse gets an ApiException carrying the server's message.
 */
package com.ralreza.prototype.readdetail;

import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.ReadTaskProto;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.net.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadDetailPresenterTest {
    private final TestServer server = new TestServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getTaskThenSubmitWhoseCodeOtherThanOneIsAnApiException() throws Exception {
        // The presenter is built on the value server.start() returns, so the server has to be
        // running before the presenter exists.
        ReadDetailPresenter presenter = new ReadDetailPresenter(server.start(), new EventBus());
        List<Object> got = new ArrayList<>();
        presenter.attach(new ReadDetailContact.View() {
            @Override
            public void onTaskResponse(ReadTaskProto.SubmitTaskResponse response, Exception exception) {
                got.add(exception);
            }

            @Override
            public void onItem(ReadTaskProto.ReadingTask item, Exception exception) {
                got.add(item);
            }
        });

        // Each answer is queued before the call it serves, because the request can go out as soon
        // as the method runs.
        server.answer(1, "", ReadTaskProto.ReadingTask.getDefaultInstance());
        presenter.getTask(8);
        assertEquals(8, ReadTaskProto.GetTaskRequest.parseFrom(TestServer.body(server.take())).getId());
        // Answers arrive asynchronously, so the test polls for the view callback before reading
        // the list.
        TestServer.await(() -> got.size() == 1);
        assertTrue(got.get(0) instanceof ReadTaskProto.ReadingTask);

        // Code 2 with a message and no data makes the view's exception an ApiException carrying
        // that text.
        server.answer(2, "done already", null);
        presenter.submit(8);
        assertEquals("/reading/submit", server.take().getPath());
        TestServer.await(() -> got.size() == 2);
        assertEquals("done already", ((ApiException) got.get(1)).getMessage());
    }
}
