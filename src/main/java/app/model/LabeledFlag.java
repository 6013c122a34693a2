/*
 * Pairs a text label with a mutable selected flag; only the label has a getter.
 */
package app.model;

public class LabeledFlag {
    public String label;
    public boolean selected;

    public LabeledFlag(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }
}
