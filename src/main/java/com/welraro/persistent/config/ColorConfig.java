/*
 * Contract for a color setting that is read as a combined value, RGB, alpha or full opacity,
 * written as separate RGB and alpha parts, and reset through Defaultable.
 */
package com.welraro.persistent.config;

import com.welraro.persistent.config.component.Defaultable;

public interface ColorConfig extends Defaultable {

    int getColor();
    int getRGB();
    int getAlpha();
    int getWithFullOpacity();

    void setRGB(int RGB);

    void setAlpha(int alpha);
}
