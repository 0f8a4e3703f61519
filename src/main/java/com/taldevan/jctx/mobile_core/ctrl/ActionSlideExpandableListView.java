/*
 * Wraps a plain list adapter so that each row carries a toggle view and a hidden expandable view.
 * The wrapper tracks a single expanded position and rebinds the list on each toggle. Views whose
 * ids were set through setItemActionListener get click listeners that report the row view, the
 * clicked view and the position. Only the three-argument setAdapter installs the wrapper.
 */
package com.taldevan.jctx.mobile_core.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可展开列表: a click on a row's toggle view shows its expandable view (one row at a time, a
 * second click hides it again); clicks on the action views of a row go to the action listener
 * with the row position.
 */
public class ActionSlideExpandableListView extends ListView {

    /**
     * 行内按钮点击
     */
    public interface OnActionClickListener {
        void onClick(View itemView, View clickedView, int position);
    }

    private OnActionClickListener actionListener;
    /**
     * Starts empty, so rows bind no action listeners until setItemActionListener is called;
     * calling it with no ids also gives an empty array.
     */
    private int[] actionIds = new int[0];

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
        this.actionListener = listener;
        this.actionIds = buttonIds;
    }

    public void setAdapter(ListAdapter adapter, int toggleId, int expandableId) {
        setAdapter(new ExpandableAdapter(adapter, toggleId, expandableId));
    }

    private class ExpandableAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private final int toggleId;
        private final int expandableId;
        /**
         * -1 means no row is expanded.
         */
        private int expandedPosition = -1;

        ExpandableAdapter(ListAdapter adapter, int toggleId, int expandableId) {
            this.adapter = adapter;
            this.toggleId = toggleId;
            this.expandableId = expandableId;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View itemView = adapter.getView(position, convertView, parent);
            // Visibility is set on every bind because a recycled row view keeps the state of the
            // row it showed before. Both ids must exist in every row view.
            itemView.findViewById(expandableId).setVisibility(
                    position == expandedPosition ? View.VISIBLE : View.GONE);
            itemView.findViewById(toggleId).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the expanded row collapses it (3 becomes -1), and tapping another
                    // row moves the expansion (3 becomes 5). notifyDataSetChanged then rebinds the
                    // rows so the old one hides.
                    expandedPosition = expandedPosition == position ? -1 : position;
                    notifyDataSetChanged();
                }
            });
            for (int id : actionIds) {
                // Listeners are replaced on each bind so they capture the current position and row
                // view, not those of a recycled row.
                itemView.findViewById(id).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null)
                            actionListener.onClick(itemView, v, position);
                    }
                });
            }
            return itemView;
        }
    }
}
