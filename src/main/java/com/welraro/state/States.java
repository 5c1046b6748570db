/*
 * Holds one shared WorldRenderState instance, created when this class is initialised.
 */
package com.welraro.state;

import com.welraro.state.render.WorldRenderState;

public final class States {
    public static final WorldRenderState worldRender = new WorldRenderState();
}
