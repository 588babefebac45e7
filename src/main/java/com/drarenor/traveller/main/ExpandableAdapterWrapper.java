/*
 * Passes every ExpandableListAdapter call straight through to the wrapped adapter and adds two
 * things around group views. First, getGroupView makes a recycled view visible again when its
 * expansion tag is true, then clears the tag before the wrapped adapter sees the view. Second, the
 * expanded state of each group is recorded by position in a SparseBooleanArray, from getGroupView
 * and from the expand and collapse callbacks. Data-set observers are registered on the wrapped
 * adapter, so its own change notifications reach the list.
 */
package com.drarenor.traveller.main;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

/**
 * Adapter wrapper that tracks which groups are expanded and makes recycled
 * group views tagged with {@link ViewIds#expandedTagKey} visible again.
 */
public class ExpandableAdapterWrapper extends BaseExpandableListAdapter {

    private final ExpandableListAdapter wrapped;
    /**
     * Keyed by group position; a position that was never reported has no entry, and
     * SparseBooleanArray.get returns false for it.
     */
    private final SparseBooleanArray expandedGroups = new SparseBooleanArray();

    public ExpandableAdapterWrapper(ExpandableListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return wrapped.getChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return wrapped.getChildId(groupPosition, childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return wrapped.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return wrapped.getChildrenCount(groupPosition);
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return wrapped.getCombinedChildId(groupId, childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return wrapped.getCombinedGroupId(groupId);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return wrapped.getGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return wrapped.getGroupCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return wrapped.getGroupId(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh view (convertView null) has no tag to check. The instanceof test ignores a null
        // or non-Boolean tag, and the tag is cleared in every case, so a recycled view is made
        // visible at most once per tagging.
        if (convertView != null) {
            Object tag = convertView.getTag(ViewIds.expandedTagKey);
            if ((tag instanceof Boolean) && (Boolean) tag) {
                convertView.setVisibility(View.VISIBLE);
            }
            convertView.setTag(ViewIds.expandedTagKey, null);
        }
        // Recorded before delegating, so the stored state matches what the wrapped adapter is told
        // to draw.
        expandedGroups.put(groupPosition, isExpanded);
        return wrapped.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return wrapped.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // The collapse is recorded before it is forwarded to the wrapped adapter.
        expandedGroups.put(groupPosition, false);
        wrapped.onGroupCollapsed(groupPosition);

    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        expandedGroups.put(groupPosition, true);
        wrapped.onGroupExpanded(groupPosition);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The superclass would keep observers in its own list, which the wrapped adapter never
        // notifies; forwarding lets the wrapped adapter's notifyDataSetChanged reach the list
        // view.
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }
}
