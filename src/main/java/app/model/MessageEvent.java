package app.model;

/**
 * A plain text message sent over BusManager between screens (e.g. "2"/"3": switch the tinnitus
 * main screen to that tab).
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
