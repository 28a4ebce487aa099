/*
 * Drives InterestTagsPresenter through one fetch and one submit against a local test server. The
 * view appends what it receives to got in arrival order: the tags response first, then the error
 * from the submit. The first answer carries code 1 with one tag; the second carries code 3 with a
 * message and no data.
 */
package com.ralreza.prototype.ui.login;

import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.ArticleProtos.InterestTag;
import com.ralreza.prototype.data.proto.ArticleProtos.InterestTag.InterestTagsResponse;
import com.ralreza.prototype.data.proto.ArticleProtos.InterestTagsRequest;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.net.TestServer;
import com.ralreza.prototype.ui.view.InterestTagsView;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InterestTagsPresenterTest {
    private final TestServer server = new TestServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchThenSubmitTagsWhoseErrorReachesTheView() throws Exception {
        InterestTagsPresenter presenter = new InterestTagsPresenter(server.start(), new EventBus());
        List<Object> got = new ArrayList<>();
        presenter.attachView(new InterestTagsView() {
            @Override
            public void onError(Exception e) {
                got.add(e);
            }

            @Override
            public void onSubmitSuccess() {
                got.add("submitted");
            }

            @Override
            public void onTags(InterestTagsResponse response) {
                got.add(response);
            }
        });

        server.answer(1, "", InterestTagsResponse.newBuilder()
                .addTags(InterestTag.newBuilder().setId(4).setName("Sports")).build());
        presenter.fetchTags();
        // The request is checked before waiting because recording it does not depend on the answer
        // being handled.
        assertEquals("/article/getInterestTags", server.take().getPath());
        TestServer.await(() -> got.size() == 1);
        InterestTag tag = ((InterestTagsResponse) got.get(0)).getTags(0);
        assertEquals(4, tag.getId());
        assertEquals("Sports", tag.getName());

        // A code 3 answer for the submit, which must reach onError as an ApiException carrying
        // that code instead of calling onSubmitSuccess.
        server.answer(3, "too many", null);
        presenter.submitTags(InterestTagsRequest.newBuilder().addIds(4).addIds(9).build());
        RecordedRequest submit = server.take();
        assertEquals("/article/submitInterestTags", submit.getPath());
        // The ids must be sent in the order they were added, 4 then 9.
        assertEquals(Arrays.asList(4, 9), InterestTagsRequest.parseFrom(TestServer.body(submit)).getIdsList());
        TestServer.await(() -> got.size() == 2);
        // Index 1 is the submit outcome, since the tags response was recorded first at index 0.
        assertEquals(3, ((ApiException) got.get(1)).getCode());
    }
}
