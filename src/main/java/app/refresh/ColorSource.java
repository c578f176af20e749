package app.refresh;

/** Where panels outside the keyboard (suggestions, search, tool pages) take the theme's colours from. */
public interface ColorSource {
}
