/*
 * Lists the titles of a reading task's items and opens the tapped item through the router. Once
 * the view exists, it attaches itself to the injected presenter, shows the loading HUD and asks
 * for the task. The presenter answers in onTask, which hides the HUD and then either reports the
 * error or keeps the task and fills the list. A tap puts the item at that position, serialized,
 * into a route's data.
 */
package com.ralreza.prototype.hongbaolist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.ReadTaskProto;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.error.ErrorReporter;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.youqukx.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

/**
 * The red-envelope list: the reading items of the reading task; an item opens its read task page.
 */
public class HongBaoListFragment extends BaseFragment implements HongBaoListContact.View,
        AdapterView.OnItemClickListener {
    private static final String TAG = "HongBaoListFragment";

    @Inject
    EventBus eventBus;
    @Inject
    HongBaoListContact.Presenter readCtrler;
    @Inject
    HLRouter router;
    @Inject
    CacheManager cacheManager;

    private ListView mListView;
    private ReadTaskProto.ReadingTask mTask;

    public static HongBaoListFragment newInstance() {
        return new HongBaoListFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Fields are injected before super.onAttach so they are set before any base-class attach
        // or create code runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hongbao_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        // Attached before getTask because the presenter drops an answer that arrives with no view
        // attached.
        readCtrler.attach(this);
        showHUD();
        readCtrler.getTask();
    }

    @Override
    public void onDestroyView() {
        readCtrler.detach();
        super.onDestroyView();
    }

    @Override
    public void onTask(ReadTaskProto.ReadingTask task, Exception exception) {
        // The HUD shown in onViewCreated is hidden whichever way the answer goes.
        hideHUD();
        if (exception != null) {
            ErrorReporter.report(getContext(), exception, TAG);
            return;
        }
        // Kept so onItemClick can map a list position back to its item; positions match because
        // titles are added in item order.
        mTask = task;
        List<String> titles = new ArrayList<>();
        for (ReadTaskProto.ReadingItem item : task.getItemsList()) {
            titles.add(item.getTitle());
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The route carries only the serialized item as its data, so the opened screen gets the
        // item without fetching it again.
        RouteProto.Route route = RouteProto.Route.newBuilder().setData(mTask.getItems(position).toByteString()).build();
        router.navigate(getContext(), route);
    }
}
