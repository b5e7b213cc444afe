/*
 * Lets the user reorder entries of a movement configuration fetched from the server and switch
 * them on or off. loadConfig obtains a session, then requests the config and wraps it in a
 * ConfigAdapter for the list; until it arrives the adapter is null, and the sort button, drag and
 * save do nothing. The sort button flips editMode, which swaps each row's toggle for a sort handle
 * and enables long-press drag; leaving edit mode saves the order if it differs from the locally
 * stored copy. Tapping a toggle flips an entry and saves at once, and a successful save stores the
 * config locally and broadcasts an update intent.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.MovementConfigResp;
import com.health.liaoyu.entity.MovementConfigEntity;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class SubscriptionManager extends BaseActivity {

    /**
     * These views are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.list_moudle)
    RecyclerView listMoudle;
    @BindView(com.health.liaoyu.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_action)
    TextView tvAction;

    /**
     * Null until loadConfig's request succeeds; the sort button, dragHelper and saveConfig return
     * early while it is null.
     */
    private ConfigAdapter adapter;

    /**
     * True while the list is in sort mode; dragHelper reads it to allow long-press drag, and
     * bindItemViewHolder reads it to show sort handles instead of toggles.
     */
    private boolean editMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subcription_layout);
        // Must run before initViews, which uses the bound views.
        ButterKnife.bind(this);
        initViews();
        loadConfig();
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listMoudle.setLayoutManager(layoutManager);

        //drag & sort
        dragHelper.attachToRecyclerView(listMoudle);
        //back
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                finish();
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                if(adapter == null) {
                    return;
                }
                editMode = !editMode;
                if(editMode) {
                    tvAction.setText("确认");
                    tvAction.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvAction.setText("排序");
                    tvAction.setTextColor(getResources().getColor(R.color.dark_light));
                    // Leaving edit mode saves with change checking, so an order that matches the
                    // stored copy sends no request.
                    saveConfig(true);
                }
                // Rebinds every row so each one swaps toggle and sort-handle visibility for the
                // new mode.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadConfig() {
        // A two-step request: the session callback supplies the token and user id, and only then
        // is the config call made. The dialog opened in onStart is dismissed by either call's
        // error or by the config call's success.
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(final UserSession session) {
                if (isFinishing() || session == null) {
                    return;
                }
                BirthdayApi.getMovementConfig(session.getToken(), session.getUserId(), new ApiCallback<MovementConfigResp>() {


                    @Override
                    public void onSuccess(int statusCode, MovementConfigResp response) {
                        dismissLoadingDialog();
                        if (isFinishing() ||response == null) {
                            return;
                        }
                        // A fresh adapter replaces any earlier one; a null response leaves the
                        // adapter null and the list empty.
                        adapter = new ConfigAdapter(response);
                        listMoudle.setAdapter(adapter);
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * With checkChange true, the config is compared with the copy saved by
     * CommonUtils.saveMovementConfig, and the method returns when equals reports them the same.
     * Toggles pass false to save without comparing.
     */
    private void saveConfig(final boolean checkChange) {
        if(adapter == null || adapter.getConfig() == null) {
            return;
        }
        if(checkChange) {
            MovementConfigResp pre = CommonUtils.getMovementConfig(this);
            if(adapter.getConfig().equals(pre)) {
                return;
            }
        }
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(final UserSession session) {
                if (isFinishing() || session == null) {
                    return;
                }
                BirthdayApi.saveMovementConfig(session.getUserId(), session.getToken(), adapter.getConfig(), new ApiCallback<BaseResp>() {

                    @Override
                    public void onSuccess(int statusCode, BaseResp response) {
                        dismissLoadingDialog();
                        if (isFinishing() ||response == null) {
                            return;
                        }
                        // Only a status value of "0" counts as success. Only then is the local
                        // copy updated, which later checkChange comparisons use, and the
                        // com.health.update_subscribe broadcast is sent.
                        if("0".equals(response.getValue("status"))) {
                            //save config
                            CommonUtils.saveMovementConfig(SubscriptionManager.this, adapter.getConfig());
                            //broadcast update
                            sendBroadcast(new Intent("com.health.update_subscribe"));
                        }
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Built in a field initializer, so it exists before initViews attaches it to the list.
     */
    private ItemTouchHelper dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            if(adapter == null) {
                return false;
            }
            // The entities are swapped and then their sortOrder values are swapped back, so each
            // position keeps its number. For example, with [A(1), B(2)] and A dragged from 0 to 1,
            // the swap gives [B, A]. B then takes A's 1 and A takes B's 2, giving [B(1), A(2)].
            Collections.swap(adapter.getEntities(), srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
            int sortOrder = adapter.getEntities().get(srcHolder.getAdapterPosition()).getSortOrder();
            adapter.getEntities().get(srcHolder.getAdapterPosition()).setSortOrder(adapter.getEntities().get(targetHolder.getAdapterPosition()).getSortOrder());
            adapter.getEntities().get(targetHolder.getAdapterPosition()).setSortOrder(sortOrder);
            adapter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drag starts on long press only in edit mode; outside it rows cannot move.
            return editMode;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag is allowed up and down; the swipe flags have no effect because
            // isItemViewSwipeEnabled returns false.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    });

    /**
     * Holds the server response itself, so reordering and toggling change the same object that
     * saveConfig later sends and stores.
     */
    class ConfigAdapter extends RecyclerView.Adapter{
        private MovementConfigResp config;

        ConfigAdapter(MovementConfigResp config) {
            this.config = config;
        }

        public MovementConfigResp getConfig() {
            return config;
        }

        /**
         * Returns the live list, so Collections.swap in dragHelper reorders the config itself.
         * When the config or its list is absent, a new empty list is returned and changes to it
         * are lost.
         */
        public ArrayList<MovementConfigEntity> getEntities() {
            if(config != null && config.getMovementList() != null) {
                return config.getMovementList();
            }
            return new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            // Zero when the config or its list is null, otherwise the list size.
            return (config != null && config.getMovementList() != null && config.getMovementList().size() > 0) ? config.getMovementList().size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItemViewHolder((ItemViewHolder)holder, i);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int position) {
            View view = SubscriptionManager.this.getLayoutInflater().inflate(R.layout.subcription_item_layout, null);
            // Child views are looked up once here and cached in the holder, so binding does not
            // search for them again.
            ItemViewHolder holder = new ItemViewHolder(view);
            //content
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subTitle = (TextView) view.findViewById(R.id.subTitle);
            holder.toggle = (ImageView) view.findViewById(R.id.toggle);
            holder.sortIcon = (ImageView) view.findViewById(R.id.iv_sort);
            return holder;
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            final MovementConfigEntity movement = config.getMovementList().get(position);
            holder.title.setText(movement.getTitle());
            holder.subTitle.setText(movement.getDescription());
            Glide.with(SubscriptionManager.this)
                    .load(movement.getIconUrl())
                    .placeholder(R.drawable.default_img_square)
                    .centerCrop()
                    .into(holder.icon);
            //toggle
            holder.toggle.setImageResource(movement.getDuration() == 0 ? R.drawable.icon_toggle_close : R.drawable.icon_toggle_on);
            // A new listener on each bind ties the toggle to this row's current entity, since
            // holders are reused for other positions. The image above shows closed only for
            // duration 0; any other value, including -1, shows on.
            holder.toggle.setOnClickListener(new ToggleClickListener(holder, movement));
            // A duration of -1 marks an entry that cannot be toggled, so its switch is dimmed to
            // 20% and disabled. Both branches set alpha and enabled because a recycled holder
            // keeps the previous row's state.
            if(movement.getDuration() == -1) {
                holder.toggle.setAlpha(0.2f);
                holder.toggle.setEnabled(false);
            }else {
                holder.toggle.setAlpha(1f);
                holder.toggle.setEnabled(true);
            }

            // In edit mode the sort handle replaces the toggle.
            holder.sortIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.toggle.setVisibility(editMode ? View.GONE : View.VISIBLE);
        }

        class ToggleClickListener implements View.OnClickListener{
            private ItemViewHolder holder;
            private MovementConfigEntity entity;
            public ToggleClickListener(ItemViewHolder holder, MovementConfigEntity movementConfigEntity) {
                this.holder = holder;
                entity = movementConfigEntity;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // Only 0 and 1 flip; any other duration, such as -1, is left unchanged. The save
                // below skips the change check because the entity has just been modified in place.
                if(entity.getDuration() == 0) {
                    entity.setDuration(1);
                }else if(entity.getDuration() == 1){
                    entity.setDuration(0);
                }
                holder.toggle.setImageResource(entity.getDuration() == 0 ? R.drawable.icon_toggle_close : R.drawable.icon_toggle_on);
                saveConfig(false);
            }
        }
    }

    /**
     * A plain holder whose view fields are filled by createItemViewHolder rather than by the
     * constructor.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView sortIcon;
        ImageView icon;
        TextView title;
        TextView subTitle;
        ImageView toggle;

        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
