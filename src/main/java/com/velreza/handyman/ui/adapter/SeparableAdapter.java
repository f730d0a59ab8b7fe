/*
 * Flattens a list of groups, each holding ordered children, into one adapter list and also serves
 * it through the ExpandableListAdapter interface. getAllItems builds the flat list as each group
 * followed by its children, and every structural change rebuilds it with setItems then calls
 * notifyDataSetChanged. Each Group keeps two parallel lists, the raw child items and the Child
 * wrappers that carry ids and a back reference, and its mutators must change both at the same
 * index. Row views are created from the SeparableViewBinder layouts and filled by its bind
 * methods; position helpers translate between group and child indexes and flat positions,
 * optionally counting only expanded groups.
 */
package com.velreza.handyman.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SeparableAdapter<GroupType, ChildType> extends GenericAdapter<SeparableAdapter.Item<GroupType, ChildType>> implements ExpandableListAdapter {

    public interface OnGroupExpandListener {
        void onGroupExpanded(int groupPosition);
        void onGroupCollapsed(int groupPosition);
    }

    public static abstract class OnItemClickListener<GroupType, ChildType> implements AdapterView.OnItemClickListener {
        
    }

    /**
     * Common base so groups and children can share one flat item list; getView tells them apart
     * with instanceof.
     */
    public static class Item<GroupType, ChildType> {

        protected Item() {
        }
    }

    public static class Group<GroupType, ChildType> extends Item<GroupType, ChildType> {

        private long groupId;
        private GroupType groupItem;
        /**
         * Same list the caller passed in, kept by reference and changed in place by the add and
         * remove methods.
         */
        private List<ChildType> childItems;
        /**
         * Index i wraps childItems index i; removeChild, addChild and removeChildrenById keep the
         * two lists aligned.
         */
        private List<Child<GroupType, ChildType>> children;

        public Group(long groupId, GroupType groupItem, List<Long> childrenIds, List<ChildType> childItems) {
            this.groupId = groupId;
            this.groupItem = groupItem;
            this.childItems = childItems;
            this.children = new ArrayList<Child<GroupType, ChildType>>();

            // Ids and items are paired by index, so unequal sizes are rejected before any child is
            // created.
            if (childrenIds.size() != childItems.size()) {
                throw new IllegalArgumentException("Items has wrong ids");
            }

            for (int i = 0; i < childrenIds.size(); i++) {
                this.children.add(new Child<GroupType, ChildType>(childrenIds.get(i), childItems.get(i), this));
            }
        }

        public long getGroupId() {
            return groupId;
        }

        public GroupType getGroupItem() {
            return groupItem;
        }

        public List<ChildType> getChildItems() {
            return childItems;
        }

        public ChildType getChildById(long id) {
            for (Child<GroupType, ChildType> child: this.children) {
                if (child.getChildId() == id) {
                    return child.getChildItem();
                }
            }

            return null;
        }

        /**
         * Linear search returning the index in children, or -1 when no child has the id; with
         * duplicate ids the first match wins.
         */
        public int getChildPosition(long id) {
            int i = 0;
            for (Child<GroupType, ChildType> child: this.children) {
                if (child.getChildId() == id) {
                    return i;
                }
                i++;
            }

            return -1;
        }

        public List<Child<GroupType, ChildType>> getChildren() {
            return children;
        }

        public void removeChild(int childPosition) {
            childItems.remove(childPosition);
            children.remove(childPosition);
        }

        public void removeChildById(long childId) {
            int childPosition = getChildPosition(childId);
            if (childPosition >= 0) {
                removeChild(childPosition);
            }
        }

        /**
         * Translates child positions into ids; positions beyond the last child are ignored, and
         * duplicate ids collapse in the set.
         */
        public Set<Long> getChildrenIds(Set<Integer> childrenPositions) {
            Set<Long> ids = new HashSet<Long>(childrenPositions.size());

            int i = 0;
            for (Child<GroupType, ChildType> child: this.children) {
                if (childrenPositions.contains(i)) {
                    ids.add(child.getChildId());
                }
                i++;
            }

            return ids;
        }

        /**
         * First pass removes matching wrappers and records their indexes; the TreeSet keeps them
         * sorted. Second pass drops the childItems entries at those same old indexes, which works
         * only while the lists were aligned. Example: ids at positions 1 and 3 are removed from
         * both lists, leaving positions 0 and 2.
         */
        public void removeChildrenById(Set<Long> childrenIds) {
            Set<Integer> positions = new TreeSet<Integer>();
            int i = 0;
            for (Iterator<Child<GroupType, ChildType>> iterator = this.children.iterator(); iterator.hasNext(); ) {
                Child<GroupType, ChildType> child = iterator.next();

                if (childrenIds.contains(child.getChildId())) {
                    iterator.remove();
                    positions.add(i);
                }
                i++;
            }

            i = 0;
            for (Iterator<ChildType> iterator = this.childItems.iterator(); iterator.hasNext(); ) {
                iterator.next();

                if (positions.contains(i)) {
                    iterator.remove();
                }
                i++;
            }
        }

        /**
         * Inserts into both lists at the same index; an index above the current size throws from
         * the list.
         */
        public void addChild(int childPosition, long childId, ChildType childItem) {
            this.childItems.add(childPosition, childItem);
            this.children.add(childPosition, new Child<GroupType, ChildType>(childId, childItem, this));
        }
    }

    public static class Child<GroupType, ChildType> extends Item<GroupType, ChildType> {

        private long childId;
        private ChildType childItem;
        private Group<GroupType, ChildType> group;

        public Child(long childId, ChildType childItem, Group<GroupType, ChildType> group) {
            this.childId = childId;
            this.childItem = childItem;
            this.group = group;
        }

        public long getChildId() {
            return childId;
        }

        public ChildType getChildItem() {
            return childItem;
        }

        public Group<GroupType, ChildType> getGroup() {
            return group;
        }
    }

    private OnGroupExpandListener expandListener;
    /**
     * One flag for all children; isChildSelectable ignores both positions.
     */
    private boolean selectableChild = true;

    protected SeparableViewBinder<GroupType, ChildType> separableViewBinder;
    private List<Group<GroupType, ChildType>> groups;

    public SeparableAdapter(Context context, SeparableViewBinder<GroupType, ChildType> viewBinder, List<Group<GroupType, ChildType>> groups) {
        // The flat list must exist before the superclass is built, so it is derived from the
        // groups in the call itself.
        super(context, null, getAllItems(groups));

        this.separableViewBinder = viewBinder;
        // Kept by reference; the remove and add methods below edit this list directly.
        this.groups = groups;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item<GroupType, ChildType> item = getItem(position);

        View view;
        if (item instanceof Group) {
            Group<GroupType, ChildType> group = (Group<GroupType, ChildType>)item;

            // indexOf scans the whole group list, so each row bind costs linear time in the group
            // count.
            int groupPosition = groups.indexOf(group);

            view = getGroupView(group.getGroupItem(), groupPosition, convertView);
            separableViewBinder.bindGroupView(view, group.getGroupItem(), groupPosition);
        } else {
            Child<GroupType, ChildType> child = (Child<GroupType, ChildType>)item;
            Group<GroupType, ChildType> group = child.getGroup();

            int groupPosition = groups.indexOf(group);
            // Child position is searched within its own group, so it is the index inside that
            // group, not in the flat list.
            int childPosition = group.getChildren().indexOf(child);

            view = getChildView(group.getGroupItem(), child.getChildItem(), groupPosition, childPosition, convertView);
            separableViewBinder.bindChildView(view, group.getGroupItem(), child.getChildItem(), groupPosition, childPosition);
        }

        return view;
    }

    protected View getGroupView(GroupType groupItem, int groupPosition, View convertView) {
        // A recycled view is returned as is; only a null convertView inflates the binder's group
        // layout.
        return (convertView == null) ? inflater.inflate(separableViewBinder.getGroupLayoutId(), null) : convertView;
    }

    protected View getChildView(GroupType groupItem, ChildType childItem, int groupPosition, int childPosition, View convertView) {
        return (convertView == null) ? inflater.inflate(separableViewBinder.getChildLayoutId(), null) : convertView;
    }

    /**
     * Order is group, then its children: groups [A with a1, a2] and [B with b1] give A, a1, a2, B,
     * b1.
     */
    private static <GroupType, ChildType> List<Item<GroupType, ChildType>> getAllItems(List<Group<GroupType, ChildType>> groups) {
        List<Item<GroupType, ChildType>> items = new ArrayList<Item<GroupType, ChildType>>();

        for (Group<GroupType, ChildType> group: groups) {
            items.add(group);
            items.addAll(group.getChildren());
        }

        return items;
    }

    public List<Group<GroupType, ChildType>> getGroups() {
        return groups;
    }

    // region ExpandableListAdapter implementation

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range positions, negative included, report zero children.
        if ((groupPosition <= -1) || (groupPosition >= groups.size())) {
            return 0;
        }

        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public GroupType getGroup(int groupPosition) {
        return groups.get(groupPosition).groupItem;
    }

    public GroupType getGroupById(long groupId) {
        for (Group<GroupType, ChildType> group: groups) {
            if (group.getGroupId() == groupId) {
                return group.getGroupItem();
            }
        }

        return null;
    }

    @Override
    public ChildType getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition).getChildItem();
    }

    public ChildType getChildById(long groupId, long itemId) {
        for (Group<GroupType, ChildType> group: groups) {
            if (group.getGroupId() == groupId) {
                return group.getChildById(itemId);
            }
        }

        return null;
    }

    public List<ChildType> getChildrenWithId(long itemId) {
        List<ChildType> res = new ArrayList<ChildType>();

        for (Iterator<Group<GroupType, ChildType>> iterator = groups.iterator(); iterator.hasNext(); ) {
            Group<GroupType, ChildType> group = iterator.next();

            ChildType child = group.getChildById(itemId);
            if (child != null) {
                res.add(child);
            }
        }

        return res;
    }

    public List<ChildType> getChildren(int groupPosition) {
        return groups.get(groupPosition).getChildItems();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // A position at or past the end yields 0.
        return (groupPosition < groups.size()) ? groups.get(groupPosition).getGroupId() : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getItemId(groups.get(groupPosition).getChildren().get(childPosition));
    }

    public int getGroupPosition(long groupId) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupId() == groupId) {
                return i;
            }
        }

        return -1;
    }

    public int getChildPosition(int groupPosition, long childId) {
        return groups.get(groupPosition).getChildPosition(childId);
    }

    public int getPosition(int groupPosition, int childPosition) {
        return getPosition(groupPosition, childPosition, null);
    }

    /**
     * Counts rows before the target: each earlier group adds one for its header plus its children
     * when expandedGroups is null or holds its id. Then childPosition + 1 is added, so a
     * childPosition of -1 gives the header itself. Example: groups of sizes 2 and 3, null set,
     * group 1, child 0: 3 + 1 = 4.
     */
    public int getPosition(int groupPosition, int childPosition, Set<Long> expandedGroups) {
        if ((groupPosition < 0) || (groupPosition > groups.size())) {
            return -1;
        }

        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            Group<GroupType, ChildType> group = groups.get(i);

            position += ((expandedGroups == null) || (expandedGroups.contains(group.getGroupId())) ? group.getChildItems().size() : 0) + 1;
        }
        position += childPosition + 1;

        return position;
    }

    /**
     * Flat position of the first child with this id across groups; expandedGroups must not be
     * null. A match inside a collapsed group returns -1, as does no match.
     */
    public int getPosition(long childId, Set<Long> expandedGroups) {
        int position = 0;

        for (Group<GroupType, ChildType> group: groups) {
            int childPosition = group.getChildPosition(childId);

            // Expanded groups without the child add their header and all children; collapsed ones
            // add only the header.
            if (expandedGroups.contains(group.getGroupId())) {
                if (childPosition < 0) {
                    position += group.getChildItems().size() + 1;
                } else {
                    position += 1 + childPosition;
                    return position;
                }
            } else {
                if (childPosition < 0) {
                    position += 1;
                } else {
                    return -1;
                }
            }
        }

        return -1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Both expandable-list entry points look up the stored item object and reuse getView, so
        // row creation and binding stay in one place.
        return getView(getPosition(getGroups().get(groupPosition)), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getView(getPosition(getGroups().get(groupPosition).getChildren().get(childPosition)), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return selectableChild;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        if (expandListener != null) {
            expandListener.onGroupExpanded(groupPosition);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        if (expandListener != null) {
            expandListener.onGroupCollapsed(groupPosition);
        }
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Packs ids into a long: the top bit marks a child, 31 bits of the group id fill the upper
        // half below it, and the lower 32 bits hold the child id. Group id 2 and child id 5 give
        // the top bit plus 2 shifted left 32 plus 5.
        return 0x8000000000000000L |
                ((groupId & 0x7FFFFFFFL) << 32) |
                (childId & 0xFFFFFFFFL);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        // Group ids keep the top bit clear, so they never equal a combined child id built above.
        return (groupId & 0x7FFFFFFFL) << 32;
    }

    // endregion

    public OnGroupExpandListener getExpandListener() {
        return expandListener;
    }

    public void setExpandListener(OnGroupExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public boolean isSelectableChild() {
        return selectableChild;
    }

    public void setSelectableChild(boolean selectableChild) {
        this.selectableChild = selectableChild;
    }

    public void removeChildById(long childId) {
        removeChildById(childId, false);
    }

    public void removeChildById(long childId, boolean removeGroupIfEmpty) {
        // Removes the id from every group, not just the first; with the flag set, a group emptied
        // by this or already empty is dropped.
        for (Iterator<Group<GroupType, ChildType>> groupIterator = groups.iterator(); groupIterator.hasNext();) {
            Group<GroupType, ChildType> group = groupIterator.next();

            group.removeChildById(childId);

            if (removeGroupIfEmpty && group.getChildren().isEmpty()) {
                groupIterator.remove();
            }
        }

        // The flat list is rebuilt from the groups after every change; without this the flat
        // positions would still point at removed items.
        setItems(getAllItems(groups));
        notifyDataSetChanged();
    }

    public void removeChild(int groupPosition, int childPosition) {
        removeChild(groupPosition, childPosition, false);
    }

    public void removeChild(int groupPosition, int childPosition, boolean removeGroupIfEmpty) {
        Group<GroupType, ChildType> group = groups.get(groupPosition);
        // groups.get throws for a bad position, so this check only skips null entries.
        if (group != null) {
            group.removeChild(childPosition);

            if (removeGroupIfEmpty && group.getChildren().isEmpty()) {
                groups.remove(groupPosition);
            }

            setItems(getAllItems(groups));
            notifyDataSetChanged();
        }
    }

    public void removeChildren(final Map<Integer, Set<Integer>> groupsChildren) {
        removeChildren(groupsChildren, false);
    }

    /**
     * Keys are group positions and values are child positions within that group; positions become
     * ids first so removal does not shift later indexes mid-loop.
     */
    public void removeChildren(final Map<Integer, Set<Integer>> groupsChildren, boolean removeGroupIfEmpty) {
        // walk backwards so removing a group keeps the remaining keys pointing at their groups
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (groupsChildren.containsKey(i)) {
                Group<GroupType, ChildType> group = groups.get(i);

                group.removeChildrenById(group.getChildrenIds(groupsChildren.get(i)));

                if (removeGroupIfEmpty && group.getChildren().isEmpty()) {
                    groups.remove(i);
                }
            }
        }

        setItems(getAllItems(groups));
        notifyDataSetChanged();
    }

    /**
     * Returns the number of groups removed and skips the rebuild and notify when none were.
     */
    public int removeEmptyGroups() {
        int counter = 0;

        for (Iterator<Group<GroupType, ChildType>> iterator = groups.iterator(); iterator.hasNext();) {
            Group<GroupType, ChildType> group = iterator.next();
            if (group.getChildren().isEmpty()) {
                iterator.remove();
                counter++;
            }
        }

        if (counter > 0) {
            setItems(getAllItems(groups));
            notifyDataSetChanged();
        }

        return counter;
    }

    public void addChild(int groupPosition, int childPosition, long childId, ChildType child) {
        Group<GroupType, ChildType> group = groups.get(groupPosition);
        if (group != null) {
            group.addChild(childPosition, childId, child);

            setItems(getAllItems(groups));
            notifyDataSetChanged();
        }
    }

    /**
     * Flattened wrappers of all groups in group order, without group headers.
     */
    public List<Child<GroupType, ChildType>> getChildren() {
        List<Child<GroupType, ChildType>> children = new ArrayList<Child<GroupType, ChildType>>();

        for (Group<GroupType, ChildType> group: groups) {
            children.addAll(group.getChildren());
        }

        return children;
    }
}
