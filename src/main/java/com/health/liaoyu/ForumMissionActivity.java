/*
 * Shows the user's community level in a list header and the user's missions below it, grouped as
 * newbie and daily tasks. onCreate binds the views, sets up the outer list, adds the header and
 * then starts the profile and mission requests. Those callbacks fill the header and push groups
 * into missionGroups, which GroupAdapter reads row by row; each row hosts a nested TaskAdapter for
 * that group's missions. Claiming a reward marks the mission locally, calls the server, and on
 * success reloads the profile so the header shows the new experience.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.MissionResp;
import com.health.liaoyu.entity.MissionEntity;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.utils.AppConstants;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.TimeUtils;
import com.health.statistics.entity.StatisticsHelper;
import com.kf5.sdk.im.widget.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumMissionActivity extends BaseActivity {

    @BindView(com.health.liaoyu.R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.iv_explain)
    ImageView ivExplain;
    @BindView(R.id.list_task)
    IRecyclerView listTask;

    /**
     * Inflated once and reused; the view fields below all point into this header.
     */
    private View headerView;

    private CircleImageView avatar;
    private TextView nickName;
    private TextView levelExp;
    private TextView nextLevelExp;
    private TextView levelTitle;
    private TextView currentLevel;
    private TextView levelInfo;
    private TextView nextLevel;
    private ProgressBar progressBar;

    private GroupAdapter groupAdapter;
    /**
     * One list of missions per group. Newbie missions are pushed to the front and daily missions
     * to the back, so the order is the same whichever request returns first.
     */
    private LinkedList<ArrayList<MissionEntity>> missionGroups = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_mission);
        // Must run before initViews, which uses ivBack, ivExplain and listTask; those fields are
        // null until bound.
        ButterKnife.bind(this);

        initViews();
        // The header views must exist before loadProfile returns, because showProfile writes
        // straight into them.
        initHeaderView();
        loadProfile();
        loadMissions();
    }

    private void initViews() {
        LinearLayoutManager repliesLayoutManager = new LinearLayoutManager(this);
        repliesLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listTask.setLayoutManager(repliesLayoutManager);

        groupAdapter = new GroupAdapter();
        listTask.setIAdapter(groupAdapter);

        // Recolours the help icon with the dark_light colour before showing it.
        Bitmap layer = ThemeUtils.tintBitmap(this, R.drawable.icon_guide_help, getResources().getColor(R.color.dark_light));
        ivExplain.setImageBitmap(layer);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Hands the click to the VdsAgent instrumentation hook before the screen's own
                // handling; every click listener here does the same.
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        ivExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(ForumMissionActivity.this, WebBrowserActivity.class);
                // The page address goes in the "url" extra of an explicit intent to
                // WebBrowserActivity.
                intent.putExtra("url", "https://m.app.example/pages/activity/2017_circle_introduction");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);

            }
        });
    }

    private void initHeaderView() {
        // Guard so a repeat call reuses the existing header instead of inflating a new one.
        if (headerView == null) {
            headerView = View.inflate(ForumMissionActivity.this, R.layout.level_layout, null);
            avatar = (CircleImageView) headerView.findViewById(com.health.liaoyu.R.id.avatar);
            nickName = (TextView) headerView.findViewById(2131298935);
            levelExp = (TextView) headerView.findViewById(R.id.levelExp);
            nextLevelExp = (TextView) headerView.findViewById(R.id.nextLevelExp);
            levelTitle = (TextView) headerView.findViewById(R.id.level);
            currentLevel = (TextView) headerView.findViewById(R.id.currentLevel);
            levelInfo = (TextView) headerView.findViewById(R.id.levelInfo);
            nextLevel = (TextView) headerView.findViewById(R.id.nextLevel);
            progressBar = (ProgressBar) headerView.findViewById(R.id.progress);
        }
        // Adds the header only while the header container is empty, so calling this again cannot
        // stack a second copy.
        if (listTask.getHeaderContainer().getChildCount() == 0) {
            listTask.addHeaderView(headerView);
        }
    }

    private void loadProfile() {
        BirthdayApi.getUserProfile("", new ApiCallback<ProfileEntity>() {
            @Override
            public void onStart() {
                // The loading dialog is shown on start and dismissed in both the success and error
                // callbacks.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, ProfileEntity result) {
                dismissLoadingDialog();
                // Skips the view updates when the activity is already finishing or the response
                // has no body.
                if (isFinishing() || result ==null)  return;

                // The level report is sent only after a successful load that has a non-null
                // result.
                showProfile(result);
                reportProfileEvent(result);// 上报用户等级
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                showToast(exception.getMessage());
            }
        });
    }

    private void showProfile(ProfileEntity result) {
        Glide.with(this).load(result.getAvatarUrl()).into(avatar);
        // Numbers are turned into strings first; passing an int to setText would be read as a
        // string resource id.
        levelExp.setText(""+result.getLevelExp());
        nextLevelExp.setText(""+result.getNextLevelExp());
        nickName.setText(result.getNickName());
        levelTitle.setText("社区等级：Lv"+result.getLevel());
        currentLevel.setText("Lv"+result.getLevel());
        nextLevel.setText("Lv"+result.getNextLevel());
        levelInfo.setText("距离Lv"+result.getNextLevel()+"还差"+result.getExpToNextLevel()+"经验");
        // Worked example: levelExp 200, nextLevelExp 500, expToNextLevel 120 gives total 300,
        // current 180, and progress 180 * 100 / 300 = 60.
        int total = result.getNextLevelExp() - result.getLevelExp();
        // A total of zero or less would make the division fail or give a nonsense ratio, so the
        // bar is simply reset to 0.
        if (total <= 0) {
            progressBar.setProgress(0);
        } else {
            int current = total - result.getExpToNextLevel();
            // Multiplying before dividing keeps integer precision; 180 / 300 * 100 would truncate
            // to 0.
            progressBar.setProgress(current * 100 / total);
        }
    }

    /**
     * Builds an event array with at most one level event and passes it to
     * BirthdayApi.reportEvents. When no Person is loaded, or building the JSON throws, the array
     * stays empty but is still sent.
     */
    private void reportProfileEvent(ProfileEntity result) {
        if (result == null)  return;

        Person user = MyApplication.getInstance().getPerson();
        JSONArray eventEntities = new JSONArray();
        if (user != null) {
            try {
                JSONObject event = new JSONObject();
                // Fixed event type 3, with the details nested under "data".
                event.put("type", 3);

                JSONObject data = new JSONObject();
                StatisticsHelper.addCommonParams(data);
                data.put("uid", MyApplication.getInstance().getAccount().getUid());
                // currentTimeMillis is divided by 1000 because formatTime is given seconds here.
                data.put("time", TimeUtils.formatTime(System.currentTimeMillis() / 1000));
                data.put("category", "community_event");
                data.put("name", "profileLevel");

                JSONObject params = new JSONObject();
                params.put("p", AppConstants.PLATFORM);
                // The city id comes from the current city saved in preferences for the application
                // context.
                params.put("cityId", PrefUtils.getCurrentCity(getApplicationContext()).getId());

                data.put("params", params);

                event.put("data", data);
                eventEntities.put(event);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The null second argument means no callback is passed for the report.
        BirthdayApi.reportEvents(eventEntities, null);
    }

    /**
     * Both requests start at once and may finish in either order; the addFirst/addLast split in
     * their callbacks keeps the group order fixed anyway.
     */
    private void loadMissions() {
        loadDailyTasks();
        loadNewbieTasks();
    }

    private void loadDailyTasks() {
        BirthdayApi.getDailyMissions(new ApiCallback<MissionResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, MissionResp result) {
                dismissLoadingDialog();
                if (isFinishing() || result == null)  return;
                // A null or empty mission list is not added, so no empty group row appears.
                if (result.getMissions() != null && result.getMissions().size() > 0) {
                    // Daily missions go to the end of the group list.
                    missionGroups.addLast(result.getMissions());
                    if (groupAdapter != null) {
                        groupAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                // On failure the dialog is dismissed and the group is left out, with no message
                // shown.
                dismissLoadingDialog();
            }
        });
    }

    private void loadNewbieTasks() {
        BirthdayApi.getNewbieMissions(new ApiCallback<MissionResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, MissionResp result) {
                dismissLoadingDialog();
                if (isFinishing() || result == null)  return;
                if (result.getMissions() != null && result.getMissions().size() > 0) {
                    // Newbie missions go to the front, so they take row 0 when both groups are
                    // present.
                    missionGroups.addFirst(result.getMissions());
                    if (groupAdapter != null) {
                        groupAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Asks the server to pay out the reward for missionId. The row has already been switched to
     * the claimed state before this request is made.
     */
    private void claimReward(int missionId) {
        BirthdayApi.receiveMissionReward(missionId, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, BaseResp result) {
                dismissLoadingDialog();
                if (isFinishing() || result == null)  return;
                // Shows the server's "msg" text, then reloads the profile so the level header
                // reflects the added experience.
                showToast(result.getString("msg"));
                loadProfile();
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Holds one group row: a title and a nested list of that group's missions, both filled in by
     * createGroupViewHolder.
     */
    class GroupViewHolder extends IViewHolder {
        TextView titleView;
        RecyclerView listView;

        GroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Outer list adapter with one row per entry in missionGroups.
     */
    class GroupAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createGroupViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindGroupViewHolder((GroupViewHolder)viewHolder, i);

        }

        @Override
        public int getItemCount() {
            return missionGroups.size();
        }


        public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row's root layout parameters come from its use in
            // the list, not from the XML root.
            View layout = View.inflate(ForumMissionActivity.this, R.layout.item_forum_comment, null);
            GroupViewHolder viewHolder = new GroupViewHolder(layout);
            viewHolder.titleView = (TextView)layout.findViewById(com.health.liaoyu.R.id.tv_title);
            viewHolder.listView = (RecyclerView)layout.findViewById(R.id.list_comment);

            // Each nested list gets its own LayoutManager, because RecyclerView does not allow one
            // LayoutManager to be attached to two lists.
            LinearLayoutManager repliesLayoutManager = new LinearLayoutManager(ForumMissionActivity.this);
            repliesLayoutManager.setOrientation(RecyclerView.VERTICAL);
            viewHolder.listView.setLayoutManager(repliesLayoutManager);

            return viewHolder;
        }

        public void bindGroupViewHolder(GroupViewHolder holder, final int position) {
            ArrayList<MissionEntity> missionList = missionGroups.get(position);
            boolean collapsible = false;
            // Row 0 gets the newbie title and a collapsible list only when at least two groups are
            // loaded; with a single group, that row gets the daily title.
            if (position == 0 && getItemCount() >= 2) {
                collapsible = true;
                holder.titleView.setText("新手任务");
            } else {
                holder.titleView.setText("日常任务");
            }

            // A new TaskAdapter is created on every bind, so a group's expanded or collapsed state
            // starts over each time the outer list rebinds.
            TaskAdapter taskAdapter = new TaskAdapter(collapsible, missionList);
            holder.listView.setAdapter(taskAdapter);
        }
    }


    class TaskViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descView;
        View progressView;
        TextView stateView;
        LinearLayout moreLayout;

        TaskViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner adapter for one group's missions. A collapsible adapter shows at most three rows until
     * the user expands it, and shows a completed or not-completed state instead of a progress bar;
     * a non-collapsible adapter shows progress as a count and a bar.
     */
    class TaskAdapter extends RecyclerView.Adapter {

        private ArrayList<MissionEntity> tasks = new ArrayList<MissionEntity>();
        private boolean expanded;
        private boolean collapsible;

        TaskAdapter(boolean isCollapsible, ArrayList<MissionEntity> missionList) {
            collapsible = isCollapsible;
            // Keeps the group's own list, not a copy, so setRewarded changes made through it are
            // also visible through missionGroups.
            tasks = missionList;
            // Lists of three or fewer start out expanded, so they never show the "more" entry. For
            // example, 5 missions start collapsed.
            expanded = missionList.size() <= 3;
        }

        @Override
        public int getItemCount() {
            // Example: a collapsed list of 5 reports 3 rows; once expanded it reports all 5. Lists
            // that are not collapsible always report their full size.
            if (collapsible && !expanded) {
                return tasks.size() > 3 ? 3 : tasks.size();
            }
            return tasks.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createTaskViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindTaskViewHolder((TaskViewHolder)viewHolder, i);
        }

        public TaskViewHolder createTaskViewHolder(ViewGroup parent, int viewType) {
            View layout = View.inflate(ForumMissionActivity.this, R.layout.item_forum_task, null);
            TaskViewHolder viewHolder = new TaskViewHolder(layout);
            viewHolder.titleView = (TextView)layout.findViewById(R.id.tv_name);
            viewHolder.descView = (TextView)layout.findViewById(R.id.tv_desc);
            viewHolder.progressView = layout.findViewById(R.id.progress);
            viewHolder.stateView = (TextView)layout.findViewById(R.id.tv_state);
            viewHolder.moreLayout = (LinearLayout)layout.findViewById(R.id.moreLayout);

            return viewHolder;
        }

        public void bindTaskViewHolder(TaskViewHolder holder, int position) {
            // The mission is captured as final so the click listeners below can use it.
            final MissionEntity mission = tasks.get(position);
            holder.titleView.setText(mission.getTitle());
            holder.descView.setText(mission.getDesc());

            // The collapsible branch hides the progress bar; the other branch shows a progress
            // count and sizes the bar.
            if (collapsible) {
                holder.progressView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.progressView, View.GONE);
                // Unfinished missions get a grey "not completed" label on a transparent
                // background; finished ones are styled in the check further down.
                if (mission.getProgress() < mission.getTarget()) {
                    holder.stateView.setText("未完成");
                    holder.stateView.setTextColor(getResources().getColor(R.color.grey_main));
                    holder.stateView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                // the "more" entry only shows under the last item of a shortened list
                int moreVisibility = expanded || position < getItemCount() - 1 ? View.GONE : View.VISIBLE;
                holder.moreLayout.setVisibility(moreVisibility);
                VdsAgent.onSetViewVisibility(holder.moreLayout, moreVisibility);
                // Toggling expanded changes getItemCount, and notifyDataSetChanged redraws the
                // rows with the new count. Once expanded, every row hides the entry, so the list
                // cannot be collapsed again from here.
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        expanded = !expanded;
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.progressView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.progressView, View.VISIBLE);
                // The "more" entry is hidden in non-collapsible lists.
                holder.moreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.moreLayout, View.GONE);
                holder.stateView.setText(mission.getProgress() + "/" + mission.getTarget());
                holder.stateView.setBackgroundResource(R.drawable.shape_rectangle_normal);
                holder.stateView.setTextColor(getResources().getColor(R.color.grey_main));
                // The cast requires the progress view's parent to be a RelativeLayout; any other
                // parent would throw a ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.progressView.getLayoutParams();
                // The bar width is 90dp scaled by progress / target, multiplied first so integer
                // division does not truncate to 0. Example: at 3 px per dp, 270 * 2 / 5 = 108 px
                // for 2 of 5.
                params.width = CommonUtils.dp2px(ForumMissionActivity.this, 90) * mission.getProgress() / mission.getTarget();
                holder.progressView.setLayoutParams(params);
            }

            // A mission at or past its target shows either the done label or a red claim button,
            // depending on whether it has been rewarded.
            if (mission.getProgress() >= mission.getTarget()) {
                if (mission.isRewarded()) {
                    holder.stateView.setText("已完成");
                    holder.stateView.setTextColor(getResources().getColor(R.color.grey_main));
                    holder.stateView.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    holder.stateView.setText("领取奖励");
                    holder.stateView.setTextColor(getResources().getColor(R.color.white));
                    holder.stateView.setBackgroundColor(getResources().getColor(R.color.red));
                }
                holder.stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The mission is marked rewarded and redrawn before the server answers, so
                        // the row changes to the done label right away.
                        mission.setRewarded(true);
                        notifyDataSetChanged();
                        claimReward(mission.getId());
                    }
                });
            } else {
                // Rows are recycled, so the listener must be cleared here; otherwise an unfinished
                // mission could keep another mission's claim listener.
                holder.stateView.setOnClickListener(null);
            }
        }
    }
}
