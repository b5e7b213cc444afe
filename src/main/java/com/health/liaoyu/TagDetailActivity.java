/*
 * Shows the members of one tag in a list fetched from the server, with a footer giving the member
 * count, and offers an edit action that opens AddTagActivity with the members' uuids. onCreate
 * reads the tag id and name from the launching intent and sets up the list. onResume calls
 * loadBuddies, which first gets a session and then requests the tag's buddies. A non-empty result
 * builds a PersonAdapter and the count footer. The adapter field is shared by the load callback
 * and the menu handler, so the edit item does nothing until a load has succeeded.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.TagBuddieResp;
import com.health.liaoyu.dao.AvatarLookup;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;

public class TagDetailActivity extends BaseActivity {

    private IRecyclerView recyclerView;
    /**
     * Tag id from the intent extra "id", or 0 when the extra is absent; it is sent as a string to
     * the buddies request and passed on to the edit screen.
     */
    private int tagId;
    private String tagName;
    private TextView countView;
    /**
     * Set only after a load returns a non-empty list, and null until then, which keeps the edit
     * menu item inert.
     */
    PersonAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_createtag);
        tagId = getIntent().getIntExtra("id",0);
        tagName = getIntent().getStringExtra("tagName");
        setTitle(tagName);
        recyclerView = (IRecyclerView) findViewById(R.id.list_tag);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume, not once in onCreate, fetches the members again when the user
        // comes back, for example from the edit screen opened by the menu.
        loadBuddies();
    }

    private void loadBuddies() {
        // The session callback's onStart shows the loading dialog, and every error and success
        // path in the nested calls dismisses it.
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onSuccess(UserSession session) {
                //加载好友
                BirthdayApi.getTagBuddies(session.getUserId(), session.getToken(),String.valueOf(tagId) , new ApiCallback<TagBuddieResp>() {
                    @Override
                    public void onSuccess(int status, TagBuddieResp response) {
                        // The dialog is dismissed before the finishing/null check, so it is closed
                        // even when the result is thrown away.
                        dismissLoadingDialog();
                        if (isFinishing() || response == null) {
                            return;
                        }
                        // A null or empty buddy list leaves any earlier adapter and footer as they
                        // were; only a non-empty list replaces them.
                        if(response.getBuddies()!=null&&response.getBuddies().size()>0){
                            adapter=new PersonAdapter(response.getBuddies());
                            recyclerView.setIAdapter(adapter);
                            showMemberCount(response.getBuddies().size());
                        }

                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        dismissLoadingDialog();
                    }

                    // Left empty because the outer session callback has already shown the loading
                    // dialog.
                    @Override
                    public void onStart() {

                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        });
    }
    /**
     * Reuses one TextView across loads. The first call styles it and adds it as the footer, and
     * later calls, seeing a child in the footer container, only update its text, so repeated
     * resumes do not stack footers; for 5 members the label ends in （5）.
     */
    private void showMemberCount(int i){
        if(countView==null){
            countView=new TextView(this);
        }
        if(recyclerView.getFooterContainer().getChildCount()>0){
            countView.setText("成员人数（"+i+"）");
        }else{
            countView.setText("成员人数（"+i+"）");
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 20dp margins are converted to pixels so the spacing matches across screen
            // densities.
            params.topMargin= CommonUtils.dp2px(this,20);
            params.bottomMargin=CommonUtils.dp2px(this,20);
            params.gravity= Gravity.CENTER;
            countView.setLayoutParams(params);
            countView.setTextColor(getResources().getColor(R.color.grey_main));
            countView.setTextSize(14);
            recyclerView.addFooterView(countView);
        }

    }
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Item id 0 is the edit item added in onCreateOptionsMenu. The adapter check lets edit
        // work only once members have loaded, because their uuids go out as the "data" extra.
        if (item.getItemId() == 0&&adapter!=null) {
            Intent intent=new Intent();
            intent.setClass(this,AddTagActivity.class);
            intent.putExtra("type",AddTagActivity.TYPE_EDIT);
            intent.putExtra("id",tagId);
            intent.putExtra("data",adapter.getUuids());
            startActivity(intent);
        }
        // Every item, edit included, still reaches the base handler, and its result is reported to
        // VdsAgent before being returned.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 0, id 0, order 0; the id must stay 0 to match the check in onOptionsItemSelected.
        final MenuItem menuItem = menu.add(0, 0, 0, "编辑");
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }
    /**
     * Adapts the fetched Person list. Rows are grouped by group title, and a group header shows
     * only on the first row of each run of equal titles.
     */
    class PersonAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPerson((PersonViewHolder)holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent,viewType);
        }

        /**
         * The empty initial list is replaced by the constructor, which stores the list it is given
         * rather than a copy.
         */
        private ArrayList<Person> persons = new ArrayList<>();
        PersonAdapter(ArrayList<Person> persons){
            this.persons=persons;
        }
        @Override
        public int getItemCount() {
            return persons.size();
        }

        /**
         * Inflates the row layout without a parent and caches its child views in the holder, so
         * bindPerson needs no view lookups.
         */
        public PersonViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(TagDetailActivity.this, R.layout.news_birth_future, null);
            PersonViewHolder holder = new PersonViewHolder(view);
            holder.avatar=(ImageView)view.findViewById(com.health.liaoyu.R.id.avatar);
            holder.nameText=(TextView)view.findViewById(R.id.name);
            holder.dateText=(TextView)view.findViewById(R.id.date);
            holder.countText=(TextView)view.findViewById(R.id.count);
            holder.labelText=(TextView)view.findViewById(R.id.tv_label);
            holder.titleText=(TextView)view.findViewById(R.id.title);
            holder.countLayout=(LinearLayout)view.findViewById(R.id.countLayout);
            holder.groupLayout=(LinearLayout)view.findViewById(R.id.groupLayout);
            return holder;
        }
        /**
         * Collects uuids in list order; the edit screen receives them as the tag's current
         * members.
         */
        public ArrayList<String> getUuids(){
            ArrayList<String> data=new ArrayList<>();
            for(Person person:persons){
                data.add(person.getUuid());
            }
            return data;
        }
        public void bindPerson(final PersonViewHolder holder, int position){
            final Person person = persons.get(position);
            String url = person.getAvatarUrl();
            // Falls back to a lookup by uuid when the person carries no avatar URL, and Glide
            // shows the default avatar while the image loads.
            if (StringUtils.isEmpty(url)) url = AvatarLookup.getInstance().getAvatarUrl(person.getUuid());
            Glide.with(TagDetailActivity.this).load(url).centerCrop().placeholder(R.drawable.default_avator)
                    .into(holder.avatar);
            holder.nameText.setText(person.getName());
            holder.dateText.setText(person.getDateText());
            holder.labelText.setText(person.getLabel());
            holder.countText.setText(String.valueOf(person.getCount()));
            holder.titleText.setText(person.getGroupTitle());
            // Header visibility depends on the previous row: with titles A, A, B, rows 0 and 2
            // show their group header and row 1 hides it. Both branches set visibility explicitly
            // because a recycled holder keeps the value from its last row.
            if(position-1>=0){
                int visibility = person.getGroupTitle().equals(persons.get(position-1).getGroupTitle())?View.GONE:View.VISIBLE;
                holder.groupLayout.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(holder.groupLayout, visibility);
            }else{
                holder.groupLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.groupLayout, View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Any exception while starting the detail screen is caught and printed instead
                    // of propagating out of the click.
                    try {
                        Intent intent=new Intent();
                        intent.setClass(TagDetailActivity.this,BirthdayDetailActivity.class);
                        intent.putExtra("uuid",person.getUuid());
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }

    }
    class PersonViewHolder extends IViewHolder {
        public PersonViewHolder(View itemView) {
            super(itemView);
        }
        LinearLayout countLayout,groupLayout;
        ImageView avatar;
        TextView nameText;
        TextView dateText,countText,labelText,titleText;
    }
}
