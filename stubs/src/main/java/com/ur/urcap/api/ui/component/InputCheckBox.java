// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.ui.component;

public interface InputCheckBox {
    boolean isSelected();

    void setSelected(boolean selected);
}
