/*
 * Loads and submits a reading task over the network and hands each result to an attached view.
 * getTask and submit serialize a protobuf request and post it through netModel with a callback.
 * That callback parses a success payload or wraps a failure, then sends either one under a what
 * code through eventBus. handleMessage, reached through eventBus, routes each message by that code
 * to the view. attach should come before any request, so that results find a view.
 */
package com.ralreza.prototype.readdetail

import android.os.Message
import com.ralreza.prototype.common.EventBus
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingTask
import com.ralreza.prototype.data.proto.ReadTaskProto.SubmitTaskResponse
import com.ralreza.prototype.error.ApiException
import com.ralreza.prototype.net.NetModel
import com.ralreza.prototype.net.ResponseCallback

class ReadDetailPresenter(val netModel: NetModel, val eventBus: EventBus)
    : ReadDetailContact.Presenter {
    var view: ReadDetailContact.View? = null

    companion object {
        /**
         * GetItem and SubmitItem tag the messages the callbacks send, and handleMessage reads them
         * back, so the two values must stay distinct.
         */
        private const val GetItem = 1
        private const val SubmitItem = 2
        private const val TAG = "ReadDetailPresenter"
    }

    inner class GetItemCallback : ResponseCallback {
        override fun onError(e: Exception) {
            // A failure is sent under the same what code as a success, and handleMessage tells
            // them apart by the type of obj.
            eventBus.send(GetItem, e)
        }

        override fun onResponse(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. Any other code becomes an ApiException sent through
            // onError, so the view receives it as an error.
            if (code == 1) {
                eventBus.send(GetItem, ReadingTask.parseFrom(data))
            } else {
                onError(ApiException(code, msg))
            }
        }
    }

    inner class SubmitItemCallback : ResponseCallback {
        override fun onError(e: Exception) {
            eventBus.send(SubmitItem, e)
        }

        override fun onResponse(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            if (code == 1) {
                // The same code-1 rule applies as in GetItemCallback, but this payload is a
                // SubmitTaskResponse, which handleMessage expects under SubmitItem.
                val response = SubmitTaskResponse.parseFrom(data)
                eventBus.send(SubmitItem, response)
            } else {
                onError(ApiException(code, msg))
            }
        }
    }

    override fun attach(view: ReadDetailContact.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        eventBus.unregister()
    }

    override fun getTask(id: Int) {
        // The id goes into the request message, whose serialized bytes form the POST body.
        val request = ReadTaskProto.GetTaskRequest.newBuilder().setId(id).build()
        netModel.post("http://api.example/reading/getTask", request.toByteArray(), GetItemCallback())
    }

    override fun submit(id: Int) {
        val request = ReadTaskProto.SubmitTaskRequest.newBuilder().setId(id).build()
        netModel.post("http://api.example/reading/submit", request.toByteArray(), SubmitItemCallback())
    }

    /**
     * Results reach the view only through eventBus. If no view is attached, the message is
     * dropped, and an obj of any other type is ignored.
     */
    override fun handleMessage(msg: Message) {
        view?.let { view ->
            val obj = msg.obj
            when (msg.what) {
                GetItem -> {
                    if (obj is Exception) {
                        // Each branch passes exactly one non-null argument to the view: either the
                        // result or the error.
                        view.onItem(null, obj)
                    } else if (obj is ReadingTask) {
                        view.onItem(obj, null)
                    }
                }
                SubmitItem -> {
                    if (obj is Exception) {
                        view.onTaskResponse(null, obj)
                    } else if (obj is SubmitTaskResponse) {
                        view.onTaskResponse(obj, null)
                    }
                }
            }
        }
    }

}
