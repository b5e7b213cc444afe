/*
 * Lists festivals and solar terms fetched from the server, and opens each entry's link when it is
 * tapped. onCreate finds the ListView and calls loadFestivals. The request callback shows a
 * loading dialog and installs a FestivalAdapter only if the response holds at least one festival.
 * The adapter binds each FestivalEntity's image, name, date and count into a recycled row whose
 * views are cached in a FestivalViewHolder.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.FestivalResp;
import com.health.liaoyu.entity.FestivalEntity;

import java.util.ArrayList;

public class FestivalActivity extends BaseFragmentActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.festival_layout);
        setTitle("节日节气");
        listView = (ListView) findViewById(R.id.listView);

        loadFestivals();
    }


    private void loadFestivals() {
        BirthdayApi.fetchFestivals(new ApiCallback<FestivalResp>() {
            @Override
            public void onStart() {
                FestivalActivity.this.showDefaultLoadingDialog();
            }

            @Override
            public void onSuccess(int errorCode, FestivalResp data) {
                FestivalActivity.this.dismissLoadingDialog();
                // The dialog is dismissed first so that it does not outlive the activity; after
                // that, the result is dropped if the screen is already closing.
                if (FestivalActivity.this.isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;

                }

                // A null or empty list leaves the ListView without an adapter, so the screen stays
                // blank. An error likewise shows nothing beyond closing the dialog.
                if (data.getFestivals() != null && data.getFestivals().size() > 0) {
                    listView.setAdapter(new FestivalAdapter(data.getFestivals()));
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                FestivalActivity.this.dismissLoadingDialog();
            }
        });
    }

    class FestivalAdapter extends BaseAdapter {

        /**
         * The initial empty list is replaced by the constructor argument, and getCount and getView
         * read that list directly.
         */
        private ArrayList<FestivalEntity> festivals = new ArrayList<>();

        FestivalAdapter(ArrayList<FestivalEntity> festivals) {
            this.festivals = festivals;
        }

        @Override
        public int getCount() {
            return festivals.size();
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
            FestivalViewHolder holder = null;
            // Each row is inflated once, and its child views are cached in a holder stored as the
            // view's tag. A recycled row reuses that holder instead of calling findViewById again.
            if (convertView == null) {
                holder = new FestivalViewHolder();
                convertView = View.inflate(FestivalActivity.this, R.layout.news_birth_future, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                holder.countView = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (FestivalViewHolder) convertView.getTag();
            }
            final FestivalEntity entity = festivals.get(position);

            // Glide shows the default avatar until the image arrives. Loading into the holder's
            // ImageView lets a recycled row take over from the request made for the entity it
            // showed before.
            Glide.with(FestivalActivity.this).load(entity.getImageUrl()).placeholder(R.drawable.default_avator).into(holder.avatar);
            holder.nameView.setText(entity.getName());
            holder.dateView.setText(entity.getDate());
            holder.countView.setText(String.valueOf(entity.getCount()));
            // A new listener is set on every bind, so a recycled row opens the link of the entity
            // it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    try {
                        // The intent carries only the entity's URL as its data, so the system
                        // chooses the handler. Any failure to start it, such as no matching
                        // activity, is ignored and the tap does nothing.
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(entity.getUrl()));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            return convertView;
        }
    }

    class FestivalViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView dateView;
        TextView countView;

    }

}
