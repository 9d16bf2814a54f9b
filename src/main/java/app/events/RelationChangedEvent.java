package app.events;

import app.model.FriendActionType;

/**
 * Posted after the server accepted a new relation to another player.
 */
public class RelationChangedEvent {
    public final FriendActionType relation;

    public RelationChangedEvent(FriendActionType relation) {
        this.relation = relation;
    }
}
