// Stand-in for M3G (JSR-184): only the members the MIDlet calls.
package javax.microedition.m3g;

public class Mesh extends Node {
}
