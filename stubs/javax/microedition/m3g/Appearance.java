package javax.microedition.m3g;

/** Stand-in for the JSR 184 appearance: holds nothing. */
public class Appearance {
}
