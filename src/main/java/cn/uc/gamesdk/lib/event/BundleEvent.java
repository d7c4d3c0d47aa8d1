/*
 * Event that pairs an integer id with an Android Bundle payload; the integer dispatcher looks
 * handlers up by the id.
 */
package cn.uc.gamesdk.lib.event;

import android.os.Bundle;

public class BundleEvent implements BaseEvent {

    public int eventId;
    public Bundle data;

    public BundleEvent() {
    }

    public BundleEvent(int eventId, Bundle data) {
        super();
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public Bundle getData() {
        return data;
    }

    @Override
    public String toString() {
        // A null data prints as null.
        return "[event:" + eventId + ", " + data + "]";
    }

}
