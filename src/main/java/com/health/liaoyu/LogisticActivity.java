/*
 * Shows the logistics steps of one order as a vertical timeline list. onCreate applies the theme,
 * finds the order id in the launching intent and closes the screen when there is none; otherwise
 * it asks BirthdayApi for the logistics and passes loadCallback. The callback shows a loading
 * dialog while the request runs, toasts the error message on failure, and on success wraps the
 * returned items in a LogisticsAdapter set on the ListView. The adapter draws each item's status
 * as an indicator icon plus a coloured connector line toward the next row.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.LogisticsResp;
import com.health.liaoyu.entity.LogisticsItem;
import com.health.liaoyu.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LogisticActivity extends BaseActivity {

    String pageName = "LogisticActivity";
    private ListView listView;

    /**
     * Every callback path dismisses the dialog opened in onStart, so the loading indicator closes
     * on both success and error.
     */
    private ApiCallback<LogisticsResp> loadCallback = new ApiCallback<LogisticsResp>() {

        @Override
        public void onStart() {
            showLoadingDialog("");
        }

        @Override
        public void onError(BirthdayPlusException e) {
            dismissLoadingDialog();
            showToast(e.getMessage());
        }

        @Override
        public void onSuccess(int statusCode, LogisticsResp result) {
            dismissLoadingDialog();
            // Each successful load builds a new adapter and replaces the list's adapter rather
            // than updating an existing one.
            ArrayList<LogisticsItem> items =  result.getItems();
            LogisticsAdapter adapter = new LogisticsAdapter(items);
            listView.setAdapter(adapter);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // picks it up.
        int theme = ThemeUtils.getThemeResId(getApplicationContext());
        setTheme(theme);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.logistatic_layout);
        setTitle("");

        listView = (ListView) findViewById(R.id.listview);

        // The order id may arrive as a String or as an int extra; the int is only tried when the
        // string is missing or empty, and 0 counts as absent. For example, an int extra of 1024
        // becomes "1024".
        String orderId = getIntent().getStringExtra("orderId");
        if (TextUtils.isEmpty(orderId)) {
            int orderIdNum = getIntent().getIntExtra("orderId",0 );
            if (orderIdNum != 0) {
                orderId = String.valueOf(orderIdNum);
            }
        }

        // Without an order id the activity finishes and returns before any request is sent.
        if (TextUtils.isEmpty(orderId)) {
            showToast("");
            this.finish();
            return;
        }
        BirthdayApi.getLogistics(orderId, loadCallback);
    }

    class LogisticsAdapter extends BaseAdapter {

        ArrayList<LogisticsItem> items;
        public LogisticsAdapter(ArrayList<LogisticsItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // The row count comes straight from the list handed in by the response; the last-row
            // check in getView depends on it.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int id) {
            // The row id is simply the position.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            View v = convertView;

            // Row views are recycled: a holder with the four child views is built only when a row
            // is first inflated, stored as the view's tag, and reused afterwards.
            if (v == null) {
                holder = new ViewHolder();

                LayoutInflater inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.logistatic_item, null);

                holder.indicator = (ImageView) v.findViewById(R.id.indicator);
                holder.line = v.findViewById(R.id.line);
                holder.title = (TextView) v.findViewById(R.id.title);
                holder.desc = (TextView) v.findViewById(R.id.desc);

                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }

            LogisticsItem item = items.get(position);

            // Status 1 shows the complete icon with a blue line, 0 shows the current icon with an
            // orange line, and -1 shows the undone icon with the line hidden.
            if (item.getStatus() == 1) {
                holder.indicator.setBackgroundResource(R.drawable.logistics_complete);
                holder.line.setVisibility(View.VISIBLE);
                // Each visibility change is also reported to VdsAgent, right after the matching
                // setVisibility call.
                VdsAgent.onSetViewVisibility(holder.line, View.VISIBLE);
                holder.line.setBackgroundColor(getResources().getColor(R.color.blue_light));
            } else if(item.getStatus() == 0) {
                holder.indicator.setBackgroundResource(R.drawable.logistics_current);
                holder.line.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.line, View.VISIBLE);
                holder.line.setBackgroundColor(getResources().getColor(R.color.orange));
            } else if(item.getStatus() == -1) {
                holder.indicator.setBackgroundResource(R.drawable.logistics_undo);
                holder.line.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(holder.line, View.INVISIBLE);
            }

            // the last entry has no connecting line below it
            if (position == getCount() - 1) {
                // This runs after the status branch, so it overrides any VISIBLE set there; with 3
                // items, position 2 hides its line even when its status is 1.
                holder.line.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(holder.line, View.INVISIBLE);
            }

            holder.title.setText(item.getTitle());
            holder.desc.setText(item.getDesc());

            return v;
        }

        class ViewHolder {
            ImageView indicator;
            View line;
            TextView title;
            TextView desc;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page named by pageName each time the screen pauses.
        MobclickAgent.onPageEnd(pageName);
    }
}
