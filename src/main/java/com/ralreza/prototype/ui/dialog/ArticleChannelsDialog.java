/*
 * Keeps two channel lists, normal and video, as protobuf bytes in the fragment arguments, and
 * rebuilds mutable copies of both in onCreate. The view shows one row per normal channel, and each
 * row's remove mark edits the copy in place and redraws the rows. Tapping a title reports only
 * that channel's id and dismisses. "Done" reports both lists as they stand, with every removal
 * applied. The listener is not saved with the fragment, so each callback checks it for null.
 */
package com.ralreza.prototype.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.ArticleProtos.Cate;
import com.ralreza.youqukx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel editor: lists the normal channels; a title selects that channel, the remove mark drops
 * it, and "Done" hands back the edited normal list with the video list unchanged.
 */
public class ArticleChannelsDialog extends DialogFragment {

    /**
     * Argument keys for the two serialized lists.
     */
    private static final String ARG_NORMAL = "arg_normal";
    private static final String ARG_VIDEO = "arg_video";

    public interface ChannelSelectListener {
        void onChannelsChanged(List<Cate> normalChannels, List<Cate> videoChannels);

        void onCateSelected(String cate);
    }

    /**
     * Set through setListener after newInstance. If it is null, taps only dismiss.
     */
    private ChannelSelectListener listener;
    private List<Cate> normalChannels;
    private List<Cate> videoChannels;
    private LinearLayout channelsView;

    /**
     * Each list is packed into a CateListResponse and stored as bytes, so the channels survive the
     * system recreating the fragment from its arguments.
     */
    public static ArticleChannelsDialog newInstance(List<Cate> normalChannels, List<Cate> videoChannels) {
        Bundle arguments = new Bundle();
        arguments.putByteArray(ARG_NORMAL, Cate.CateListResponse.newBuilder().addAllCates(normalChannels).build().toByteArray());
        arguments.putByteArray(ARG_VIDEO, Cate.CateListResponse.newBuilder().addAllCates(videoChannels).build().toByteArray());
        ArticleChannelsDialog dialog = new ArticleChannelsDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setListener(ChannelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The lists are copied into ArrayLists because protobuf's getCatesList returns an
            // unmodifiable list, and the remove handler must change normalChannels in place.
            normalChannels = new ArrayList<>(Cate.CateListResponse.parseFrom(getArguments().getByteArray(ARG_NORMAL)).getCatesList());
            videoChannels = new ArrayList<>(Cate.CateListResponse.parseFrom(getArguments().getByteArray(ARG_VIDEO)).getCatesList());
        } catch (InvalidProtocolBufferException e) {
            // A parse failure means the arguments are unusable, so it is rethrown unchecked and
            // stops onCreate.
            throw new IllegalStateException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_article_channels, container, false);
        channelsView = view.findViewById(R.id.channels);
        // The listener receives the same list objects this dialog edited, not copies, and the
        // dialog is dismissed even with no listener.
        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChannelsChanged(normalChannels, videoChannels);
                }
                dismiss();
            }
        });
        showChannels();
        return view;
    }

    /**
     * Clears every row and inflates one per remaining normal channel, so after any removal the
     * rows match the list again.
     */
    private void showChannels() {
        channelsView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(channelsView.getContext());
        for (final Cate channel : normalChannels) {
            View item = inflater.inflate(R.layout.layout_article_channel_item, channelsView, false);
            TextView title = item.findViewById(R.id.title);
            title.setText(channel.getTitle());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Only the channel's id string is passed, not the Cate message.
                        listener.onCateSelected(channel.getId());
                    }
                    dismiss();
                }
            });
            item.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List.remove(Object) matches by equals, and protobuf messages compare by
                    // field values, so this removes the first channel equal to this one. For
                    // example, with channels A, B, C, removing B leaves A, C, and the redraw shows
                    // two rows.
                    normalChannels.remove(channel);
                    showChannels();
                }
            });
            channelsView.addView(item);
        }
    }
}
