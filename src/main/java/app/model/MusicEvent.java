package app.model;

/**
 * Playback event posted over BusManager: id 0 = the audition player finished a track, 1 = toggle
 * play/pause of the training player.
 */
public class MusicEvent {
    private int id;

    public MusicEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
