package lorlavan.es.extralibrary;

/**
 * Answer 8001 of the peripherals service to a magnetic-stripe read (JSON in the "info" extra):
 * the tracks read, and whether the card is a health card.
 */
public class MSG8001 {
    /**
     * No constructor: a field left unfilled stays false or null.
     */
    public boolean healthCard;
    public String track1;
    public String track2;
}
