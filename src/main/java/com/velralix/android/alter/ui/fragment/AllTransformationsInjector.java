/*
 * Injection entry point: an implementer fills the members of the AllTransformationsFragment it is
 * given.
 */
package com.velralix.android.alter.ui.fragment;

public interface AllTransformationsInjector {
    void inject(AllTransformationsFragment fragment);
}
