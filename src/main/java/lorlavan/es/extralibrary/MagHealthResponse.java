package lorlavan.es.extralibrary;

/**
 * A magnetic-stripe read handed to MagReadCallback: the tracks read (either may be null) and
 * whether the card is a health card.
 */
public class MagHealthResponse {
    private final boolean healthCard;
    private final String track1;
    private final String track2;

    /**
     * All fields are final, so a response never changes after it is built. Null tracks are kept as
     * given.
     */
    public MagHealthResponse(boolean healthCard, String track1, String track2) {
        this.healthCard = healthCard;
        this.track1 = track1;
        this.track2 = track2;
    }

    public boolean isHealthCard() {
        return healthCard;
    }

    public String getTrack1() {
        return track1;
    }

    public String getTrack2() {
        return track2;
    }

    @Override
    public String toString() {
        // Prints both tracks in full, a null one as "null".
        return "MagHealthResponse{healthCard=" + healthCard + ", track1=" + track1 + ", track2=" + track2 + "}";
    }
}
