package io.talrevex.hotdeals.utils;

/**
 * Status bar tint holder that BaseActivity keeps a field of.
 */
public class SystemBarTintManager {
}
