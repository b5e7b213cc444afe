/*
 * Lets the user choose which relation labels describe a person and hands the edited list back to
 * the caller. initView reads the optional "person" and "relations" intent extras. The entries
 * already marked visible go into a top grid, and loadLabels then fills an expandable list of label
 * groups fetched from the server. Every tap on a label works on the single shared `relations` list
 * and then refreshes both adapters, so the top grid and the red dots always agree with that list.
 * Save either returns the list at once or, when the person has a user id, first gets a session,
 * posts the list, and only then finishes with it.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.RelationLabels;
import com.health.liaoyu.api.RelationGroup;
import com.health.liaoyu.api.parser.RelationEntity;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.MyExpandableListView;
import com.health.liaoyu.view.MyGridView;

import java.util.ArrayList;

public class SetRelationActivity extends BaseActivity {

    @BindView(com.health.liaoyu.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.grid_relation)
    MyGridView gridRelation;
    @BindView(R.id.relation_list)
    MyExpandableListView relationList;
    @BindView(com.health.liaoyu.R.id.tv_title)
    TextView tvTitle;

    /**
     * Top grid in selected mode. Click handlers inside LabelAdapter refer to this outer field, so
     * a tap in any child grid also rebuilds this grid.
     */
    private LabelAdapter labelAdapter;
    /**
     * Holds the server groups. Calling notifyDataSetChanged on it rebuilds every child grid, which
     * recomputes each label's selected dot from `relations`.
     */
    private RelationGroupAdapter groupAdapter;  // Relations adapter

    /**
     * Replaced by the "relations" intent extra in initView, or by an empty list when the extra
     * is absent.
     */
    private ArrayList<RelationEntity> relations = new ArrayList<>();    // existed relations

    /**
     * Null when the caller passes no "person" extra. Its name sets the title, and its user id
     * decides whether Save calls the server.
     */
    private Person person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_relation);
        // Binding has to happen before initView and bindListeners, because both use the bound view
        // fields right away.
        ButterKnife.bind(this);
        initView();
        bindListeners();
    }

    private void initView() {
        // Tints the back arrow with the grey_dark colour instead of using the drawable's own
        // colour.
        ivBack.setImageBitmap(ThemeUtils.tintBitmap(this, R.drawable.icon_detail_back, getResources().getColor(R.color.grey_dark)));
        // May be null.
        person = (Person) getIntent().getSerializableExtra("person");
        if (person != null && !TextUtils.isEmpty(person.getName())) {
            // The title becomes the person's name plus a fixed suffix. Without a name, the
            // layout's default title stays.
            tvTitle.setText(person.getName() + "是我的");
        }
        // The adapters are created once and attached before any data arrives. The loadLabels
        // callback needs groupAdapter to be set already.
        if (labelAdapter == null) {
            labelAdapter = new LabelAdapter(true);
            gridRelation.setAdapter(labelAdapter);
        }
        if (groupAdapter == null) {
            groupAdapter = new RelationGroupAdapter();
            relationList.setAdapter(groupAdapter);
        }
        // get selected relations from intent
        relations = (ArrayList<RelationEntity>) getIntent().getSerializableExtra("relations");
        if (relations == null) {
            relations = new ArrayList<>();
        }
        if (relations != null && relations.size() > 0) {
            // The top grid shows only entries whose isVisible is true, not every entry that was
            // passed in.
            labelAdapter.setSelectedLabels(getSelectedRelations());
        }
        // The labels are fetched last, after both adapters exist and `relations` is set, so the
        // first render of the child grids can mark the saved selections.
        loadLabels();   // load all labels
    }

    /**
     * Load all relation labels
     */
    private void loadLabels() {
        // Shows a loading dialog while the request runs. Non-empty groups replace the adapter's
        // list; an empty or null response leaves the expandable list empty.
        BirthdayApi.getRelationLabels(new ApiCallback<RelationLabels>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, RelationLabels labels) {
                dismissLoadingDialog();
                // Skips the UI update if the activity is already closing when the response
                // arrives.
                if (isFinishing()) {
                    return;
                }
                if (labels != null && labels.getGroups() != null && labels.getGroups().size() > 0) {
                    if (groupAdapter != null) {
                        groupAdapter.setGroups(labels.getGroups());
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException error) {
                // On failure the dialog is closed with no message, and the label list stays empty.
                dismissLoadingDialog();
            }
        });
    }

    private void bindListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Finishes without setResult, so the caller gets RESULT_CANCELED and the local
                // edits are dropped.
                SetRelationActivity.this.finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The person's user id is passed as relationId. When it is empty or there is no
                // person, nothing is sent and the local edits are simply returned.
                submitRelation(person != null ? person.getUserId() : null);
            }
        });
    }

    /**
     * Does nothing remote when relationId is empty. Otherwise it makes two nested async calls:
     * requestSession, then saveRelations with the session's token and uid. Only a successful save
     * finishes the screen. Any error shows its message and keeps the screen open so Save can be
     * pressed again.
     */
    private void submitRelation(final String relationId) {
        if (TextUtils.isEmpty(relationId)) {
            finishWithResult();
            return;
        }
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(UserSession session) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                // With a null session the dialog closes, no request is sent, and the screen stays
                // open.
                if (session != null) {
                    BirthdayApi.saveRelations(
                            session.getToken(),
                            session.getUid(),
                            relationId,
                            relations,
                            new ApiCallback<BaseResp>() {
                                @Override
                                public void onStart() {
                                    showLoadingDialog();
                                }

                                @Override
                                public void onSuccess(int code, BaseResp resp) {
                                    dismissLoadingDialog();
                                    if (isFinishing()) {
                                        return;
                                    }
                                    finishWithResult();
                                }

                                @Override
                                public void onError(BirthdayPlusException error) {
                                    dismissLoadingDialog();
                                    showToast(error.getMessage());
                                }
                            });
                }
            }

            @Override
            public void onError(BirthdayPlusException error) {
                dismissLoadingDialog();
                showToast(error.getMessage());
            }
        });
    }

    /**
     * Returns the full `relations` list, hidden entries included, under the same "relations" key
     * that initView reads.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("relations", relations);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * is the relation selected
     */
    private boolean isRelationSelected(String relation) {
        // The first entry whose nickname equals the key decides the answer. For example, a key "k"
        // with no matching entry gives false, and a matching entry gives its isVisible value.
        if (TextUtils.isEmpty(relation)) {
            return false;
        }
        for (RelationEntity entity : relations) {
            if (relation.equals(entity.getNickname())) {
                return entity.isVisible();
            }
        }
        return false;
    }
    /**
     * find the relation with nickname
     */
    private RelationEntity findRelation(String nickname) {
        // Returns the first entry whose nickname matches, or null for an empty or unmatched
        // nickname. selectRelation uses it to avoid adding a second entry with the same nickname.
        if (TextUtils.isEmpty(nickname)) {
            return null;
        }
        for (RelationEntity entity : relations) {
            if (nickname.equals(entity.getNickname())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * get all selected relations
     */
    private ArrayList<RelationEntity> getSelectedRelations() {
        // Builds a new list on every call. LabelAdapter copies it, so the top grid is a snapshot
        // that changes only when it is rebuilt after a tap.
        ArrayList<RelationEntity> selects = new ArrayList<>();
        for (RelationEntity entity : relations) {
            if (entity.isVisible()) {
                selects.add(entity);
            }
        }
        return selects;
    }

    /**
     * select relation
     */
    private void selectRelation(String relation, String avatar, String remark) {
        // The group key becomes the nickname and the group title is stored as the avatar, and the
        // top grid shows that avatar as its text. For example, key "k" with title "T" adds
        // {nickname k, avatar T, visible}. An existing "k" entry is only made visible again, with
        // its other fields unchanged.
        if (TextUtils.isEmpty(relation)) {
            return;
        }
        RelationEntity entity = findRelation(relation);
        if (entity == null) {
            entity = new RelationEntity();
            entity.setNickname(relation);
            entity.setAvatar(avatar);
            entity.setRemark(remark);
            entity.setVisible(true);
            relations.add(entity);
        } else {
            entity.setVisible(true);
        }
    }

    /**
     * deselect relation
     */
    private void deselectRelation(String relation) {
        // Marks only the first matching entry as hidden. The entry stays in `relations`, so it is
        // still returned and still sent to the server.
        if (TextUtils.isEmpty(relation)) {
            return;
        }
        for (RelationEntity entity : relations) {
            if (relation.equals(entity.getNickname())) {
                entity.setHidden(true);
                return;
            }
        }
    }


    /**
     * View holders are stored in each row's tag, so a recycled row skips inflating and looking up
     * its views again.
     */
    class GroupHolder {
        TextView title;
        ImageView indicator;
    }

    class GridHolder {
        MyGridView gridView;
    }

    class LabelHolder {
        TextView title;
        TextView select;
        RelativeLayout labelLayout;
    }

    /**
     * Every group has exactly one child row. That row holds a grid of the group's children, so
     * labels are laid out by a nested LabelAdapter rather than as separate list children.
     */
    class RelationGroupAdapter extends BaseExpandableListAdapter {

        private ArrayList<RelationGroup> groups = new ArrayList<>();

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the group's whole child list rather than a single child, which fits the
            // one-row-per-group layout.
            return getChildItems(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        public void setGroups(ArrayList<RelationGroup> relaitions) {
            // Keeps the given list itself rather than a copy. It must not be null, because
            // getGroupCount calls size on it.
            this.groups = relaitions;
            notifyDataSetChanged();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Always 1, even when a group has no children. getChildView then leaves that row's
            // grid as it was.
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }


        public RelationGroup getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        public ArrayList<RelationGroup> getChildItems(int groupPosition, int childPosition) {
            RelationGroup relationGroup = getGroupItem(groupPosition);
            if (relationGroup != null && relationGroup.getChildren() != null) {
                return relationGroup.getChildren();
            }
            return null;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = View.inflate(SetRelationActivity.this, R.layout.group_relation_list, null);
                groupHolder.title = (TextView) convertView.findViewById(com.health.liaoyu.R.id.tv_title);
                groupHolder.indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            final RelationGroup relationGroup = getGroupItem(groupPosition);
            if (relationGroup != null) {
                groupHolder.title.setText(relationGroup.getTitle());
                final GroupHolder holderRef = groupHolder;
                // The listener is set again on every bind, so it always holds this position's
                // group and holder.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The expanded state is kept on the RelationGroup model and drives
                        // expandGroup or collapseGroup. The arrow icon is changed only here, when
                        // the header is clicked.
                        relationGroup.setExpanded(!relationGroup.isExpanded());
                        if (relationGroup.isExpanded()) {
                            relationList.expandGroup(groupPosition);
                            holderRef.indicator.setBackgroundResource(R.drawable.group_arrow_up);
                        } else {
                            relationList.collapseGroup(groupPosition);
                            holderRef.indicator.setBackgroundResource(R.drawable.group_arrow_down);
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            GridHolder gridHolder = null;
            if (convertView == null) {
                gridHolder = new GridHolder();
                convertView = View.inflate(SetRelationActivity.this, R.layout.child_relation_list, null);
                gridHolder.gridView = (MyGridView) convertView.findViewById(R.id.grid_label);
                convertView.setTag(gridHolder);
            } else {
                gridHolder = (GridHolder) convertView.getTag();
            }
            ArrayList<RelationGroup> childList = getChildItems(groupPosition, childPosition);
            if (childList != null && childList.size() > 0) {
                // A new non-selected adapter is created on every bind. That is what lets
                // groupAdapter.notifyDataSetChanged redraw the dots after a selection changes.
                LabelAdapter labelAdapter = new LabelAdapter(false);
                gridHolder.gridView.setAdapter(labelAdapter);
                labelAdapter.setGroupList(childList);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Used in two modes. In selected mode it lists the chosen entries, each with an "x" that
     * removes it. Otherwise it lists one group's children, each with a red dot shown when that
     * child's key is selected.
     */
    class LabelAdapter extends BaseAdapter {

        private boolean selectedMode = false;

        /**
         * Both lists are private copies filled by the two setters. The data only changes through
         * those setters, each of which also notifies the view.
         */
        private ArrayList<RelationEntity> selectedLabels = new ArrayList<>();
        private ArrayList<RelationGroup> groupList = new ArrayList<>();

        LabelAdapter(boolean selectedMode) {
            this.selectedMode = selectedMode;
        }

        public void setSelectedLabels(ArrayList<RelationEntity> labels) {
            this.selectedLabels.clear();
            this.selectedLabels.addAll(labels);
            notifyDataSetChanged();
        }

        public void setGroupList(ArrayList<RelationGroup> groups) {
            this.groupList.clear();
            this.groupList.addAll(groups);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (selectedMode) {
                return selectedLabels.size();
            }
            return groupList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LabelHolder labelHolder = null;
            if (convertView == null) {
                labelHolder = new LabelHolder();
                convertView = View.inflate(SetRelationActivity.this, R.layout.item_relation_label, null);
                labelHolder.title = (TextView) convertView.findViewById(R.id.tv_label);
                labelHolder.select = (TextView) convertView.findViewById(R.id.tv_select);
                labelHolder.labelLayout = (RelativeLayout) convertView.findViewById(R.id.labelLayout);
                convertView.setTag(labelHolder);
            } else {
                labelHolder = (LabelHolder) convertView.getTag();
            }
            if (selectedMode) {
                final RelationEntity entity = selectedLabels.get(position);
                // The text shown is the avatar field, which selectRelation fills with the group
                // title.
                labelHolder.title.setText(entity.getAvatar());
                labelHolder.select.setText("x");
                labelHolder.select.setTextColor(getResources().getColor(R.color.dark_light));
                labelHolder.select.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(labelHolder.select, View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Hides the entry, rebuilds the top grid from `relations`, and refreshes
                        // the groups so the matching dot disappears. labelAdapter here is the
                        // activity's top-grid field.
                        entity.setHidden(true);
                        if (labelAdapter != null) {
                            labelAdapter.setSelectedLabels(getSelectedRelations());
                        }
                        if (groupAdapter != null) {
                            groupAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                final RelationGroup relationGroup = groupList.get(position);
                labelHolder.title.setText(relationGroup.getTitle());
                labelHolder.select.setText("●");
                labelHolder.select.setTextColor(getResources().getColor(R.color.red));
                // A selected label shows its dot and a darker title. An unselected one keeps the
                // dot's space as INVISIBLE and uses grey_main for the title.
                if (isRelationSelected(relationGroup.getKey())) {
                    labelHolder.select.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(labelHolder.select, View.VISIBLE);
                    labelHolder.title.setTextColor(getResources().getColor(R.color.dark_light));
                } else {
                    labelHolder.select.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(labelHolder.select, View.INVISIBLE);
                    labelHolder.title.setTextColor(getResources().getColor(R.color.grey_main));
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Toggles the label by its key, then refreshes both adapters the same way
                        // the remove handler does.
                        if (isRelationSelected(relationGroup.getKey())) {
                            deselectRelation(relationGroup.getKey());
                        } else {
                            selectRelation(relationGroup.getKey(), relationGroup.getTitle(), relationGroup.getRemark());
                        }
                        if (labelAdapter != null) {
                            labelAdapter.setSelectedLabels(getSelectedRelations());
                        }
                        if (groupAdapter != null) {
                            groupAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
