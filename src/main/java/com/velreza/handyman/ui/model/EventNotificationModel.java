/*
 * Holds the notification settings for one event (its id, whether it is a warning, whether to play
 * a sound) and round-trips them through a semicolon-separated string. toString writes the form
 * that the String constructor reads back. Ordering, equality and hashing use the event id alone,
 * so two models for one event with different flags count as equal.
 */
package com.velreza.handyman.ui.model;

public class EventNotificationModel extends AModel implements Comparable<EventNotificationModel> {

    private Long eventId;
    private boolean warning;
    private boolean playSound;

    public EventNotificationModel(long eventId, boolean warning, boolean playSound) {
        this.eventId = eventId;
        this.warning = warning;
        this.playSound = playSound;
    }

    public EventNotificationModel(String source) {
        // Expects "id;warning;playSound", e.g. "42;true;false". Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric id throws NumberFormatException.
        String[] components = source.split(";");
        eventId = Long.valueOf(components[0]);
        // Boolean.valueOf gives true only for "true" in any case; any other text, such as "yes",
        // becomes false.
        warning = Boolean.valueOf(components[1]);
        playSound = Boolean.valueOf(components[2]);
    }

    public long getEventId() {
        return eventId;
    }

    public boolean isWarning() {
        return warning;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    @Override
    public String toString() {
        return String.format("%d;%b;%b", eventId, warning, playSound);
    }

    @Override
    public int compareTo(EventNotificationModel another) {
        return eventId.compareTo(another.eventId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EventNotificationModel that = (EventNotificationModel) o;

        return eventId.equals(that.eventId);

    }

    @Override
    public int hashCode() {
        return eventId.hashCode();
    }
}
