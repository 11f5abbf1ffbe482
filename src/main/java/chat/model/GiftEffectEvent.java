/*
 * Reports a package gift's id and the count left after use, both fixed at construction.
 */
package chat.model;

/** A package gift was used: what is left of it. */
public class GiftEffectEvent {
    public final String pkgItemsetId;
    public final int remainCount;

    public GiftEffectEvent(String pkgItemsetId, int remainCount) {
        this.pkgItemsetId = pkgItemsetId;
        this.remainCount = remainCount;
    }
}
