package game.ui;

/**
 * The type of Message.attributes, a field that nothing in the client fills: the class has no
 * members of its own.
 */
public final class Attributes {
}
