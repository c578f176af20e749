/*
 * Mutable holder for text-composition state: three builders for typed, composing and pending text,
 * plus a cursor and status flags, all exposed as public fields.
 */
package app.feedback;

public final class ComposingBuffer {
    
    public int cursor = 0;
    public boolean flagged;
    public final StringBuilder typedText = new StringBuilder();
    public final StringBuilder composingText = new StringBuilder();
    public final StringBuilder pendingText = new StringBuilder();
    public boolean isActive = false;
    public boolean hasPending = false;
    public String lastCommitted = "";
    
    /**
     * Empties the builders in place and clears the cursor and flags, but keeps lastCommitted
     * across the reset.
     */
    public void reset() {
        this.cursor = 0;
        this.hasPending = false;
        this.composingText.setLength(0);
        this.typedText.setLength(0);
        this.pendingText.setLength(0);
        this.flagged = false;
        this.isActive = false;
    }
}
