/*
 * A stand-in for the Google Maps SDK (not served by any registry here). It keeps what the app
 * hands to the map so that it can be read back; it draws nothing and loads nothing from the network.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on a map. Every marker added gets a new id ("m0", "m1", ... per map).
 */
public final class Marker {

    /**
     * Called by {@link #remove()}; the map drops the marker from its list.
     */
    public interface Owner {
        void onMarkerRemoved(Marker marker);
    }

    private final String id;
    private final Owner owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean removed;

    public Marker(String id, MarkerOptions options, Owner owner) {
        this.id = id;
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * Stand-in only: the image the marker is shown with (null for the default pin).
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Takes the marker off its map. Removing it again does nothing.
     */
    public void remove() {
        if (!removed) {
            removed = true;
            owner.onMarkerRemoved(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && id.equals(((Marker) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Marker{id=" + id + ", position=" + position + ", title=" + title + ", snippet=" + snippet + "}";
    }
}
