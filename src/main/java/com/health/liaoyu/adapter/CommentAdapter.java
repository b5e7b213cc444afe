/*
 * Keeps the answers of one question in a list that setComments replaces and addComments extends,
 * with getLastId giving the cursor for the next page. Each row takes its user from the owner,
 * falling back to the author, and plays a voice reply through one shared MediaPlayer. toggleVoice
 * keeps that player and the id of its answer together, and pause and release let the owning screen
 * stop or free it.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.CommentAudioEntity;
import com.health.liaoyu.entity.OwnerEntity;
import com.health.liaoyu.entity.PostCommentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a question: author, text and time of each; an answer with a voice reply plays it
 * on a tap (one at a time). The asker's own answers are marked.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

    private final Context context;
    private final ArrayList<PostCommentEntity> comments = new ArrayList<>();
    private String postId;
    private String askerUid;
    private String referrer;
    private MediaPlayer player;
    /**
     * Id of the answer whose voice the player holds; null whenever there is no player.
     */
    private String playingId;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setAskerUid(String askerUid) {
        this.askerUid = askerUid;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setComments(List<PostCommentEntity> list) {
        comments.clear();
        addComments(list);
    }

    public void addComments(List<PostCommentEntity> list) {
        if (list != null) {
            comments.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<PostCommentEntity> getComments() {
        return comments;
    }

    public void clearComments() {
        // Empties the list without redrawing; the rows change only when the adapter is next
        // notified.
        comments.clear();
    }

    /** The id of the last answer shown: the paging cursor of the next page. */
    public String getLastId() {
        return comments.isEmpty() ? "" : comments.get(comments.size() - 1).getId();
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            // Releasing also forgets the playing id, so the next tap on any answer builds a new
            // player.
            player.release();
            player = null;
            playingId = null;
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.item_question_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        final PostCommentEntity comment = comments.get(position);
        // Owner wins when both are set; with neither, the name is empty and the avatar is left as
        // the row had it.
        OwnerEntity owner = comment.getOwner() != null ? comment.getOwner() : comment.getAuthor();
        String name = owner != null ? owner.getNickname() : "";
        // When askerUid is unset or empty no row is marked.
        if (!TextUtils.isEmpty(askerUid) && askerUid.equals(comment.getUid())) {
            name = name + "（提问者）";
        }
        holder.name.setText(name);
        if (owner != null) {
            Glide.with(context).load(owner.getAvatarUrl()).into(holder.avatar);
        }
        holder.content.setText(comment.getContent());
        holder.time.setText(!TextUtils.isEmpty(comment.getTime()) ? comment.getTime() : comment.getCreateTime());
        final CommentAudioEntity audio = comment.getAudio();
        if (audio != null && !TextUtils.isEmpty(audio.getUrl())) {
            holder.voice.setVisibility(View.VISIBLE);
            holder.voice.setText(audio.getDurationText());
            // The listener captures this answer's id and url, so a recycled row plays the answer
            // it now shows.
            holder.voice.setOnClickListener(v -> toggleVoice(comment.getId(), audio.getUrl()));
        } else {
            // Rows are recycled, so a row that once showed a voice must be hidden again here.
            holder.voice.setVisibility(View.GONE);
        }
    }

    private void toggleVoice(String id, String url) {
        // A tap on the answer already loaded only pauses or resumes, keeping the playback
        // position.
        if (player != null && id != null && id.equals(playingId)) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            return;
        }
        // Any other answer first frees the old player, so only one voice plays at a time.
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            // Playback starts when the asynchronous preparation finishes, not when the tap is
            // handled.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
            playingId = id;
        } catch (Exception e) {
            // If setting the source fails, the player is freed and the id cleared, so nothing
            // plays.
            release();
        }
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView time;
        final TextView voice;

        CommentHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
            voice = itemView.findViewById(R.id.tv_voice);
        }
    }
}
