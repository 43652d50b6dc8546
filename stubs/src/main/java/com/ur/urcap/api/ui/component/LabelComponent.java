// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.ui.component;

import java.awt.Image;

public interface LabelComponent {
    void setImage(Image image);

    void setText(String text);
}
