/*
 * Serializable holder of an employee's numeric id, name and back-office id, all set by the
 * constructor; the class has no setters.
 */
package com.velreza.handyman.ui.model;

import java.io.Serializable;

public class Employee implements Serializable {

    private long id;
    private String name;

    private String backOfficeId;

    public Employee(long id, String name, String backOfficeId) {
        this.id = id;
        this.name = name;
        this.backOfficeId = backOfficeId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBackOfficeId() {
        return backOfficeId;
    }
}
