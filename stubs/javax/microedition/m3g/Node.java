package javax.microedition.m3g;

/** Stand-in for the JSR 184 scene node: no registry serves the renderer, so nothing is drawn. */
public class Node {
}
