/** Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, not served; the code uses
 *  both its 3.x API and the 4.x beta API that still had this package): a RecyclerView adapter over a list of items.
 *  3.x style: construct with a layout and override convert(BaseViewHolder, item); header and footer
 *  views. 4.x style: override onCreateViewHolder(Context, ViewGroup, int) and
 *  onBindViewHolder(holder, position, item); a state view shown while the list is empty. */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaseQuickAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER_VIEW = 0x10000111;
    public static final int FOOTER_VIEW = 0x10000333;
    public static final int EMPTY_VIEW = 0x10000555;

    private final int layoutResId;
    private List<T> data;
    private RecyclerView recyclerView;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private boolean stateViewEnable;
    private View stateView;
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter() {
        this(0, null);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    // --- data ---

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewInstance(List<T> list) {
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setNewData(List<T> list) {
        setNewInstance(list);
    }

    public void setList(Collection<? extends T> list) {
        List<T> copy = new ArrayList<>();
        if (list != null) copy.addAll(list);
        setNewInstance(copy);
    }

    public void addData(Collection<? extends T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void addData(int position, Collection<? extends T> items) {
        data.addAll(position, items);
        notifyDataSetChanged();
    }

    public Context getContext() {
        if (recyclerView == null) throw new IllegalStateException("adapter is not attached to a RecyclerView");
        return recyclerView.getContext();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    // --- header, footer, state view ---

    private LinearLayout slot(View forView) {
        LinearLayout layout = new LinearLayout(forView.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void setHeaderView(View view) {
        if (headerLayout == null) headerLayout = slot(view);
        headerLayout.removeAllViews();
        headerLayout.addView(view);
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        if (footerLayout == null) footerLayout = slot(view);
        footerLayout.removeAllViews();
        footerLayout.addView(view);
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int footerCount() {
        return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void setStateViewEnable(boolean enable) {
        this.stateViewEnable = enable;
        notifyDataSetChanged();
    }

    public void setStateView(View view) {
        this.stateView = view;
        notifyDataSetChanged();
    }

    public void setStateViewLayout(Context context, int layoutResId) {
        setStateView(LayoutInflater.from(context).inflate(layoutResId, new android.widget.FrameLayout(context), false));
    }

    private boolean showsStateView() {
        return stateViewEnable && stateView != null && data.isEmpty();
    }

    // --- RecyclerView.Adapter ---

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        if (showsStateView()) return 1;
        return headerCount() + data.size() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsStateView()) return EMPTY_VIEW;
        if (position < headerCount()) return HEADER_VIEW;
        int index = position - headerCount();
        if (index >= data.size()) return FOOTER_VIEW;
        return getDefItemViewType(index);
    }

    /** Type of the item at this index of the data. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** Layout of items of this type (3.x style). */
    protected int getLayoutResId(int viewType) {
        return layoutResId;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case EMPTY_VIEW:
                detach(stateView);
                return new BaseViewHolder(stateView);
            case HEADER_VIEW:
                detach(headerLayout);
                return new BaseViewHolder(headerLayout);
            case FOOTER_VIEW:
                detach(footerLayout);
                return new BaseViewHolder(footerLayout);
            default:
                final VH holder = onCreateViewHolder(parent.getContext(), parent, viewType);
                holder.itemView.setOnClickListener(v -> {
                    int position = holder.getBindingAdapterPosition() - headerCount();
                    if (onItemClickListener != null && position >= 0 && position < data.size()) {
                        onItemClickListener.onItemClick(this, v, position);
                    }
                });
                return holder;
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    /** Creates the holder of a data item; by default inflates getLayoutResId(viewType). */
    @SuppressWarnings("unchecked")
    protected VH onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutResId(viewType), parent, false);
        return (VH) new BaseViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW) return;
        int index = position - headerCount();
        onBindViewHolder((VH) holder, index, getItem(index));
    }

    /** Binds a data item; by default hands it to convert (3.x style). */
    protected void onBindViewHolder(VH holder, int position, T item) {
        if (holder instanceof BaseViewHolder) convert((BaseViewHolder) holder, item);
    }

    /** Binds a data item to its holder (3.x style). */
    protected void convert(BaseViewHolder holder, T item) {
    }
}
