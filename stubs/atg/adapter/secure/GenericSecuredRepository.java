/*
 * Stand-in for the host platform's secured repository, which checks access rights before passing
 * calls on to the repository it wraps. The in-memory stand-in has no access rights to check.
 */
package atg.adapter.secure;

import atg.adapter.gsa.GSARepository;

public class GenericSecuredRepository extends GSARepository {
}
