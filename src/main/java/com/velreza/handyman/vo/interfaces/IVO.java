package com.velreza.handyman.vo.interfaces;

import java.io.Serializable;

/**
 * Marker interface for value objects. IVO stands for
 * "Interface for a Value Object".
 * 
 */
public interface IVO extends Serializable, Cloneable {

}
