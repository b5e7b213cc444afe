/*
 * Side menu that lets the user pick one value per sort or filter group of a product list. The
 * fragment receives the group list and the previously chosen key/value pairs as serialized
 * arguments, marks the matching values as selected, and shows the groups in an expandable list
 * whose children hold inner lists of values. Tapping a value rewrites the selection flags on the
 * shared filters list and rebuilds the group adapter. Tapping OK gathers each group's selected
 * value into a map and hands it to the host activity, which must implement FilterSelectListener.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.ShopActionFilter;
import com.health.liaoyu.entity.ShopFilterValue;
import com.health.liaoyu.entity.ShopListFilter;

import java.util.ArrayList;
import java.util.HashMap;

// 侧边栏：商品列表排序、筛选子菜单
public class MenuFragment extends Fragment {
  // 列表回调Item值
  public interface FilterSelectListener {
    /**
     * Called from the OK button with a map from group key to selected value; a group with no
     * selected value is absent, and if several are flagged the last in list order wins.
     */
    void onFilterSelected(HashMap<String, String> selectedValues);
  }

  /**
   * Alternated by group position modulo 2, so neighbouring group rows get different backgrounds.
   */
  private String[] groupColors = {"#2a2928", "#282726"};
  private ExpandableListView listView;
  private FilterGroupAdapter groupAdapter;
  private FilterSelectListener listener;
  /**
   * Shared by both adapters and the click listener; its selection flags are the only selection
   * state the menu keeps.
   */
  ArrayList<ShopListFilter> filters;
  private View rootView;

  /**
   * Gives each value its list position as index and decides its selected flag from the given
   * choices; the same list is mutated and returned. With no choices, every group selects its first
   * value. Otherwise the choices are scanned in order: one whose trimmed key differs resets the
   * group to its first value, and the first whose trimmed key matches marks the values equal to
   * its value and ends the scan. For example, choices [x=5] on a group keyed "a" leave "a" on its
   * first value, since nothing matches.
   */
  public ArrayList<ShopListFilter> applySelectedFilters(ArrayList<ShopListFilter> filters,
      ArrayList<ShopActionFilter> selectedFilters) {
    for (int i = 0; i < filters.size(); i++) {
      ShopListFilter filter = filters.get(i);
      if (selectedFilters != null && selectedFilters.size() > 0) {
        for (int n = 0; n < selectedFilters.size(); n++) {
          ShopActionFilter f = selectedFilters.get(n);
          if (f.getKey().trim().equals(filter.getKey().trim())) {
            for (int j = 0; j < filter.getValues().size(); j++) {
              ShopFilterValue value = filter.getValues().get(j);
              if (value.getValue().equals(f.getValue())) value.setSelected(true);
              // This index is what FilterValueClickListener compares to decide which value becomes
              // selected.
              value.setIndex(j);
            }
            break;
          } else {
            for (int j = 0; j < filter.getValues().size(); j++) {
              ShopFilterValue value = filter.getValues().get(j);
              value.setSelected(j == 0);
              value.setIndex(j);
            }
          }
        }
      } else {
        for (int j = 0; j < filter.getValues().size(); j++) {
          ShopFilterValue value = filter.getValues().get(j);
          value.setIndex(j);
          value.setSelected(j == 0);
        }
      }
    }
    return filters;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.cake_menu, null);
    return rootView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Skips setup once the fragment is detached, because the adapters below rely on getActivity().
    if (!isAdded()) return;

    listView = (ExpandableListView) rootView.findViewById(R.id.menu_item);

    Bundle bundle = getArguments();
    @SuppressWarnings("unchecked") ArrayList<ShopListFilter> data =
        (ArrayList<ShopListFilter>) bundle.getSerializable("data");
    @SuppressWarnings("unchecked") ArrayList<ShopActionFilter> given =
        (ArrayList<ShopActionFilter>) bundle.getSerializable("given");
    // data must be non-null because applySelectedFilters calls size() on it; given may be null or
    // empty.
    filters = applySelectedFilters(data, given);
    groupAdapter = new FilterGroupAdapter();
    listView.setAdapter(groupAdapter);

    listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      @Instrumented
      public boolean onGroupClick(ExpandableListView groupView, View v, int groupPosition, long id) {
        VdsAgent.onGroupClick(this, groupView, v, groupPosition, id);
        // Moves the list to flat position groupPosition + 1; returning false leaves expanding and
        // collapsing to the list's default handling.
        listView.setSelection(groupPosition + 1);
        VdsAgent.handleClickResult(new Boolean(false));
        return false;
      }
    });

    ((Button) rootView.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (listener != null) {
          HashMap<String, String> valueList = new HashMap<>();
          for (int i = 0; i < filters.size(); i++) {
            for (int j = 0; j < filters.get(i).getValues().size(); j++) {
              ShopFilterValue value = filters.get(i).getValues().get(j);
              if (value.isSelected()) {
                valueList.put(filters.get(i).getKey(), value.getValue());
              }
            }
          }
          listener.onFilterSelected(valueList);
        }
      }
    });
  }

  /**
   * The host activity must implement FilterSelectListener; any other activity fails attachment
   * with a ClassCastException carrying a clearer message.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (FilterSelectListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement onFilterSelectorListener");
    }
  }

  /**
   * Each group is one ShopListFilter and its children are its values, read straight from the
   * shared filters list, so a changed selection shows once the adapter is rebuilt.
   */
  class FilterGroupAdapter extends BaseExpandableListAdapter {

    @Override public int getGroupCount() {
      return filters.size();
    }

    @Override public int getChildrenCount(int groupPosition) {
      return filters.get(groupPosition).getValues().size();
    }

    @Override public Object getGroup(int groupPosition) {
      return filters.get(groupPosition);
    }

    @Override public Object getChild(int groupPosition, int childPosition) {
      return filters.get(groupPosition).getValues().get(childPosition);
    }

    @Override public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
    }

    @Override public boolean hasStableIds() {
      return false;
    }

    // 生成父级Item View
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {
      ViewHolder viewHolder;
      View root = convertView;
      if (convertView == null) {
        viewHolder = new ViewHolder();
        root = getActivity().getLayoutInflater().inflate(R.layout.sort_parent_item, null);
        viewHolder.titleView = (TextView) root.findViewById(R.id.parent);
        viewHolder.childView = (TextView) root.findViewById(R.id.child);
        viewHolder.arrowView = (ImageView) root.findViewById(R.id.arrow);
        viewHolder.layout = (LinearLayout) root.findViewById(R.id.item_layout);
        root.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      viewHolder.layout.setBackgroundColor(Color.parseColor(groupColors[groupPosition % 2]));
      String title = filters.get(groupPosition).getTitle();
      ArrayList<ShopFilterValue> values = filters.get(groupPosition).getValues();
      String selected = "";
      // The header subtitle shows the selected value's name; if several are flagged the last wins,
      // and if none is flagged only the leading dot appears.
      for (ShopFilterValue v : values) {
        if (v.isSelected()) selected = v.getName();
      }
      viewHolder.titleView.setText(title);
      viewHolder.childView.setText("·" + selected);
      viewHolder.arrowView.setBackgroundResource(isExpanded ? R.drawable.sort_arrow_up : R.drawable.sort_arrow_down);
      return root;
    }

    // 获取子级Item列表
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {
      // Ignores convertView and inflates a fresh row every time, so each child gets its own inner
      // ListView and adapter.
      View root = getActivity().getLayoutInflater().inflate(R.layout.sort_child, null);
      ListView itemList = (ListView) root.findViewById(R.id.child_list);
      itemList.setAdapter(new FilterValueAdapter(groupPosition, childPosition));
      return root;
    }

    @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
      return false;
    }
  }

  // 生成子级Item View操作
  class FilterValueAdapter extends BaseAdapter {

    /**
     * Fixed group and value position for this inner list; getCount reports the group's full value
     * count, while getItem and getView read the value at valueIndex.
     */
    private int groupIndex;
    private int valueIndex;

    public FilterValueAdapter(int group, int value) {
      groupIndex = group;
      valueIndex = value;
    }

    @Override
    public int getCount() {
      return filters.get(groupIndex).getValues().size();
    }

    @Override
    public Object getItem(int position) {
      return filters.get(groupIndex).getValues().get(valueIndex);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder holder;
      View root = convertView;
      if (root == null) {
        holder = new ViewHolder();
        root = getActivity().getLayoutInflater().inflate(R.layout.sort_parent_item, null);
        holder.titleView = (TextView) root.findViewById(R.id.parent);
        holder.childView = (TextView) root.findViewById(R.id.child);
        holder.arrowView = (ImageView) root.findViewById(R.id.arrow);
        holder.layout = (LinearLayout) root.findViewById(R.id.item_layout);
        root.setTag(holder);
      } else {
        holder = (ViewHolder) root.getTag();
      }
      // Rows reuse the group-row layout with the title and arrow hidden, leaving only the indented
      // value name on a fixed darker background.
      holder.layout.setBackgroundColor(Color.parseColor("#252523"));
      ShopFilterValue value = filters.get(groupIndex).getValues().get(valueIndex);
      holder.titleView.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(holder.titleView, View.GONE);
      holder.childView.setText("    " + value.getName());
      holder.arrowView.setVisibility(View.GONE);
      holder.layout.setOnClickListener(new FilterValueClickListener(valueIndex, groupIndex));
      return root;
    }
  }

  class ViewHolder {
    TextView titleView;
    TextView childView;
    ImageView arrowView;
    LinearLayout layout;
  }

  /**
   * onClick flags as selected exactly the value whose stored index equals valueIndex, clearing the
   * rest of the group. It then installs a new group adapter so the headers redraw with the new
   * choice, and collapses the group. The constructor takes the value index first.
   */
  class FilterValueClickListener implements View.OnClickListener {

    int groupIndex;
    int valueIndex;

    public FilterValueClickListener(int valueIndex, int groupIndex) {
      this.valueIndex = valueIndex;
      this.groupIndex = groupIndex;
    }

    @Override @Instrumented public void onClick(View v) {
      VdsAgent.onClick(this, v);
      for (int i = 0; i < filters.get(groupIndex).getValues().size(); i++) {
        filters.get(groupIndex).getValues().get(i).setSelected(filters.get(groupIndex).getValues().get(i).getIndex() == valueIndex);
      }
      groupAdapter = new FilterGroupAdapter();
      listView.setAdapter(groupAdapter);
      listView.collapseGroup(groupIndex);
      listView.invalidate();
    }
  }
}
