/*
 * A GRAPH field that carries a list of bars. The constructor keeps the caller's list itself,
 * replacing the empty default, and getBars returns that same list.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.GraphBar;

import java.util.ArrayList;
import java.util.List;

public class GraphFieldModel extends AFieldModel<Object> {

    private List<GraphBar> bars = new ArrayList<GraphBar>();

    public GraphFieldModel(List<GraphBar> bars) {
        super();
        this.bars = bars;
    }


    @Override
    public FieldModelType getModelType() {
        return FieldModelType.GRAPH;
    }

    public List<GraphBar> getBars() {
        return bars;
    }


}
