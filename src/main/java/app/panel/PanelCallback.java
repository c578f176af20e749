package app.panel;

/** A suggestion panel the presenters drive; release takes it down and drops what it shows. */
public interface PanelCallback {

    void release();
}
