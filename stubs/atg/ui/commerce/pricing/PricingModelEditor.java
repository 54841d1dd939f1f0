/*
 * Stand-in for the host platform's property editor of PMDL rule properties. Its class names the
 * grammar construct of a rule (the rule expression service's constructNames); as an editor it
 * edits the rule as text.
 */
package atg.ui.commerce.pricing;

import java.beans.PropertyEditorSupport;

public class PricingModelEditor extends PropertyEditorSupport {
}
