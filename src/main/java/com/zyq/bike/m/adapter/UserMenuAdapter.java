/*
 * Feeds a RecyclerView with one plain TextView row per entry of the user_menu string array. Row
 * clicks go to a single OnItemClickListener, which receives the row text and its position.
 */
package com.zyq.bike.m.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fitsleep.sunshinelibrary.callback.OnItemClickListener;
import com.zyq.bike.m.R;

/**
 * 侧滑菜单：钱包、行程、分享、指南、关于、退出
 */
public class UserMenuAdapter extends RecyclerView.Adapter<UserMenuAdapter.ViewHolder> {
    private final String[] items;
    private OnItemClickListener listener;

    public UserMenuAdapter(Context context) {
        items = context.getResources().getStringArray(R.array.user_menu);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 16 dp to pixels and truncates the result, e.g. density 1.5 gives 24 px and
        // density 2.0 gives 32 px.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.text.setText(items[position]);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read with getAdapterPosition at click time, not taken from the
                // bind call, so the reported row stays right after the holder is reused. The
                // listener is called directly, so it must be set before any row can be clicked.
                listener.onItemClick(items[holder.getAdapterPosition()], holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView view) {
            super(view);
            text = view;
        }
    }
}
