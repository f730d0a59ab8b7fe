/*
 * Adds task counters and an order reference to what EquipmentVO holds, each exposed through a
 * plain getter and setter.
 */
package com.velreza.handyman.vo;

public class ServiceTaskEquipmentVO extends EquipmentVO {
    /**
     * The four counters are independent ints that start at 0. Setting one never updates the
     * others, so finished plus unfinished equals tasks only if callers set them that way.
     */
    private int tasks;
    private int discrepancies;
    private int finishedTasks;
    private int unfinishedTasks;

    private long frOrdre;

    public int getTasks() {
        return tasks;
    }

    public void setTasks(int tasks) {
        this.tasks = tasks;
    }

    public int getDiscrepancies() {
        return discrepancies;
    }

    public void setDiscrepancies(int discrepancies) {
        this.discrepancies = discrepancies;
    }

    public int getFinishedTasks() {
        return finishedTasks;
    }

    public void setFinishedTasks(int finishedTasks) {
        this.finishedTasks = finishedTasks;
    }

    public int getUnfinishedTasks() {
        return unfinishedTasks;
    }

    public void setUnfinishedTasks(int unfinishedTasks) {
        this.unfinishedTasks = unfinishedTasks;
    }

    public long getFrOrdre() {
        return frOrdre;
    }

    public void setFrOrdre(long frOrdre) {
        this.frOrdre = frOrdre;
    }
}
