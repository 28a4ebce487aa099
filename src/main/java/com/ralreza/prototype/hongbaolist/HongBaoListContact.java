/*
 * Pairs the list screen with its presenter: the presenter's getTask answers through View.onTask
 * with either a task or an exception.
 */
package com.ralreza.prototype.hongbaolist;

import com.ralreza.prototype.BasePresenter;
import com.ralreza.prototype.BaseView;
import com.ralreza.prototype.data.proto.ReadTaskProto;

public interface HongBaoListContact {
    interface View extends BaseView<HongBaoListContact.Presenter> {
        void onTask(ReadTaskProto.ReadingTask task, Exception exception);
    }

    interface Presenter extends BasePresenter<HongBaoListContact.View> {
        void getTask();
    }
}
