package app.core.video;

/**
 * A member of a video room, local or remote.
 */
public interface Participant {
    String getId();
}
