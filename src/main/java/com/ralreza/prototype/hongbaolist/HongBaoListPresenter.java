/*
 * Fetches the reading task through NetModel and hands the result to the view by way of the event
 * bus. Both network callbacks send a message tagged GetTask that holds either the parsed task or
 * an exception, and handleMessage turns it into one View.onTask call. An envelope code other than
 * 1 becomes an ApiException carrying the server's code and message.
 */
package com.ralreza.prototype.hongbaolist;

import android.os.Message;

import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.ReadTaskProto;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.ResponseCallback;

import java.io.IOException;

/**
 * Gets the reading task whose items the red-envelope list shows, from the endpoint
 * ReadDetailPresenter gets a task from.
 */
public class HongBaoListPresenter implements HongBaoListContact.Presenter {
    /**
     * Message what-code shared by the sends in getTask and the check in handleMessage.
     */
    private static final int GetTask = 1;

    private final NetModel netModel;
    private final EventBus eventBus;
    private HongBaoListContact.View view;

    public HongBaoListPresenter(NetModel netModel, EventBus eventBus) {
        this.netModel = netModel;
        this.eventBus = eventBus;
    }

    @Override
    public void attach(HongBaoListContact.View view) {
        this.view = view;
        eventBus.register(this);
    }

    @Override
    public void detach() {
        eventBus.unregister();
    }

    @Override
    public void getTask() {
        ReadTaskProto.GetTaskRequest request = ReadTaskProto.GetTaskRequest.newBuilder().build();
        netModel.post("http://api.example/reading/getTask", request.toByteArray(), new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, byte[] data, String eTag) throws IOException {
                // Code 1 means success, and the data bytes are then a ReadingTask; a parse failure
                // throws an IOException subtype, which NetModel passes on to onError.
                if (code == 1) {
                    eventBus.send(GetTask, ReadTaskProto.ReadingTask.parseFrom(data));
                } else {
                    onError(new ApiException(code, msg));
                }
            }

            @Override
            public void onError(Exception e) {
                eventBus.send(GetTask, e);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops messages that arrive with no view attached or with another what-code.
        if (view == null || msg.what != GetTask) {
            return;
        }
        // The payload's type decides which onTask argument is set; the other one is null.
        if (msg.obj instanceof Exception) {
            view.onTask(null, (Exception) msg.obj);
        } else {
            view.onTask((ReadTaskProto.ReadingTask) msg.obj, null);
        }
    }
}
