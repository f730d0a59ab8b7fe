/*
 * Shows options in a list split into sections by the upper-cased first letter of their text, with
 * a column of letters beside it that jumps to a section when touched. setItems builds a
 * letter-to-position map, the letter column and the adapter's groups, all keyed by the same sorted
 * letters, so the index and the list agree. Every option's text must be non-empty, because its
 * first character is taken.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.SeparableAdapter;
import com.velreza.handyman.ui.adapter.SeparableViewBinder;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.ResourceUTL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AlphabeticalListView extends RelativeLayout {

    private List<Option> items;
    /**
     * Maps each letter to the list position of that letter's group header; createIndexesMap fills
     * it.
     */
    private Map<String, Integer> indexes;
    private ListView list;
    private LinearLayout index;
    private List<String> letters;

    public AlphabeticalListView(Context context) {
        super(context);
        init();
    }

    public AlphabeticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlphabeticalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = ModelViewUTL.getLayoutInflater(getContext()).inflate(R.layout.view_alphabetical_list, this);
        list = (ListView) view.findViewById(R.id.list);
        index = (LinearLayout) view.findViewById(R.id.index);
    }

    public List<Option> getItems() {
        return items;
    }

    public void setItems(List<Option> items) {
        this.items = items;
        createIndexesMap();
        // Order matters here: the index map must exist before the letters and the index column are
        // built from it.
        letters = getLetters();
        applyIndexes();
        list.setAdapter(new SeparableAdapter(getContext(), new SeparableViewBinder<String, Option>() {
            @Override
            public int getGroupLayoutId() {
                return R.layout.list_item_group;
            }

            @Override
            public int getChildLayoutId() {
                return R.layout.list_item_option;
            }

            @Override
            public void bindGroupView(View view, String groupItem, int groupPosition) {
                ((TextView) view.findViewById(R.id.checkbox_item_label)).setText(groupItem);
            }

            @Override
            public void bindChildView(View view, String groupItem, Option childItem, int groupPosition, int childPosition) {
                ModelViewUTL.updateLabel((TextView)view.findViewById(R.id.checkbox_item_label), childItem);
            }
        }, getGroups(items)));
    }

    private List<SeparableAdapter.Group<String, Option>> getGroups(List<Option> items){
        List<SeparableAdapter.Group<String, Option>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Option>> entry : toAlphabeticalMap(items).entrySet()){
            List<Option> options = entry.getValue();
            // Group ids for the adapter come from the letter, and child ids come from each
            // option's getId.
            List<Long> ids = new ArrayList<>(options.size());
            for (Option option : options) {
                ids.add(option.getId());
            }
            groups.add(new SeparableAdapter.Group<>(getGroupId(entry.getKey()), entry.getKey(), ids, options));
        }
        return groups;
    }

    protected long getGroupId(String group) {
        return group.hashCode();
    }

    private void applyIndexes() {
        index.removeAllViews();
        for (String letter : letters) {
            TextView letterView = new TextView(getContext());
            letterView.setText(letter);
            letterView.setGravity(Gravity.CENTER);
            // setTextSize with a plain number is in scaled pixels.
            int letterSize = 10;
            letterView.setTextSize(letterSize);
            letterView.setTypeface(null, Typeface.BOLD);
            letterView.setTextColor(ResourceUTL.getColor(R.color.main));
            index.addView(letterView);
        }
        index.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Assumes every letter view has the height of the first one. With 4 letters of 30
                // pixels each, y 45 gives ceil(45*4/120)-1 = 1, the second letter. A y at or above
                // the top edge gives -1 and is ignored, and a y past the bottom is clamped to the
                // last letter.
                int height = letters.size() * index.getChildAt(0).getHeight();
                int position = (int)Math.ceil(event.getY() * letters.size() / height) - 1;
                if (position >= letters.size()) {
                    position = letters.size() - 1;
                }

                if (position >= 0) {
                    list.setSelection(indexes.get(letters.get(position)));
                }
                // Returning true keeps move events arriving, so dragging along the column keeps
                // jumping.
                return true;
            }
        });
    }

    private void createIndexesMap() {
        // The first pass counts options per letter in a sorted TreeMap.
        indexes = new TreeMap<>();
        for (Option option : items) {
            // The letter key is the first character, upper-cased with the default locale.
            String letter = option.getText().substring(0, 1).toUpperCase();
            Integer count = indexes.get(letter);
            count = count == null ? 1 : count + 1;
            indexes.put(letter, count);
        }
        int counter = 0;
        // The second pass turns counts into header positions, with one row per header plus its
        // options. Counts of A 2, B 3 and C 1 give A 0, B 3 and C 7.
        for (Map.Entry<String, Integer> entry : indexes.entrySet()) {
            int nextValue = entry.getValue() + counter + 1;
            entry.setValue(counter);
            counter = nextValue;
        }
    }

    private List<String> getLetters() {
        return new ArrayList<>(indexes.keySet());
    }

    private Map<String, List<Option>> toAlphabeticalMap(List<Option> items){
        // Uses the same letter rule and sorted map as createIndexesMap; changing one without the
        // other puts the index out of step with the groups.
        Map<String, List<Option>> alphabeticalMap = new TreeMap<>();
        for (Option option : items) {
            String letter = option.getText().substring(0, 1).toUpperCase();
            List<Option> options = alphabeticalMap.get(letter);
            if (options == null) {
                options = new ArrayList<>();
                alphabeticalMap.put(letter, options);
            }
            options.add(option);
        }
        return alphabeticalMap;
    }

    public ListView getList() {
        return list;
    }

}
