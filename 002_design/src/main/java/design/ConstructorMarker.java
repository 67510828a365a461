/*
 * Empty class whose constructor ignores both its viewer and byte.
 */
package design;

class ConstructorMarker {
    ConstructorMarker(BookViewer bv,byte m) {}
}
