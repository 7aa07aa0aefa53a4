package dialogs;

/** Stand-in for a dialog library (its 0.9.x line needs the pre-AndroidX support library): the buttons. */
public enum ButtonAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
