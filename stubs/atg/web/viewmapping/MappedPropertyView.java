/*
 * Stand-in for the host platform's view mapping of a property view; the project passes it on only.
 */
package atg.web.viewmapping;

public class MappedPropertyView {
}
