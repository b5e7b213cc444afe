/*
 * BaseAdapter over a post's vote options. Each row shows an option's title, its votes and its
 * whole-percent share of all votes. Before the reader has voted, each row's click calls voteFor,
 * which posts the vote. On success it bumps that option's count and marks the vote done on the
 * shared PostVoteInfo, then redraws, which clears every click listener.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.PostVoteInfo;
import com.health.liaoyu.utils.CommonUtils;

/**
 * The options of a post's vote, one row each with its votes and share of all votes. Until the
 * reader has voted, tapping an option votes for it.
 */
public class VoteAdapter extends BaseAdapter {

    private final Context context;
    private final String postId;
    /**
     * Shared with the caller and changed in place when a vote succeeds, so the caller sees the new
     * count and voted flag too.
     */
    private final PostVoteInfo vote;

    public VoteAdapter(Context context, String postId, PostVoteInfo vote, View headerView) {
        this.context = context;
        this.postId = postId;
        this.vote = vote;
    }

    @Override
    public int getCount() {
        // getOptions must not be null.
        return vote.getOptions().size();
    }

    @Override
    public PostVoteInfo.Option getItem(int position) {
        return vote.getOptions().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            int padding = CommonUtils.dp2px(context, 10f);
            view.setPadding(padding, padding, padding, padding);
        }
        final PostVoteInfo.Option option = getItem(position);
        // The total is summed again for every row, so after a vote every percentage reflects the
        // new count.
        int total = 0;
        for (PostVoteInfo.Option each : vote.getOptions()) {
            total += each.getCount();
        }
        // Integer division truncates: counts 3 and 1 give 75% and 25%, while three options of 1
        // vote each show 33% apiece. With no votes at all every row shows 0%.
        int percent = total == 0 ? 0 : option.getCount() * 100 / total;
        view.setText(option.getTitle() + "    " + option.getCount() + "票 " + percent + "%");
        // The listener is set or cleared on every bind, so a recycled view never keeps a click
        // from before the vote.
        view.setOnClickListener(vote.isVoted() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voteFor(option);
            }
        });
        return view;
    }

    /**
     * Nothing changes locally until the server accepts the vote.
     */
    private void voteFor(final PostVoteInfo.Option option) {
        BirthdayApi.votePost(postId, option.getId(), new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int code, BaseResp resp) {
                // Adds one to the option in place; the redraw then recomputes every share.
                option.setCount(option.getCount() + 1);
                vote.setVoted(true);
                notifyDataSetChanged();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // The failure's message comes from BirthdayApi.errorMessage or the parse-failure
                // text.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
