/*
 * Shows a grid of menu entries fetched from the server and opens the one tapped. onCreate binds
 * the grid and installs the click handler, then loadMenu shows a loading dialog and installs a
 * MenuAdapter once a non-empty response arrives. A tap first marks the entry's badge as read so
 * its red dot disappears. It then opens http links in WebBrowserActivity with session parameters
 * appended, or passes any other URL to the system. Back and the home button both finish with a
 * custom exit animation.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.BirthMenuItem;
import com.health.liaoyu.entity.BirthMenuResp;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;

public class BirthMenuActivity extends BaseActivity {

  @BindView(R.id.gv) GridView gv;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.birthmenu_layout);
    ButterKnife.bind(this);
    setTitle("更多");
    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override @Instrumented public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Taps can arrive before loadMenu has set an adapter, and they are ignored then.
        if (gv.getAdapter() == null) return;
        BirthMenuItem item = (BirthMenuItem) gv.getAdapter().getItem(position);
        //清空红点
        if (item.hasBadge) {
          // Adds the id to the read-badge list kept in preferences; refresh rereads that list so
          // getView hides the dot on redraw.
          PrefUtils.addReadBadgeId(item.id);
          ((MenuAdapter) gv.getAdapter()).refresh();
        }
        if (item == null) return;
        final String url = item.url;
        // Only URLs starting with http open in the in-app browser, and only after a session is
        // obtained, because its token and uuid become query parameters.
        if (StringUtils.isNotEmpty(url) && url.startsWith("http")) {
          SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {
            @Override public void onSuccess(UserSession session) {
              String _url = url;
              // Picks the separator so the parameters extend any existing query: a.com/p?x=1
              // becomes a.com/p?x=1&token=…&uuid=…, while a.com/p becomes a.com/p?token=…&uuid=….
              if (url.contains("?")) {
                _url += "&token=" + session.getToken() + "&uuid=" + session.getUuid();
              } else {
                _url += "?token=" + session.getToken() + "&uuid=" + session.getUuid();
              }
              Intent intent = new Intent();
              intent.setClass(BirthMenuActivity.this, WebBrowserActivity.class);
              intent.putExtra("url", _url);
              intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
              intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
              BirthMenuActivity.this.startActivity(intent);
            }

            @Override public void onError(BirthdayPlusException ex) {

            }
          });
        } else {
          //其他链接交给系统处理
          try {
            // No component or action is set, so the system resolves the intent from the URI alone;
            // if starting it throws, the exception is swallowed and the tap does nothing.
            Intent intent = new Intent();
            intent.setData(Uri.parse(item.url));
            BirthMenuActivity.this.startActivity(intent);
          } catch (Exception e) {
          }
        }
      }
    });
    loadMenu();
  }

  private void loadMenu() {
    BirthdayApi.getBirthMenu(new ApiCallback<BirthMenuResp>() {
      @Override public void onStart() {
        showLoadingDialog();
      }

      @Override public void onSuccess(int code, BirthMenuResp response) {
        // The response can arrive after the user has left, so a finishing activity's grid is left
        // untouched.
        if (isFinishing()) return;
        dismissLoadingDialog();
        // A missing or empty list leaves the grid without an adapter, which is what the click
        // handler's null check covers.
        if (response == null || response.getItems() == null
            || response.getItems().size() == 0)
          return;

        gv.setAdapter(new MenuAdapter(response.getItems()));
      }

      @Override public void onError(BirthdayPlusException ex) {
        dismissLoadingDialog();
        showToast(ex.getMessage());
      }
    });
  }

  @Override public void onBackPressed() {
    closeActivity();
  }

  private void closeActivity() {
    this.finish();
    // Called right after finish so the fade and zoom animation replaces the default exit
    // transition.
    overridePendingTransition(R.anim.fade_in, R.anim.zoom_out_left_top);
  }

  @Override @Instrumented public boolean onOptionsItemSelected(MenuItem item) {
    VdsAgent.onOptionsItemSelected(this, item);
    if (item.getItemId() == android.R.id.home) {
      closeActivity();
    }
    // Every menu item is reported as handled, not only home.
    VdsAgent.handleClickResult(new Boolean(true));
    return true;
  }

  class MenuAdapter extends BaseAdapter {

    ArrayList<BirthMenuItem> items = new ArrayList<BirthMenuItem>();
    int itemSize;
    /**
     * A cached copy of the ids whose badges were already read; it stays stale until refresh
     * rereads preferences.
     */
    ArrayList<Integer> badgeIds;

    public MenuAdapter(ArrayList<BirthMenuItem> items) {
      this.items = items;
      // Each cell is a square one third of the screen width, so a 1080-pixel-wide screen gives 360
      // by 360 cells.
      itemSize = getScreenWidth() / 3;
      badgeIds = PrefUtils.getReadBadgeIds();
    }

    public void refresh() {
      badgeIds = PrefUtils.getReadBadgeIds();
      notifyDataSetChanged();
    }

    @Override public int getCount() {
      return items.size();
    }

    @Override public Object getItem(int position) {
      return items.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      // A new view is inflated for every position; convertView is never reused.
      View view = getLayoutInflater().inflate(R.layout.birth_menu_item_layout, null);
      ImageView img = (ImageView) view.findViewById(R.id.img);
      ImageView badge = (ImageView) view.findViewById(R.id.badge);
      TextView title = (TextView) view.findViewById(R.id.title);
      BirthMenuItem item = items.get(position);

      Glide.with(BirthMenuActivity.this).load(item.iconUrl).into(img);
      title.setText(item.title);
      // A value of -1 leaves the layout's own text colour in place.
      if (item.titleColor != -1) {
        title.setTextColor(CommonUtils.toColor(item.titleColor));
      }


      //判断是否要显示小红点
      boolean showBadge = false;
      // The dot shows only for items the server flags with a badge whose id is not yet in the read
      // list.
      if (!badgeIds.contains(item.id) && item.hasBadge) {
        showBadge = true;
      }
      badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);

      LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
      LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) layout.getLayoutParams();
      p.width = itemSize;
      p.height = itemSize;
      layout.setLayoutParams(p);

      return view;
    }
  }
}
