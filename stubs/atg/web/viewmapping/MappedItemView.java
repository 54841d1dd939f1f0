/*
 * Stand-in for the host platform's view mapping of an item view; the project passes it on only.
 */
package atg.web.viewmapping;

public class MappedItemView {
}
