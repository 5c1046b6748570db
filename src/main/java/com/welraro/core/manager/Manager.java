/*
 * Common base type for manager components; it adds nothing to ListenerComponent.
 */
package com.welraro.core.manager;

import com.welraro.core.ListenerComponent;

public abstract class Manager extends ListenerComponent {}
