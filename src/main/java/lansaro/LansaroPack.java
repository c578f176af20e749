package lansaro;

/**
 * Filled by LansaroPacksManager.parsePacks from "pack_id", "title" and "cover". optString turns
 * missing keys into "" rather than null.
 */
public final class LansaroPack {

    public String packId;
    public String title;
    public String coverUrl;
}
