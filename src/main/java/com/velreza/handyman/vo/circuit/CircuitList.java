package com.velreza.handyman.vo.circuit;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The circuits of the document, written as Circuit elements directly inside CircuitList, in list
 * order.
 */
@Root(name="CircuitList")
public class CircuitList implements IVO {
    
    private static final long serialVersionUID = 3306921754019461582L;
    
    /**
     * Starts empty, so a CircuitList element without circuits reads back as an empty list, not
     * null.
     */
    @ElementList(entry="Circuit", inline=true, required=false)
    private List<Circuit> circuits = new ArrayList<Circuit>();
    
    public CircuitList() {
    }
    
    /**
     * @return the circuits
     */
    public List<Circuit> getCircuits() {
        return circuits;
    }
    
    /**
     * @param circuits the circuits to set
     */
    public void setCircuits(List<Circuit> circuits) {
        this.circuits = circuits;
    }
    
}
