/*
 * Shows a bottom dialog listing seven voice effects as single-choice rows and reports the tapped
 * row's index to a VoiceSelectListener. initViews reads the saved index from PrefUtils, builds the
 * row list with that entry marked checked, and attaches a VoiceAdapter that renders each map's
 * name and check state. Tapping a row rebuilds the list unchecked, checks that row, calls
 * chanelVoice with its position and redraws; the close icon only dismisses.
 */
package com.health.liaoyu.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.fragement.BottomDialog;
import com.health.liaoyu.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveMagicVoieDialog extends BottomDialog{

    private ImageView closeButton;

    private IRecyclerView recyclerView;

    //变声回调
    public interface  VoiceSelectListener{
        //index: 所选变声在列表中的位置
        void chanelVoice(int index);
    }

    /**
     * Read at bind time; rows bound while it is null get no click handler, so set it before the
     * list is shown.
     */
    public VoiceSelectListener voiceListener;
    public void setVoiceListener(VoiceSelectListener listener){
        this.voiceListener = listener;
    }

    public static LiveMagicVoieDialog newInstance() {
        return new LiveMagicVoieDialog();
    }

    @Override
    public void initViews(View mView) {
        // 从PrefUtils读取已选择的变声选项
        int selectedVoiceIndex = PrefUtils.getVoiceSelectedIndex();
        // The list is built before the adapter is attached below, so the first bind already shows
        // the saved choice; an index outside 0 to 6 marks nothing.
        initVoiceList(selectedVoiceIndex);

        closeButton = mView.findViewById(R.id.iv_close);
        recyclerView = mView.findViewById(R.id.list);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                closeDialog();
            }
        });

        // Falls back to getContext when no activity is attached.
        Context context = getActivity() == null ? getContext() : getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // One adapter is reused per dialog instance; it reads voiceItems directly, so
        // notifyDataSetChanged is enough after the list changes.
        if (mAdapter == null) {
            mAdapter = new LiveMagicVoieDialog.VoiceAdapter();
        }
        recyclerView.setIAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One map per row with keys name and type, where type is checked or unchecked; a row's index
     * is the value passed to chanelVoice.
     */
    private ArrayList<Map<String, String>> voiceItems = new ArrayList<>();
    private LiveMagicVoieDialog.VoiceAdapter mAdapter;

    private void initVoiceList(int selectedVoiceIndex) {
        // Clearing first keeps exactly seven rows however often this runs.
        voiceItems.clear();

        // 不使用变声
        Map<String, String> nonVoice = new HashMap<>();
        nonVoice.put("name", "不使用");
        nonVoice.put("type", "unchecked");
        voiceItems.add(nonVoice);

        // 老男孩
        Map<String, String> manVoice = new HashMap<>();
        manVoice.put("name", "老男孩");
        manVoice.put("type", "unchecked");
        voiceItems.add(manVoice);

        // 小男孩
        Map<String, String> boyVoice = new HashMap<>();
        boyVoice.put("name", "小男孩");
        boyVoice.put("type", "unchecked");
        voiceItems.add(boyVoice);

        // 小女孩
        Map<String, String> girlVoice = new HashMap<>();
        girlVoice.put("name", "小女孩");
        girlVoice.put("type", "unchecked");
        voiceItems.add(girlVoice);

        // 猪八戒
        Map<String, String> pigVoice = new HashMap<>();
        pigVoice.put("name", "猪八戒");
        pigVoice.put("type", "unchecked");
        voiceItems.add(pigVoice);

        // 空灵
        Map<String, String> kongVoice = new HashMap<>();
        kongVoice.put("name", "空灵");
        kongVoice.put("type", "unchecked");
        voiceItems.add(kongVoice);

        // 绿巨人
        Map<String, String> jvVoice = new HashMap<>();
        jvVoice.put("name", "绿巨人");
        jvVoice.put("type", "unchecked");
        voiceItems.add(jvVoice);

        // 如果有已选择的变声选项，则将其标记为选中状态
        if (selectedVoiceIndex >= 0 && selectedVoiceIndex < voiceItems.size()) {
            voiceItems.get(selectedVoiceIndex).put("type", "checked");
        }
    }

    private void closeDialog() {
        this.dismiss();
    }

    /**
     * Rebuilds every row with fresh unchecked maps, since -1 matches no index.
     */
    private void clearSelection() {
        // 将所有变声选项重置为未选中
        initVoiceList(-1);
    }

    class VoiceAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((LiveMagicVoieDialog.VoiceViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        // 创建变声选项的ViewHolder
        public LiveMagicVoieDialog.VoiceViewHolder createItemHolder(final ViewGroup parent, final int viewType) {
            // Returns null when no activity is attached; bindItemView then returns early on the
            // null holder.
            if(getActivity() == null){
                return null;
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.magic_voice_item, null);
            return new LiveMagicVoieDialog.VoiceViewHolder(view);
        }

        // 绑定变声选项
        public void bindItemView(LiveMagicVoieDialog.VoiceViewHolder holder, final int position) {
            // Skips positions past the end of the list.
            if (holder == null || voiceItems.size() <= position) return;

            if (voiceItems.get(position) == null) return;

            if (!TextUtils.isEmpty(voiceItems.get(position).get("name"))) {
                holder.hintText.setText(voiceItems.get(position).get("name"));
            }

            // 单选择图标
            if (!TextUtils.isEmpty(voiceItems.get(position).get("type"))) {
                // Any type other than checked shows the unchecked icon.
                if (voiceItems.get(position).get("type").equals("checked")) {
                    holder.checkBox.setImageResource(R.drawable.checkbox_checked);
                } else {
                    holder.checkBox.setImageResource(R.drawable.checkbox_live_voice_unchecked);
                }
            }

            if (voiceListener != null) {
                // position is captured at bind time; the full notifyDataSetChanged after each tap
                // rebinds every row, so the captured positions stay aligned with voiceItems.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Order matters: clearing after marking would undo the mark, and the
                        // refresh comes last so the redraw shows the new check.
                        clearSelection();

                        voiceItems.get(position).put("type", "checked");

                        voiceListener.chanelVoice(position);
                        VoiceAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return voiceItems.size();
        }
    }

    /**
     * Holds the label and check icon of one voice row.
     */
    class VoiceViewHolder extends RecyclerView.ViewHolder{

        // 普通text
        private TextView hintText;

        private ImageView checkBox;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            hintText = itemView.findViewById(com.health.liaoyu.R.id.tv_hint);
            checkBox = itemView.findViewById(R.id.cb_magic);


        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_magic_voice;
    }
}
