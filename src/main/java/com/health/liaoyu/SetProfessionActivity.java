/*
 * Two-pane picker for a profession. Once the profession types load from BirthdayApi, the left list
 * shows each type and the right list shows the professions of the active type. Tapping a
 * profession returns its text with RESULT_OK and closes the screen. The two lists share state
 * through the activity: professionAdapter is the right pane that type rows push their lists into.
 * firstTypeActive keeps the first type highlighted and loaded until a type is tapped; after that,
 * each type's selected flag decides its highlight.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ProfessionResp;
import com.health.liaoyu.entity.Profession;
import com.health.liaoyu.utils.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SetProfessionActivity extends BaseActivity {
  @BindView(R.id.list_type) RecyclerView listType;
  @BindView(R.id.list_profession) RecyclerView listProfession;
  /**
   * True until the first tap on a type; while it is set, row 0 counts as selected whatever the
   * types' selected flags say.
   */
  private boolean firstTypeActive = true;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_profession);
    ButterKnife.bind(this);
    setTitle("选择你从事的行业");
    setupRecyclerViews();
    loadProfessionTypes();
  }

  private void setupRecyclerViews() {
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(RecyclerView.VERTICAL);
    listType.setLayoutManager(manager);

    LinearLayoutManager manager1 = new LinearLayoutManager(this);
    manager1.setOrientation(RecyclerView.VERTICAL);
    listProfession.setLayoutManager(manager1);

    // Created before the types load, so type rows bound later can push their lists into it.
    professionAdapter = new ProfessionAdapter();
    listProfession.setAdapter(professionAdapter);
  }

  @SuppressWarnings("unchecked")
  private void loadProfessionTypes(){
    BirthdayApi.fetchProfessionList(new ApiCallback<ProfessionResp>() {
      @Override
      public void onStart() {
        showLoadingDialog();
      }

      @Override
      public void onSuccess(int i, ProfessionResp resp) {
        dismissLoadingDialog();
        if (isFinishing() || resp == null) {
          return;
        }
        // A null or empty type list leaves the left pane without an adapter and the right pane
        // empty.
        if(resp.getProfessions() != null && resp.getProfessions().size() > 0){
          listType.setAdapter(new TypeAdapter(resp.getProfessions()));
        }
      }

      @Override
      public void onError(BirthdayPlusException e) {
        dismissLoadingDialog();
      }
    });
  }

  private void returnProfession(String profession){
    Intent result = new Intent();
    // The caller reads the choice from the "profession" extra.
    result.putExtra("profession", profession);
    setResult(RESULT_OK, result);
    finish();
  }

  /**
   * Declared here but assigned in setupRecyclerViews; the null checks in TypeAdapter cover a bind
   * that happens before that.
   */
  private SetProfessionActivity.ProfessionAdapter professionAdapter;
  class ProfessionAdapter extends RecyclerView.Adapter {
    private ArrayList<String> professions;

    /**
     * Starts empty until a type row supplies a list.
     */
    ProfessionAdapter() {
      professions = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
      return professions.size();
    }

    @Override  //RecyclerView创建item的viewHolder,（如果列表中有不同的布局的话，就要根据viewType去创建ViewHolder）
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      return createTextHolder(viewGroup, viewType);
    }

    @Override    //把数据绑定到item的view
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      bindTextHolder((SetProfessionActivity.TextHolder) holder, position);
    }

    public void setProfessions(ArrayList<String> professions){
      // Stores the given list itself rather than a copy, then redraws every row.
      this.professions = professions;
      notifyDataSetChanged();
    }

    public SetProfessionActivity.TextHolder createTextHolder(ViewGroup viewGroup, int viewType) {
      TextView label = new TextView(SetProfessionActivity.this);
      label.setTextSize(16);
      label.setTextColor(getResources().getColor(R.color.dark_light));
      label.setMaxLines(1);
      label.setEllipsize(TextUtils.TruncateAt.END);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(SetProfessionActivity.this, 50));
      lp.gravity = Gravity.CENTER_VERTICAL;
      label.setLayoutParams(lp);
      label.setPadding(CommonUtils.dpToPx(SetProfessionActivity.this, 50),
          CommonUtils.dpToPx(SetProfessionActivity.this, 14), CommonUtils.dpToPx(SetProfessionActivity.this, 20),
          CommonUtils.dpToPx(SetProfessionActivity.this, 14));
      SetProfessionActivity.TextHolder textHolder = new SetProfessionActivity.TextHolder(label);
      // label is set after construction, and bindTextHolder depends on it.
      textHolder.label = label;
      return textHolder;
    }

    public void bindTextHolder(SetProfessionActivity.TextHolder h, final int i) {
      // The text is captured for the click, so each row returns the profession it showed when it
      // was bound.
      final String text = professions.get(i);
      h.label.setText(text);
      h.label.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          returnProfession(text);
        }
      });
    }
  }

  class TextHolder extends RecyclerView.ViewHolder {
    TextView label;

    TextHolder(View itemView) {
      super(itemView);
    }
  }

  class TypeAdapter extends RecyclerView.Adapter {
    private ArrayList<Profession> types;

    TypeAdapter(ArrayList<Profession> ls){
      // Keeps the response's list itself, so the selected flags set on tap live in those
      // Profession objects.
      types = ls;
    }

    @Override
    public int getItemCount() {
      return types.size();
    }

    @Override  //RecyclerView创建item的viewHolder,（如果列表中有不同的布局的话，就要根据viewType去创建ViewHolder）
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      return createTypeHolder(viewGroup, viewType);
    }

    @Override    //把数据绑定到item的view
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      bindTypeHolder((SetProfessionActivity.TypeHolder) holder, position);
    }

    public SetProfessionActivity.TypeHolder createTypeHolder(ViewGroup viewGroup, int viewType){
      View v = View.inflate(SetProfessionActivity.this, R.layout.item_profession_type, null);
      SetProfessionActivity.TypeHolder holder = new SetProfessionActivity.TypeHolder(v);
      holder.container = (LinearLayout) v.findViewById(R.id.layout_container);
      holder.icon = (CircleImageView) v.findViewById(R.id.iv_icon);
      holder.typeName = (TextView) v.findViewById(R.id.tv_type);
      return holder;
    }

    public void bindTypeHolder(SetProfessionActivity.TypeHolder holder, int position) {
      final Profession profession = types.get(position);
      holder.typeName.setText(profession.getName());
      // Glide loads each type's icon URL, center-cropped, into the round image view.
      Glide.with(SetProfessionActivity.this).load(profession.getIconUrl()).centerCrop().into(holder.icon);
      // Before any tap, binding row 0 highlights it and loads its professions into the right pane.
      // This repeats whenever row 0 is bound again while the flag is still set.
      if(firstTypeActive){
        if(position == 0){
          holder.container.setBackgroundColor(SetProfessionActivity.this.getResources().getColor(R.color.white));
          if(professionAdapter != null){
            professionAdapter.setProfessions(profession.getProfessionList());
          }
        } else {
          holder.container.setBackgroundColor(SetProfessionActivity.this.getResources().getColor(R.color.app_background_color));
        }
      } else {
        // After a tap, each row's highlight follows its type's selected flag.
        holder.container.setBackgroundColor(SetProfessionActivity.this.getResources().getColor(
            profession.isSelected() ? R.color.white : R.color.app_background_color));
      }
      holder.container.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          firstTypeActive = false;
          // Marks types as selected by name, so every type that shares the tapped name is
          // highlighted.
          for(Profession item : types){
            item.setSelected(profession.getName().equals(item.getName()));
          }
          if(professionAdapter != null){
            professionAdapter.setProfessions(profession.getProfessionList());
          }
          // Rebinds every type row, so the old highlight is cleared and the new one is drawn.
          notifyDataSetChanged();
        }
      });
    }
  }

  class TypeHolder extends RecyclerView.ViewHolder{
    LinearLayout container;
    CircleImageView icon;
    TextView typeName;

    TypeHolder(View itemView) {
      super(itemView);
    }
  }
}
